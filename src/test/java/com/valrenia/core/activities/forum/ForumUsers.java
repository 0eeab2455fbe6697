package com.valrenia.core.activities.forum;

import backend.BackendClient;
import com.valrenia.app.LocalBackend;
import com.valrenia.core.MainApplication;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.services.XmppService.XmppClientService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users for the forum tests: each signs up through the server's own login endpoint; the app's user is
 * then signed in on the device the way the app's sign-up completes (Data.applyUserData with the answer).
 */
final class ForumUsers {

    private static final AtomicInteger N = new AtomicInteger();

    private ForumUsers() {
    }

    static BackendClient other(String name) throws Exception {
        String base = LocalBackend.start();
        return BackendClient.signUp(base, "forum" + System.nanoTime() + "-" + N.incrementAndGet() + "@example.com", name);
    }

    /**
     * The main screen as the device shows it: the chat tab binds the app's XMPP service, which a device
     * runs; here the service is created and its binder is what bindService hands over.
     */
    static NavDrawerActivity mainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        XmppClientService service = Robolectric.buildService(XmppClientService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppClientService.class),
                service.onBind(new Intent(app, XmppClientService.class)));
        return Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    }

    /** Taps what shows the text: the nearest clickable view holding a shown TextView with exactly that text. */
    static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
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

    /** Signs up a new user and signs the app in as that user. */
    static BackendClient me(String name) throws Exception {
        BackendClient me = other(name);
        MainApplication.getInstance().data.applyUserData(new JSONObject(me.login.toString()));
        return me;
    }
}
