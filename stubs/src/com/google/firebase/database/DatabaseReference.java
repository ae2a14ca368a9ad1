/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase in this
 * folder): a place in the in-process tree that can be written.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(FirebaseDatabase.join(this.path, path));
    }

    /** Writes a String, a number, a Boolean or a Map of them; null removes. */
    public void setValue(Object value) {
        FirebaseDatabase.getInstance().write(path, value);
    }

    public void removeValue() {
        setValue(null);
    }
}
