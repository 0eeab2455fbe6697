/*
 * Signs the current user out by stopping the XMPP service, disconnecting Firebase and then running
 * the logout for the provider the user authenticated with. Google logout is asynchronous: a
 * GoogleApiClient is built and connected, and the account clearing, preference wipe and move to
 * SignupActivity happen only in onConnected. Facebook logout runs all of that immediately. Both
 * paths share clearSession, which empties the app's SharedPreferences, the SharedPrefs store and
 * the cache directory.
 */
package com.valrenia.core.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.signupscreens.SignupActivity;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.services.XmppService.XmppClientService;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;

import java.io.File;

public class LogoutHandler {
	
	static LogoutHandler instance;

	/**
	 * Lazily creates a single shared instance on first call and returns it afterwards.
	 */
	public static LogoutHandler getInstance() {
		if (instance == null)
			instance = new LogoutHandler();

		return instance;
	}

	/**
	 * If the user is neither Google- nor Facebook-authenticated, only the service and Firebase are
	 * stopped: preferences stay intact and no screen change happens.
	 */
	public void logout(Activity activity) {
        Logg.logDebug("LOGINHANDLER", "Logout procedure started...");
        UserMain user = MainApplication.getInstance().data.userMain;

        activity.stopService(new Intent(activity, XmppClientService.class));
        if (XmppClientService.getInstance() != null) XmppClientService.getInstance().disconnectFirebase();

		if (user.isGoogleAuth()) {
			user.clearUser();
			logoutGoogle(activity);
		}
		if (user.isFacebookAuth()) {
			user.clearUser();
			logoutFacebook(activity);
		}
	}

	/********
	 * GOOGLE LOGOUT
	 ********/
    GoogleApiClient googleClient;

	private void logoutGoogle(final Activity activity) {
		Logg.logError("LOGINHANDLER", "Started Google Logout Procedure");

		// Kept in a field so revokeGoogleSession, called from the connection callback, can use the
		// same connected client.
		googleClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle arg0) {
                        // Runs only after connect() succeeds; on suspension or failure the
                        // callbacks below only toast or log, so the session is not cleared and the
                        // user stays on the current screen.
                        revokeGoogleSession(activity);

                        clearSession();
                        Logg.logError("LOGINHANDLER", "Successfully logged out from google");
                        Logg.logDebug("LOGINHANDLER", "restarting...");
                        Intent intent = new Intent(activity, SignupActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        ToastMain.showToast("Error logging out", "Error : google logout : onConnectionSuspended");
                        Logg.logError("LOGINHANDLER", "Error : google logout : onConnectionSuspended");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Logg.logError("LOGINHANDLER", "Error : google logout : onConnectionFailed : " + result.describeContents());
                    }
                }).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();

        googleClient.connect();
	}

	private void revokeGoogleSession(Context context) {
        // Clearing the default account needs a connected client; otherwise only an error toast is
        // shown.
        if (googleClient != null && googleClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(googleClient);
            googleClient.disconnect();
			ToastMain.showToast(null, "Successfully logged out of Google");
        } else
            ToastMain.showToast("Error in logging out of google", "Error, google logout error : 301");
	}

	/********
	 * FACEBOOK LOGOUT
	 ********/

	private void logoutFacebook(Activity activity) {
		// Local data is wiped before the SDK logout, and the restart intent uses only CLEAR_TOP,
		// unlike the Google path, which also adds NEW_TASK.
		clearSession();
		LoginManager.getInstance().logOut();

		Logg.logError("LOGINHANDLER", "Successfully logged out from Facebook");
		Logg.logDebug("LOGINHANDLER", "restarting...");
		Intent intent = new Intent(activity, SignupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/********
	 * COMMON METHODS FOR ALL TYPES
	 ********/
	private void clearSession() {
		clearPreferences(); // user details
	}


	private void clearPreferences() {
		SharedPreferences.Editor editor = MainApplication.getInstance()
				.getSharedPrefs().edit();
		editor.clear();
		// commit writes synchronously, so the preferences are empty before the cache deletion and
		// the navigation that follow.
		editor.commit();

        SharedPrefs.getInstance().clearAll();
        clearCache(MainApplication.getInstance().getBaseContext());
    }

    /**
     * Deletes the cache directory's contents and the directory itself; any exception is swallowed.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir!= null && dir.isDirectory())
            {
                deleteRecursively(dir);
            }
        } catch (Exception e) { }
    }

    /**
     * Depth-first: children are deleted before their parent because File.delete removes only empty
     * directories. The first child that fails stops the walk and returns false, leaving the rest
     * in place.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String aChildren : fileOrDirectory.list())
                if (!deleteRecursively(new File(fileOrDirectory, aChildren)))
                    return false;

        return fileOrDirectory.delete();
    }
}
