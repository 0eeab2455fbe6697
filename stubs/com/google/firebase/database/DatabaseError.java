// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// DatabaseError: why a listener was cancelled (the store could not be read, or its user signed out).
package com.google.firebase.database;

public class DatabaseError {

    public static final int PERMISSION_DENIED = -3;
    public static final int UNAVAILABLE = -10;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static DatabaseError fromException(Throwable e) {
        return new DatabaseError(UNAVAILABLE, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    static DatabaseError permissionDenied() {
        return new DatabaseError(PERMISSION_DENIED, "Permission denied");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
