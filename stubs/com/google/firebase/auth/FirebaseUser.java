// Stand-in for com.google.firebase.auth (Firebase Authentication), which no registry here serves.
// FirebaseUser: the user signed in with a custom token: its uid, and reload(), which succeeds while the
// user is still the signed-in one.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> reload() {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        if (auth.getCurrentUser() == this) {
            result.setResult(null);
        } else {
            result.setException(new IllegalStateException("The user is no longer signed in"));
        }
        return result.getTask();
    }
}
