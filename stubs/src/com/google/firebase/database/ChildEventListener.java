/* Stand-in for the Firebase Realtime Database's ChildEventListener (see FirebaseDatabase in this folder). */
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);
}
