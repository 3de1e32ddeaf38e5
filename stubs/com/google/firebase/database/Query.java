// Stand-in for Firebase Realtime Database's Query (com.google.firebase:firebase-database): a location in
// the in-process tree of FirebaseDatabase, optionally ordered by one child's value and limited to the
// last n children.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;
    final int limitLast;

    Query(FirebaseDatabase database, List<String> path, String orderBy, int limitLast) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, limitLast);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, limit);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener);
    }
}
