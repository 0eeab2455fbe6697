package com.valrenia.core.activities.postscreen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.SignUp;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;

/**
 * A person signed up through the app (SignUp: the app's own sign-up, up to the main screen), with
 * a client of the server's API acting as the same account, to read what the backend stored.
 */
public final class PostsUser {

    private static NavDrawerActivity main;

    private PostsUser() {
    }

    public static BackendClient signIn(String name) throws Exception {
        main = SignUp.parent(name, 2025, 3, 14);
        // the account the app made, signed in again through the same endpoint: same user, same token
        return BackendClient.signUp(LocalBackend.start(), SignupUserData.loadFromPrefs().getEmail(), name);
    }

    /** The main screen the sign-up opened. */
    public static NavDrawerActivity mainScreen() {
        return main;
    }

    /** Another user, who only acts through the server's API. */
    public static BackendClient other(String name) throws Exception {
        String email = name.toLowerCase().replace(' ', '.') + "." + System.nanoTime() + "@example.com";
        return BackendClient.signUp(LocalBackend.start(), email, name);
    }

    /** A JSON body from a JSON text (single quotes for double). */
    public static JsonObject json(String text) {
        return new Gson().fromJson(text.replace('\'', '"'), JsonObject.class);
    }

    /** The shown view whose text is this, under root; null if none. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest enclosing view that takes taps, as a finger on it does. */
    public static void tap(View v) {
        View at = v;
        while (!at.hasOnClickListeners() && at.getParent() instanceof View) at = (View) at.getParent();
        at.performClick();
    }

    /** A post as its poster's server API gives it (the post part of {post, user}). */
    public static JsonObject post(BackendClient who, String postId) throws Exception {
        JsonElement r = who.result("GET", "v1/posts/complete/v2/" + postId, null);
        return r.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("post");
    }

    /**
     * A person's next tap: the app's SingleClickListener drops a tap that comes within 300 ms (of the
     * wall clock) of the one before, on any view.
     */
    public static void pauseBetweenTaps() throws InterruptedException {
        Thread.sleep(310);
    }

    /** The posts this user wrote, newest first, as the server's feed gives them to the user. */
    public static java.util.List<JsonObject> ownPosts(BackendClient me) throws Exception {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : me.result("GET", "v1/posts/recommended/v2?count=1000", null).getAsJsonArray()) {
            JsonObject post = e.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("post");
            if (me.userId.equals(post.get("poster").getAsString())) out.add(post);
        }
        return out;
    }
}
