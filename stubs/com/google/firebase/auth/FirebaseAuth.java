// Stand-in for com.google.firebase.auth (Firebase Authentication), which no registry here serves.
// FirebaseAuth: signs in with the custom token that the app's backend hands out, a JWT whose payload
// carries the user's "uid" claim (as Firebase custom tokens do); the user stays signed in until signOut().
// Results come through a Task, whose listeners run on the main looper. Auth state listeners (the database
// stand-in's) are told of each sign-in and sign-out at once, on the thread that made it.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    /** Told when a user signs in or out. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        String uid;
        try {
            uid = uidOf(token);
        } catch (Exception e) {
            result.setException(new IllegalArgumentException(
                    "The custom token format is incorrect. Please check the documentation.", e));
            return result.getTask();
        }
        FirebaseUser user = new FirebaseUser(this, uid);
        synchronized (this) {
            currentUser = user;
        }
        changed();
        result.setResult(new AuthResult(user));
        return result.getTask();
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        changed();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
    }

    private void changed() {
        for (AuthStateListener l : listeners) {
            l.onAuthStateChanged(this);
        }
    }

    /** The "uid" claim of a custom token (header.payload.signature, each base64url). */
    private static String uidOf(String token) throws Exception {
        if (token == null || token.trim().isEmpty()) throw new IllegalArgumentException("empty token");
        String[] parts = token.trim().split("\\.");
        if (parts.length != 3) throw new IllegalArgumentException("not a JWT");
        byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String uid = new JSONObject(new String(payload, "UTF-8")).optString("uid", "");
        if (uid.isEmpty()) throw new IllegalArgumentException("no uid claim");
        return uid;
    }
}
