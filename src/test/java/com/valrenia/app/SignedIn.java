package com.valrenia.app;

import android.support.v4.content.LocalBroadcastManager;

import backend.BackendClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.storage.SharedPrefs;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * A signed-in parent for jobs past sign-up (SignUp covers the sign-up itself): the person signs up through the
 * backend's own login endpoint and the app takes the answer as BaseLoginHandler.completeSignup does
 * (Data.applyUserData); then the main screen opens. Gives the person's own BackendClient, to read what the
 * backend stored. Each call starts as a fresh process would: no preferences held in memory, no receivers.
 */
public final class SignedIn {

    public final BackendClient me;
    public final NavDrawerActivity main;

    private SignedIn(BackendClient me, NavDrawerActivity main) {
        this.me = me;
        this.main = main;
    }

    /** A fresh account for this name, with one kid born kidAgeDays ago (negative: expected). */
    public static BackendClient account(String name, String kidName, long kidAgeDays) throws Exception {
        String base = LocalBackend.start();
        String email = name.toLowerCase().replace(' ', '.') + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
        return BackendClient.signUp(base, email, name, false, "parent", kidName, kidAgeDays, null);
    }

    public static SignedIn parent(String name, String kidName, long kidAgeDays) throws Exception {
        return parent(name, kidName, kidAgeDays, null);
    }

    /** As parent(), with the main screen's tabs that the server's user settings give (e.g. "COMMUNITY", "BLOGS"). */
    public static SignedIn parent(String name, String kidName, long kidAgeDays, String[] tabs) throws Exception {
        BackendClient me = account(name, kidName, kidAgeDays);
        JsonObject login = me.login;
        if (tabs != null) {
            JsonObject settings = new JsonObject();
            JsonArray order = new JsonArray();
            for (String t : tabs) order.add(t);
            settings.add("tabOrder", order);
            me.result("POST", "v1/user/" + me.userId + "/settings", settings);
            login = me.result("GET", "v1/user/login/" + me.userId, null).getAsJsonObject();
        }
        // a fresh install: the app's in-memory copy of its preferences starts empty, as in a new process
        Field prefs = SharedPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // and the local broadcast receivers that screens of an earlier run registered are gone
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        MainApplication.getInstance().data.applyUserData(new JSONObject(login.toString()));
        Host.chatService();
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
        return new SignedIn(me, main);
    }
}
