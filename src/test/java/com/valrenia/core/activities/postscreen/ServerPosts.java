package com.valrenia.core.activities.postscreen;

import backend.BackendClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Posts as the server's API gives them to a person, to read what the backend stored. */
public final class ServerPosts {

    private ServerPosts() {
    }

    /** A post as its poster's server API gives it (the post part of {post, user}). */
    public static JsonObject post(BackendClient who, String postId) throws Exception {
        JsonElement r = who.result("GET", "v1/posts/complete/v2/" + postId, null);
        return r.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("post");
    }

    /** The posts this user wrote, newest first, as the server's feed gives them to the user (its cards left out). */
    public static java.util.List<JsonObject> ownPosts(BackendClient me) throws Exception {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : me.result("GET", "v1/posts/recommended/v2?count=1000", null).getAsJsonArray()) {
            JsonObject post = e.getAsJsonObject().has("data") ? e.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("post") : null;
            if (post != null && me.userId.equals(post.get("poster").getAsString())) out.add(post);
        }
        return out;
    }
}
