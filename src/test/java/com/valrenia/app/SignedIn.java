package com.valrenia.app;

import static org.robolectric.Shadows.shadowOf;

import backend.BackendClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valrenia.core.services.XmppService.XmppClientService;
import com.valrenia.core.storage.SharedPrefs;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * A signed-in parent for jobs past sign-up: the person signs up through the backend's own login endpoint and the
 * app takes the answer as BaseLoginHandler.completeSignup does (Data.applyUserData); then the main screen opens.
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
        // Android hands a bound service's binder to the connection; Robolectric needs it registered.
        Application app = RuntimeEnvironment.getApplication();
        XmppClientService xmpp = Robolectric.buildService(XmppClientService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppClientService.class),
                xmpp.onBind(new Intent(app, XmppClientService.class)));
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
        return new SignedIn(me, main);
    }
}
