// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database).
// The in-process stand-in never cancels a listener, so no instance is ever made; the type is here for
// ChildEventListener.onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
