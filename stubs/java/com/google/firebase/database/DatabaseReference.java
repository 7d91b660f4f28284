/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see README).
 * A reference is the query of a whole node.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null, 0, 0);
    }
}
