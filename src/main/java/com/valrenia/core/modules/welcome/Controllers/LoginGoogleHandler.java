/*
 * Drives Google+ sign-in and friend import for WelcomeSignupActivity, sharing state through the
 * activity's fields: googleApiClient, loginRequested, googleConnecting and connectionResult.
 * requestContactsPermission asks for the accounts permission, and once it is granted connectClient
 * sets loginRequested and connects or reconnects the client. When loginRequested is set, the
 * client built by buildClient reads the current Person on an AsyncTask, turns it into
 * SignupUserData with parsePerson, saves it and calls the login handler. onConnectionFailed either
 * shows a Play Services error dialog or starts a resolution through resolveConnectionFailure.
 * onPeopleLoaded stores each page of visible people as social friends and asks for the next page.
 */
package com.valrenia.core.modules.welcome.Controllers;

import android.app.Dialog;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SocialFriend;
import com.valrenia.core.models.SocialLocation;
import com.valrenia.core.modules.welcome.Activities.WelcomeSignupActivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LoginGoogleHandler {

    static LoginGoogleHandler instance;

    /**
     * Returns the one shared handler and creates it on the first call; it has no instance fields.
     */
    public static LoginGoogleHandler getInstance(){
        if(instance == null){
            instance = new LoginGoogleHandler();
        }
        return instance;
    }

    /**
     * Asks for the contacts permission and starts the Google sign-in once it is granted
     */

    public void requestContactsPermission(final WelcomeSignupActivity activity, final AnalyticsController analyticsController, final GoogleApiClient googleApiClient) {
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        permissionsNeeded.add(Permissions.PermissionType.CONTACTS.getAccounts);

        activity.askPermissions(permissionsNeeded, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean result) {
                // Only a granted permission leads to a connection, and the Google loader is shown
                // before connecting. A denial logs the event and shows GOOGLE_PERMISSION_DENIED.
                if (result) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NewLogin.permissions, "Has", "Yes");
                    activity.showLoader(WelcomeSignupActivity.LoaderType.GOOGLE_LOADER, true);
                    connectClient(activity, googleApiClient);
                } else {
                    if(activity instanceof  WelcomeSignupActivity) {
                        FlurryObject.logEventWithValue(FlurryObject.App.NewLogin.permissions, "Has", "No");
                        activity.showLoginState(WelcomeSignupActivity.LoginState.GOOGLE_PERMISSION_DENIED);
                    }
                }

            }
        }, null, FeatureId.SIGN_UP);
    }

    private void connectClient(WelcomeSignupActivity activity, GoogleApiClient googleApiClient) {
        // The offline check runs before loginRequested is set, so a later connection that the user
        // did not ask for is ignored by onConnected.
        if(!DialogUtils.checkInternetDialog(activity)){
            activity.showLoginState(WelcomeSignupActivity.LoginState.NO_INTERNET);

            return;
        }

        // The loginRequested flag means the user asked to log in. onConnected and
        // onConnectionFailed only go on when it is true, so it must be set before connecting. An
        // already connected client is reconnected so that onConnected runs again.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            activity.loginRequested = true;
            googleApiClient.connect();
        } else if (googleApiClient != null) {
            activity.loginRequested = true;
            googleApiClient.reconnect();
        }
    }

    /**
     * Acts only when the result has a resolution. googleConnecting is set before the resolution
     * starts, so onConnectionFailed calls during it only hide the loader. If the resolution intent
     * cannot be sent, the flag is cleared and a plain connect is tried again; a result without a
     * resolution does nothing here.
     */
    public void resolveConnectionFailure(WelcomeSignupActivity activity, ConnectionResult connectionResult,GoogleApiClient googleApiClient){
        if (connectionResult.hasResolution()) {
            try {
                activity.googleConnecting = true;
                connectionResult.startResolutionForResult(activity, 0);
            } catch (IntentSender.SendIntentException e) {
                // Try connecting again
                activity.googleConnecting = false;
                googleApiClient.connect();
            }
        }
    }

    /**
     * Builds a new client and stores it in activity.googleApiClient, which onConnected uses to
     * read the person. The googleApiClient parameter, not the new client, is the one that
     * onConnectionSuspended reconnects and that resolveConnectionFailure receives.
     */
    public void buildClient(final GoogleApiClient googleApiClient, final WelcomeSignupActivity activity, final AnalyticsController analyticsController){

        activity.googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                    // On google login
                    @Override
                    public void onConnected(Bundle bundle) {
                        if (!activity.loginRequested) {
                            return;
                        }


                        // The flag is cleared before any work, so a later reconnect runs the login
                        // again only if connectClient sets the flag again.
                        activity.loginRequested = false;

                        if(!DialogUtils.checkInternetDialog(activity)){
                            activity.showLoginState(WelcomeSignupActivity.LoginState.NO_INTERNET);

                            return;
                        }

                        FlurryObject.logEventWithValue(FlurryObject.App.Signup.SplashScreen.loginSuccess,"Method","Google");
                        analyticsController.onEvent(AppState.Event.SIGNUP_SUCCESS_FROM_GOOG);
                        // GoogleAuthUtil.getToken in parsePerson blocks on the network and cannot
                        // run on the main thread, hence the background task. When parsePerson
                        // returns null (for example, with no account email), saveToPrefs throws
                        // inside the try. The catch then logs googleFailure and shows
                        // GOOGLE_LOGIN_FAIL, after the GOOGLE_EMAIL_FAIL that parsePerson has
                        // already shown.
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object... params) {

                                try {
                                    if (Plus.PeopleApi.getCurrentPerson(activity.googleApiClient) != null) {
                                        Person currentPerson = Plus.PeopleApi.getCurrentPerson(activity.googleApiClient);
                                        SignupUserData signupUserData = parsePerson(currentPerson,activity.googleApiClient, activity);
                                        signupUserData.saveToPrefs();

                                        activity.showLoader(WelcomeSignupActivity.LoaderType.GOOGLE_LOADER, false);

                                        MainApplication.getMainController().getLoginHandler().onLoginRequested(activity);

                                    } else {
                                        activity.showLoginState(WelcomeSignupActivity.LoginState.GOOGLE_PERSON_NULL);
                                    }
                                } catch (Exception e) {
                                    FlurryObject.logEventWithValue(FlurryObject.App.Signup.SignupActivity.googleFailure,"Error", e.toString());
                                    e.printStackTrace();
                                    activity.showLoginState(WelcomeSignupActivity.LoginState.GOOGLE_LOGIN_FAIL);
                                }
                                return null;
                            }
                        }.execute((Void) null);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // A suspended connection is reconnected at once.
                        googleApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        FlurryObject.logEventWithValue(FlurryObject.App.Signup.SignupActivity.googleFailure,"Error", result == null ? "unknown" : result.getErrorCode()+"");

                        // Without a resolution the user cannot fix the failure from here, so the
                        // loader is hidden and the flow stops after the dialog, if Play Services
                        // supplies one.
                        if (!result.hasResolution()) {
                            // Show the localized error dialog.
                            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, 0);
                            if (errorDialog != null) {
                                errorDialog.show();
                            }
                            activity.showLoader(WelcomeSignupActivity.LoaderType.GOOGLE_LOADER, false);

                            return;
                        }
                        if (!activity.googleConnecting) {
                            // Store the ConnectionResult and resolve it
                            // right away if the user already asked to log in.
                            activity.connectionResult = result;

                            if(activity.loginRequested){
                                resolveConnectionFailure(activity, activity.connectionResult,googleApiClient);
                            }

                        } else {
                            // A resolution is already in progress; hide the loader.
                            activity.showLoader(WelcomeSignupActivity.LoaderType.GOOGLE_LOADER, false);
                        }
                    }
                })
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();

    }

    /**
     * Builds a SignupUserData from the Plus person and the account email. A missing email shows
     * GOOGLE_EMAIL_FAIL and returns null. Any exception, such as a token fetch failure or an
     * unparsable birthday, returns null without showing a state.
     */
    private SignupUserData parsePerson(Person currentPerson, GoogleApiClient googleApiClient, WelcomeSignupActivity activity) {
        SignupUserData signupUserData = new SignupUserData();
        try {
            String googleId = currentPerson.getId();
            String name = currentPerson.getDisplayName();
            String email = Plus.AccountApi.getAccountName(googleApiClient);

            if(email == null){
                activity.showLoginState(WelcomeSignupActivity.LoginState.GOOGLE_EMAIL_FAIL);
                return null;
            }

            String profilePicUrl = currentPerson.getImage().getUrl();
            // Fetches an OAuth2 token for the plus.login scope for the account email; this call
            // blocks until the token arrives or throws.
            String mToken = GoogleAuthUtil.getToken(activity.getApplicationContext(), email, "oauth2:https://www.googleapis.com/auth/plus.login");
            Boolean isMale= null;

            Integer genderNum = currentPerson.getGender();

            // Gender code 0 maps to male and 1 to female; any other code, or no gender, leaves
            // isMale null.
            if(currentPerson.hasGender()) {
                switch (genderNum) {
                    case 0:
                        isMale = true;
                        break;
                    case 1:
                        isMale = false;
                        break;
                }
            }

            Long birthdayMillis = 0l;
            String birthDate = currentPerson.getBirthday();

            // The expected format is ISO year-month-day: "1990-04-15" becomes midnight that day in
            // the device time zone. A missing birthday stays 0, but an unparsable one throws and
            // fails the whole parse, unlike the Facebook path, which keeps going.
            if(birthDate != null) {
                birthdayMillis = new SimpleDateFormat("yyyy-MM-dd")
                        .parse(birthDate)
                        .getTime();

            }

            ArrayList<SocialLocation> locationList = new ArrayList<>();

            // Each place lived that has a value becomes a location without an id. It is primary
            // only when the primary flag is both present and true, so several or none can be
            // primary.
            if(currentPerson.getPlacesLived() != null){
                for(Person.PlacesLived placesLived : currentPerson.getPlacesLived()){
                    if(placesLived.hasValue()) {

                        SocialLocation location = new SocialLocation();

                        location.name = placesLived.getValue();
                        location.isPrimary = placesLived.hasPrimary() && placesLived.isPrimary();
                        location.source = "google";

                        locationList.add(location);
                    }
                }
            }


            signupUserData.setFacebookLogin(false);
            signupUserData.setEmail(email);
            signupUserData.setName(name);
            signupUserData.setGoogleId(googleId);
            signupUserData.setProfilePic(profilePicUrl);
            signupUserData.setIsSocialAccountMale(isMale);

            if(isMale != null)
                signupUserData.setMale(isMale);

            signupUserData.setBirthDate(birthdayMillis);
            signupUserData.setSocialLocations(locationList);

            signupUserData.setGoogleToken(mToken);

            return signupUserData;

        } catch (Exception e) {
            //if some parsing error happen
            return null;
        }
    }

    /**
     * Handles one page of visible people and does nothing unless the status is SUCCESS. Each
     * person becomes a SocialFriend with source "google", and id, name and image are copied only
     * when present. The image URL goes into userId.
     */
    public void onPeopleLoaded(People.LoadPeopleResult peopleData, GoogleApiClient   googleApiClient, WelcomeSignupActivity activity){

        if(peopleData.getStatus().getStatusCode()==CommonStatusCodes.SUCCESS){
            PersonBuffer personBuffer = peopleData.getPersonBuffer();

            int friendCount = personBuffer.getCount();
            if(friendCount>0){

                ArrayList<SocialFriend> friends = new ArrayList<>();

                for(int i=0;i<friendCount;i++){

                    SocialFriend friend = new SocialFriend();

                    if(personBuffer.get(i).hasId()){
                        friend.socialId = personBuffer.get(i).getId();
                    }

                    friend.source = "google";

                    if(personBuffer.get(i).hasDisplayName()) {
                        friend.name = personBuffer.get(i).getDisplayName();
                    }

                    if(personBuffer.get(i).hasImage()){
                        friend.userId = personBuffer.get(i).getImage().getUrl();
                    }
                    friends.add(friend);
                }

                // Friends are saved in bulk once per page, so a long list is stored across several
                // calls.
                DbPrefs.getInstance().addBulkSocialFriends(friends);

                personBuffer.release();
            }

            String nextPageToken = peopleData.getNextPageToken();
            // A next-page token asks for the following page, with the activity as the result
            // callback. Only the last page shows the completion toast.
            if(nextPageToken != null){
                Plus.PeopleApi.loadVisible(googleApiClient,nextPageToken).setResultCallback(activity);
            }else{
                ToastMain.showToast("Fetch all google+ profiles","");
            }


        }
    }


}
