// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// DatabaseException: a value or path the database cannot take, or a DatabaseError as an exception.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
