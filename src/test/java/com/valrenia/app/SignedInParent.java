package com.valrenia.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import backend.BackendClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.app.modules.profile.UserProfileActivity;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.GlobalSettingsHandler;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.AppData;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.RequestHandler;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.storage.SharedPrefs;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.UUID;

/**
 * A signed-in parent for jobs past sign-up (SignUp covers the sign-up itself): the person signs up through the
 * backend's own login endpoint and the app takes the answer as BaseLoginHandler.completeSignup does
 * (Data.applyUserData); then the main screen opens. Gives the person's own BackendClient, to read what the
 * backend stored. Each call starts as a fresh process would: no preferences held in memory, no receivers.
 */
public final class SignedInParent {

    public final BackendClient me;
    public final NavDrawerActivity main;

    private SignedInParent(BackendClient me, NavDrawerActivity main) {
        this.me = me;
        this.main = main;
    }

    /** A fresh account for this name, with one kid born kidAgeDays ago (negative: expected). */
    public static BackendClient account(String name, String kidName, long kidAgeDays) throws Exception {
        String base = LocalBackend.start();
        String email = name.toLowerCase().replace(' ', '.') + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
        return BackendClient.signUp(base, email, name, false, "parent", kidName, kidAgeDays, null);
    }

    public static BackendClient user(String name) throws Exception {
        return user(name, 200);
    }

    /** A parent whose one kid was born kidAgeDays ago, signed in on the app (the main screen not yet open). */
    public static BackendClient user(String name, long kidAgeDays) throws Exception {
        BackendClient me = account(name, "Kid of " + name, kidAgeDays);
        signIn(me.login);
        return me;
    }

    /** The app takes the login answer as BaseLoginHandler.completeSignup does. */
    private static void signIn(JsonObject login) throws Exception {
        // the welcome intro's first page was seen on the way to sign-up (SplashScreenExplainatoryFragment)
        SharedPrefs.getInstance().setSplashScreen1Triggered(true);
        MainApplication.getInstance().data.applyUserData(new JSONObject(login.toString()));
    }

    /** The main screen as it opens (the chat tab binds the chat sync service the host created). */
    public static NavDrawerActivity mainScreen() {
        Host.chatService();
        return Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    }

    public static SignedInParent parent(String name, String kidName, long kidAgeDays) throws Exception {
        return parent(name, kidName, kidAgeDays, null);
    }

    /** As parent(), with the main screen's tabs that the server's user settings give (e.g. "COMMUNITY", "BLOGS"). */
    public static SignedInParent parent(String name, String kidName, long kidAgeDays, String[] tabs) throws Exception {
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
        // a fresh install: the app's in-memory copy of its preferences starts empty, as in a new process, together
        // with the singletons built over it (the kids' handler saves into the copy it was made with, while the kid's
        // health sync reads SharedPrefs.getInstance()), and the local broadcast receivers of an earlier run are gone
        forget();
        // the network answers' receiver that the application registered as it started (MainApplication.onCreate) stays
        Field answers = MainApplication.class.getDeclaredField("responseReceiver");
        answers.setAccessible(true);
        LocalBroadcastHandler.register((BroadcastReceiver) answers.get(MainApplication.getInstance()), "VOLLEY_NETWORK_RESPONSE");
        MainApplication.getInstance().data = Data.getInstance();
        signIn(login);
        return new SignedInParent(me, mainScreen());
    }

    /** The person's own profile, opened from the drawer's first row (the header). */
    public Activity ownProfile() {
        ListView drawer = (ListView) main.findViewById(R.id.recyclerView);
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        return Screen.next(main, UserProfileActivity.class);
    }

    /**
     * Ends the run as the process would end: the app's singletons (the signed-in user, kids, settings, the
     * preferences held in memory, local broadcasts) are dropped, so that the next test starts signed out.
     */
    public static void forget() throws Exception {
        forget(Data.class, UserMain.class, KidHandler.class, RequestHandler.class, UserSettingsHandler.class, UserSessionHandler.class,
                GlobalSettingsHandler.class, SharedPrefs.class, AppData.class, LocalBroadcastManager.class);
    }

    private static void forget(Class<?>... singletons) throws Exception {
        for (Class<?> type : singletons) {
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
