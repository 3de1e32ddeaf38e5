// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database):
// a path in the in-process tree of FirebaseDatabase. setValue stores an object by its fields (Gson);
// null deletes the node.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, 0);
    }

    /** The path may hold several levels separated by "/". */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.split(this.path, path));
    }

    public void setValue(Object value) {
        database.write(path, value);
    }
}
