/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see README).
 * Handed to onCancelled when the database file cannot be read.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
