package com.valrenia.app;

import backend.BackendServer;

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
}
