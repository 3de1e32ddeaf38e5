// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase:firebase-database):
// one child of the in-process tree, turned back into an object by its fields through Gson.
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.GSON.fromJson(value, valueType);
    }
}
