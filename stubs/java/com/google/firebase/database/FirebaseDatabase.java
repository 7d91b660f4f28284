/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see README).
 * Its server is a JSON file in Firebase's export shape named by the system property
 * firebase.database.file; see Query.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
