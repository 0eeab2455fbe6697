package com.valrenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.modules.welcome.Activities.WelcomeKidInputActivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;
import com.valrenia.core.services.XmppService.XmppClientService;

import backend.BackendClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * A new person signed up through the app's own sign-up, from where the social sign-in hands over
 * (SignupUserData, WelcomeKidInputActivity, POST user/login/email/newWithKid) to the main screen.
 */
public final class AppSignUp {

    /** The main screen (NavDrawerActivity) the sign-up ends on. */
    public final Activity main;
    /** The same person on the server's own API, to read what it stored for them. */
    public final BackendClient me;

    private AppSignUp(Activity main, BackendClient me) {
        this.main = main;
        this.me = me;
    }

    /** Signs a fresh user up (email made unique) and gives the main screen. */
    public static AppSignUp parent(String name) throws Exception {
        String base = LocalBackend.start();
        String email = name.replace(' ', '.').toLowerCase() + "." + System.nanoTime() + "@example.org";
        SignupUserData data = SignupUserData.fromJson(new JSONObject().put("name", name)
                .put("email", email).put("isEmailLogin", true)
                .put("isSocialAccountMale", false));
        data.saveToPrefs();
        final WelcomeKidInputActivity kidInput = Robolectric.buildActivity(WelcomeKidInputActivity.class).setup().get();
        kidInput.setParentType(WelcomeKidInputActivity.PTypeInput.PARENT);
        kidInput.setDobMillis(System.currentTimeMillis() - 300L * 24 * 3600 * 1000);
        kidInput.submitSignup();
        final Intent[] next = new Intent[1];
        Waits.until("the sign-up opens the main screen", () -> {
            Intent i = shadowOf(kidInput).getNextStartedActivity();
            while (i != null && !NavDrawerActivity.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(kidInput).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        // Android binds the chat tab to XmppClientService with the binder the service gives
        MainApplication app = MainApplication.getInstance();
        Intent bind = new Intent(app, XmppClientService.class);
        XmppClientService service = Robolectric.buildService(XmppClientService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, XmppClientService.class),
                service.onBind(bind));
        Activity main = Robolectric.buildActivity(NavDrawerActivity.class, next[0]).setup().get();
        Waits.until("the main screen is ready", () -> MainApplication.getInstance().data.userMain.getUserId() != null);
        return new AppSignUp(main, BackendClient.signUp(base, email, name));
    }
}
