// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth): the
// local user of the FirebaseAuth stand-in. Deleting it signs it out; there is no account anywhere
// else to delete.
package com.google.firebase.auth;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** The real one returns a Task that no caller here waits for. */
    public void delete() {
        if (auth.getCurrentUser() == this) {
            auth.signOut();
        }
    }
}
