/*
 * Keeps the signed-in user's auth token current. run moves the work onto an AsyncTask background
 * thread, refreshes the Google or Facebook token, saves it to prefs and syncs the user with the
 * server. It then posts a new instance to the main looper with a delay. Each cycle schedules the
 * next, so once started the chain repeats for as long as the process lives.
 */
package com.valrenia.core.services;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.Logg;

import java.io.IOException;

/**
 * Helper for auth credential refresh.
 */

public class AuthCredentialRefresher implements Runnable {

    private UserMain user;

    @Override
    public void run() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The user is re-read each cycle, so a replaced user object is picked up.
                user = MainApplication.getInstance().data.userMain;

                refreshCredentials();
                // run again in 45 minutes
                new Handler(Looper.getMainLooper()).postDelayed(new AuthCredentialRefresher(), 2700000L);
            }
        });
    }

    private void refreshCredentials() {
        try {
            // Any user that is not Google-authenticated takes the Facebook path. Failures on
            // either path, runtime exceptions included, are only printed. The next cycle is still
            // posted, because run schedules it regardless of the outcome.
            if (user.isGoogleAuth()) {
                String accountName = user.email;
                String token = GoogleAuthUtil.getToken(MainApplication.getInstance().getBaseContext(), accountName,
                        "oauth2:https://www.googleapis.com/auth/plus.login");
                Logg.logInfo("AuthCredentialRefresher", "Google token updated");
                user.token = token;
                user.authProvider = "google";
                user.saveToPrefs();
                user.syncUserWithServer();
            } else {
                AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
                user.token = facebookAccessToken.getToken();
                user.authProvider="facebook";
                user.saveToPrefs();
                //Update the token on server
                user.syncUserWithServer();
            }

        } catch (RuntimeException | GoogleAuthException | IOException e) {
            e.printStackTrace();
        }
    }
}
