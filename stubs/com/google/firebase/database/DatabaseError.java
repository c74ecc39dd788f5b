// Stand-in for the Firebase Realtime Database (a server, not served here): why a read failed.
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public RuntimeException toException() {
        // Firebase gives a DatabaseException instead.
        return new RuntimeException(mMessage);
    }
}
