// Stand-in for the Firebase Realtime Database's read error (see FirebaseDatabase).
package com.google.firebase.database;

public class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    public DatabaseException toException() {
        return new DatabaseException("Could not read " + FirebaseDatabase.DATA_FILE, cause);
    }
}
