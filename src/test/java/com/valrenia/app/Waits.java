package com.valrenia.app;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Picture;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Waiting as a person waits for the app: the main looper runs (network answers from Volley's threads
 * and the Firebase stand-in's callbacks arrive there) until the condition holds, at most 20 seconds.
 */
public final class Waits {

    private static final long TIMEOUT_MILLIS = 20000;

    private Waits() {
    }

    /**
     * A person's tap on the view, or on the nearest view around it that takes taps. The app's
     * SingleClickListener drops a tap within 300 ms (real time) of the last one, and some screens one
     * within a second of the app's clock (NewQuestionsActivity), so a tap waits both out first; then the
     * main looper runs what it started. A person taps only what the window shows (scrolled to it), of a
     * non-zero size, once its frame is drawn: the host draws none of its own, and a draw settles what moves
     * as it draws (a pager's scroll to its selected tab).
     */
    public static void tap(View view) throws InterruptedException {
        View seen = view;
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        Thread.sleep(310);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = seen.getRootView();
        root.draw(new Picture().beginRecording(root.getWidth(), root.getHeight()));
        seen.requestRectangleOnScreen(new Rect(0, 0, seen.getWidth(), seen.getHeight()), true);
        ShadowLooper.idleMainLooper();
        if (!seen.isShown() || !seen.getGlobalVisibleRect(new Rect()) || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a person can't tap " + seen + ": not shown in the window (" + seen.getWidth() + "x" + seen.getHeight() + ")");
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A person's tap on what shows this text. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        View shown = Screen.find(activity, text);
        if (shown == null) throw new AssertionError("nothing shows \"" + text + "\"; the screen showed " + Screen.texts(activity));
        tap(shown);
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

    /** As until, telling what the screen showed when the wait ran out. */
    public static void until(Activity screen, String what, Callable<Boolean> condition) throws Exception {
        try {
            until(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen showed " + Screen.texts(screen), e);
        }
    }

    /** Waits until the screen shows the text, the person scrolling the screen's list down to it. */
    public static void scrollUntilShown(Activity screen, String text) throws Exception {
        until(screen, "the list shows \"" + text + "\"", () -> {
            RecyclerView list = Screen.first(screen.getWindow().getDecorView(), RecyclerView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return Screen.texts(screen).contains(text);
        });
    }

    /** The person pulls the list down past the spinner's threshold: the layout calls its refresh listener. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
