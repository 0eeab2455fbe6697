package com.valrenia.app;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import rx.schedulers.Schedulers;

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
        // the Rx timers start anew, as in a new process (the end of an earlier test stopped them)
        Schedulers.start();
        // as in a new process, no chat delivery echo of an earlier test is in flight: its answer went to the
        // main looper that the earlier test's end cleared, and would keep the echo handler busy for good (the
        // chat network handler keeps the one it was made with, so it goes too)
        try {
            for (String handler : new String[]{"ChatEchoHandler", "ChatMsgsNetworkHandler"}) {
                Field echoes = Class.forName("com.valrenia.core.controllers." + handler).getDeclaredField("instance");
                echoes.setAccessible(true);
                echoes.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // nor is a screen of an earlier test in the foreground (the activities a test leaves resumed are not paused)
        setSessionFlag(false);
        super.onCreate();
    }

    /**
     * The test's end, where a device would end the process: its Rx timers (the chat's polling among them) stop
     * with it. Left running, a poll of an earlier test saved the preferences while Robolectric cleared the pending
     * writes between tests, and the computation thread waited for that write for good; every task scheduled on
     * that thread afterwards (later tests' polls and message processing) never ran.
     */
    @Override
    public void onTerminate() {
        Schedulers.shutdown();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxComputationScheduler")) {
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        super.onTerminate();
    }
}
