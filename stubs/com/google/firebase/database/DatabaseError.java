/* Stand-in for Firebase's DatabaseError (see FirebaseDatabase); the in-memory tree raises none. */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
