package com.valrenia.core.activities.forum;

import backend.BackendClient;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.SignUp;
import com.valrenia.core.MainApplication;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users for the forum tests: the others sign up through the server's own login endpoint; the app's
 * own user signs up through the app (SignUp). Taps, finds and waits as a person does.
 */
final class ForumUsers {

    private static final AtomicInteger N = new AtomicInteger();

    private ForumUsers() {
    }

    static BackendClient other(String name) throws Exception {
        String base = LocalBackend.start();
        return BackendClient.signUp(base, "forum" + System.nanoTime() + "-" + N.incrementAndGet() + "@example.com", name);
    }

    /** The main screen the app opened when the person signed up (me). */
    static NavDrawerActivity mainScreen() {
        return signedIn;
    }

    /** Taps what shows the text: the nearest clickable view holding a shown TextView with exactly that text. */
    static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\"");
        tapView(v);
    }

    /** The forum tab's view on the main screen, once its fragment has one. */
    static View forumTab(NavDrawerActivity main) {
        return forumTab(main.getSupportFragmentManager());
    }

    private static View forumTab(android.support.v4.app.FragmentManager fm) {
        if (fm.getFragments() == null) return null;
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (f instanceof ForumFragment && f.getView() != null) return f.getView();
            View v = forumTab(f.getChildFragmentManager());
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the view or its nearest clickable ancestor. */
    static void tapView(View v) {
        // a person's taps come a moment apart (the app drops a tap within a second of the last one)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first shown TextView whose text starts so. */
    static TextView startsWith(Activity activity, String prefix) {
        return startsWith(activity.getWindow().getDecorView(), prefix);
    }

    static TextView startsWith(View view, String prefix) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = startsWith(((ViewGroup) view).getChildAt(i), prefix);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first view of that type in the tree. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = first(((ViewGroup) view).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits.until, telling what the screen showed when the wait ran out. */
    static void until(Activity screen, String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        try {
            com.valrenia.app.Waits.until(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen showed " + com.valrenia.app.Screen.texts(screen), e);
        }
    }

    /** Waits until the screen shows the text, the person scrolling the screen's list down to it. */
    static void scrollUntilShown(Activity screen, String text) throws Exception {
        until(screen, "the list shows \"" + text + "\"", () -> {
            android.support.v7.widget.RecyclerView list = first(screen.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return com.valrenia.app.Screen.texts(screen).contains(text);
        });
    }

    /** A JSON body written as JSON text (single quotes for double). */
    static JsonObject body(String json) {
        return new JsonParser().parse(json.replace('\'', '"')).getAsJsonObject();
    }

    private static NavDrawerActivity signedIn;

    /**
     * A new person signs up through the app (SignUp: from the social sign-in's hand-over to the main
     * screen, a kid born 200 days ago); gives that person as a client of the server's API.
     */
    static BackendClient me(String name) throws Exception {
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.DAY_OF_YEAR, -200);
        signedIn = SignUp.parent(name, born.get(java.util.Calendar.YEAR), born.get(java.util.Calendar.MONTH), born.get(java.util.Calendar.DAY_OF_MONTH));
        // the same account signing in again through the server's API keeps its token
        return BackendClient.signUp(LocalBackend.start(), MainApplication.getInstance().data.userMain.email, name);
    }
}
