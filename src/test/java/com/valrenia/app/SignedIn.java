package com.valrenia.app;

import backend.BackendClient;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.storage.SharedPrefs;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * A person signed up on the backend replacement and signed in on the app, as the sign-up's end does
 * (BaseLoginHandler.completeSignup: the login answer applied to Data and saved), with a fresh email.
 */
public final class SignedIn {

    private static int count;

    private SignedIn() {
    }

    public static BackendClient user(String name) throws Exception {
        return user(name, 200);
    }

    /** A parent whose one kid was born kidAgeDays ago. */
    public static synchronized BackendClient user(String name, long kidAgeDays) throws Exception {
        String email = name.toLowerCase().replace(' ', '.') + "." + System.nanoTime() + "." + (++count) + "@example.org";
        BackendClient me = BackendClient.signUp(LocalBackend.start(), email, name, false, "parent", "Kid of " + name, kidAgeDays, null);
        // the welcome intro's first page was seen on the way to sign-up (SplashScreenExplainatoryFragment)
        SharedPrefs.getInstance().setSplashScreen1Triggered(true);
        MainApplication.getInstance().data.applyUserData(new JSONObject(me.login.toString()));
        return me;
    }

    /** The main screen as it opens (the chat tab binds the chat sync service the host created). */
    public static NavDrawerActivity mainScreen() {
        Host.chatService();
        return Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    }
}
