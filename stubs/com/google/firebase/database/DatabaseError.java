// Working replacement for the Firebase Realtime Database error: a message and details of a failed operation.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}
