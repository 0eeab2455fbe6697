// Stand-in for com.google.firebase.auth (Firebase Authentication), which no registry here serves.
// AuthResult: the outcome of a sign-in: the user signed in.
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
