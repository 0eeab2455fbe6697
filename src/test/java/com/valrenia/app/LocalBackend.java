package com.valrenia.app;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Starts the backend replacement (stubs/backend) once for the test JVM, on the port that the build's
 * settings point the app at (valrenia.localIp = http://127.0.0.1:${backend.port}/, set by surefire).
 */
public final class LocalBackend {

    private static String baseUrl;

    private LocalBackend() {
    }

    public static synchronized String start() {
        if (baseUrl == null) {
            baseUrl = BackendServer.start(Integer.getInteger("backend.port", 0));
        }
        return baseUrl;
    }

    /** A JSON body for the backend's API, written as JSON text with single quotes for double. */
    public static JsonObject json(String text) {
        return new JsonParser().parse(text.replace('\'', '"')).getAsJsonObject();
    }
}
