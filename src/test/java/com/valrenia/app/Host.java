package com.valrenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.valrenia.core.services.XmppService.XmppClientService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Robolectric leaves to the test: Android creates a bound service, starts it when the
 * app asks (the chat tab does) and hands its binder to whoever binds it. Here the chat sync service
 * (XmppClientService) is created, started, and its binder registered, so that the screens that bind it get it.
 */
public final class Host {

    private Host() {
    }

    public static XmppClientService chatService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, XmppClientService.class);
        XmppClientService service = Robolectric.buildService(XmppClientService.class, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, XmppClientService.class), service.onBind(intent));
        return service;
    }
}
