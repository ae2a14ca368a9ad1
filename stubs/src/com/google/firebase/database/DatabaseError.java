/*
 * Stand-in for the Firebase Realtime Database's DatabaseError (see FirebaseDatabase in this folder):
 * the in-process tree never cancels a listener, so none is ever made. FirebaseUI logs its exception.
 */
package com.google.firebase.database;

public class DatabaseError {

    public DatabaseException toException() {
        return new DatabaseException("Cancelled", null);
    }
}
