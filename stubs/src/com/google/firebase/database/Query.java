/*
 * Stand-in for the Firebase Realtime Database's Query (see FirebaseDatabase in this folder): a
 * place in the in-process tree that listeners can be added to.
 */
package com.google.firebase.database;

public class Query {

    final String path;

    Query(String path) {
        this.path = path;
    }

    /** Children always come in key order here. */
    public Query orderByKey() {
        return this;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(path, listener, false, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(path, listener, false, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().listen(path, listener, true, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().stopListening(path, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().stopListening(path, listener, true);
    }
}
