package com.valrenia.core.activities.chatscreen;

import backend.BackendClient;

import android.content.Intent;

import com.valrenia.app.LocalBackend;
import com.valrenia.app.SignUp;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.services.XmppService.XmppClientService;

import java.util.UUID;

/**
 * People for the chat tests: the person who signs up in the app (SignUp, to the main screen, with the chat
 * sync service started as the chat tab starts it), and others who use the backend directly.
 */
public final class ChatPeople {

    /** The main screen of the person signed in last. */
    public static NavDrawerActivity main;

    private ChatPeople() {
    }

    public static BackendClient newUser(String name) throws Exception {
        String base = LocalBackend.start();
        return BackendClient.signUp(base, UUID.randomUUID() + "@example.org", name + " " + UUID.randomUUID().toString().substring(0, 6));
    }

    /** A person signs up in the app and reaches the main screen; gives the backend's view of the same account. */
    public static BackendClient signedIn(String name) throws Exception {
        main = SignUp.parent(name + " " + UUID.randomUUID().toString().substring(0, 6), 2025, 4, 10);
        XmppClientService.getInstance().onStartCommand(new Intent(main, XmppClientService.class), 0, 1);
        UserMain me = MainApplication.getInstance().data.userMain;
        return BackendClient.signUp(LocalBackend.start(), me.email, me.name);
    }
}
