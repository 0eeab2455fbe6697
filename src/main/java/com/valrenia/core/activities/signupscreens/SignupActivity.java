package com.valrenia.core.activities.signupscreens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.BaseLoginHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * The launcher: a splash that hands over to the login handler. A signed-out user is sent on to the
 * language and welcome screens (or to the kid input when a social sign-in is already saved), after
 * the device's pre-login data is pushed; a signed-in user goes to the main screen.
 */
public class SignupActivity extends ValreniaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        FlurryObject.logFlurrySessionStart();

        if (!UserMain.getInstance().isLoggedIn()) {
            FlurryObject.logEvent(FlurryObject.App.Signup.SplashScreen.viewed);
            BaseLoginHandler.pushPreLoginData(this);
        }

        // true means a signed-in user who may see the main screen; otherwise the handler has
        // started the next screen and finished this one.
        if (MainApplication.getMainController().getLoginHandler().onActivityLogin(this, true)) {
            Intent intent = new Intent(this, NavDrawerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.SIGN_UP;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SIGN_UP);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
