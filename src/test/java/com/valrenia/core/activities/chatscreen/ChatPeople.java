package com.valrenia.core.activities.chatscreen;

import backend.BackendClient;

import com.valrenia.app.LocalBackend;
import com.valrenia.core.MainApplication;
import com.valrenia.core.services.XmppService.XmppClientService;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.UUID;

/**
 * People for the chat tests: a new user signed up through the backend's login endpoint, and the app
 * signed in as one of them the way its login handlers apply the answer (Data.applyUserData), with
 * the chat sync service started as the chat tab starts it.
 */
public final class ChatPeople {

    private ChatPeople() {
    }

    public static BackendClient newUser(String name) throws Exception {
        String base = LocalBackend.start();
        return BackendClient.signUp(base, UUID.randomUUID() + "@example.org", name + " " + UUID.randomUUID().toString().substring(0, 6));
    }

    /** The app signed in as a new user, its chat sync service running. */
    public static BackendClient signedIn(String name) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BackendClient me = newUser(name);
        JSONObject login = new JSONObject(me.login.toString());
        login.getJSONObject("user").put("authProvider", "wehive");
        MainApplication.getInstance().data.applyUserData(login);
        Robolectric.buildService(XmppClientService.class).create().startCommand(0, 1);
        return me;
    }
}
