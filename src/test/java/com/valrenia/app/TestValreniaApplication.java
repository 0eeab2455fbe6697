package com.valrenia.app;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which takes a "Test" class beside the manifest's Application when there is
 * one. It is the app itself; only the host is set up first as a device without Google Play services:
 * binding Google's advertising-id service fails, as it does there (Robolectric would otherwise hand the
 * Facebook SDK a null binder).
 */
public class TestValreniaApplication extends ValreniaApplication {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // as in a new process, no chat delivery echo of an earlier test is in flight: its answer went to the
        // main looper that the earlier test's end cleared, and would keep the echo handler busy for good
        try {
            Field echoes = Class.forName("com.valrenia.core.controllers.ChatEchoHandler").getDeclaredField("instance");
            echoes.setAccessible(true);
            echoes.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // nor is a screen of an earlier test in the foreground (the activities a test leaves resumed are not paused)
        setSessionFlag(false);
        super.onCreate();
    }
}
