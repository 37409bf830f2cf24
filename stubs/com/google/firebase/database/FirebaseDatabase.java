// Stand-in for the Firebase Realtime Database, which no registry here serves: a read-only tree
// loaded from the JSON file stubs/database.json.
package com.google.firebase.database;

public class FirebaseDatabase {
    static final String DATA_FILE = "stubs/database.json";

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
