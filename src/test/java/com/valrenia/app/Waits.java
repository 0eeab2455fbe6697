package com.valrenia.app;

import static org.junit.Assert.fail;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Waiting as a person waits for the app: the main looper runs (network answers from Volley's threads
 * and the Firebase stand-in's callbacks arrive there) until the condition holds, at most 20 seconds.
 */
public final class Waits {

    private static final long TIMEOUT_MILLIS = 20000;

    private Waits() {
    }

    /**
     * A person's tap: the app's SingleClickListener drops a tap that comes within 300 ms (real time) of
     * the last one, so a tap waits that long first, then the main looper runs what it started.
     */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting until " + what);
    }
}
