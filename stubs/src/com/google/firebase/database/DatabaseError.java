/*
 * Stand-in for the Firebase Realtime Database's DatabaseError (see FirebaseDatabase in this folder):
 * the in-process tree never cancels a listener, so none is ever made. FirebaseUI logs its exception;
 * the app shows its message.
 */
package com.google.firebase.database;

public class DatabaseError {

    public String getMessage() {
        return "Cancelled";
    }

    public DatabaseException toException() {
        return new DatabaseException(getMessage(), null);
    }
}
