/* Stand-in for the Firebase Realtime Database's DatabaseException (see FirebaseDatabase in this folder). */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
