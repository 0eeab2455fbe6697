package com.valrenia.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertNotNull;

/** A person's tap on what shows a text: the nearest clickable view holding it. */
public final class Tap {

    private Tap() {
    }

    public static void text(Activity activity, String text) throws InterruptedException {
        TextView shown = find(activity.getWindow().getDecorView(), text);
        assertNotNull("shown on screen: " + text, shown);
        View v = shown;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // a person's taps come further apart than the app's 300 ms double-tap guard (SingleClickListener)
        Thread.sleep(310);
        v.performClick();
    }

    /** The shown TextView with this text, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps a view, after the app's double-tap guard has passed. */
    public static void view(View v) throws InterruptedException {
        Thread.sleep(310);
        v.performClick();
    }
}
