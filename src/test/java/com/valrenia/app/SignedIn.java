package com.valrenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import backend.BackendClient;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.services.XmppService.XmppClientService;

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
        MainApplication.getInstance().data.applyUserData(new JSONObject(me.login.toString()));
        return me;
    }

    /** The main screen as it opens; Android binds the chat tab to XmppClientService with the binder it gives. */
    public static NavDrawerActivity mainScreen() {
        MainApplication app = MainApplication.getInstance();
        Intent bind = new Intent(app, XmppClientService.class);
        XmppClientService service = Robolectric.buildService(XmppClientService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, XmppClientService.class),
                service.onBind(bind));
        return Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
    }
}
