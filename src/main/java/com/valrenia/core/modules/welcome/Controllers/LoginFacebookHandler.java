/*
 * Drives Facebook sign-in from the login result to a saved signup profile. registerCallback
 * attaches a listener to the SDK LoginManager through the given CallbackManager. A successful
 * login leads to requestProfile, which sends a Graph "me" request for the fields that
 * parseUserData reads. The response is parsed on an AsyncTask, saved to prefs and passed to the
 * main controller's login handler. logIn starts the flow with read permissions, and initialize
 * sets up the SDK, which the SDK needs before LoginManager is used.
 */
package com.valrenia.core.modules.welcome.Controllers;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SocialLocation;
import com.valrenia.core.modules.welcome.Activities.WelcomeSignupActivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFacebookHandler {

    static LoginFacebookHandler instance;

    /**
     * Returns the one shared handler and creates it on the first call; the handler has no instance
     * fields, so sharing it carries no per-caller state.
     */
    public static LoginFacebookHandler getInstance(){
        if(instance==null){
            instance=new LoginFacebookHandler();
        }
        return instance;
    }

    // Facebook login
    public  void registerCallback(final Activity activity, final AnalyticsController analyticsController, CallbackManager callbackManager) {

        // The SDK delivers these callbacks only after the activity forwards its activity result to
        // this same callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // When checkInternetDialog returns false, the login stops here: no success event
                // is logged and no profile is requested.
                if(!DialogUtils.checkInternetDialog(activity)){
                    return;
                }

                FlurryObject.logEventWithValue(FlurryObject.App.Signup.SplashScreen.loginSuccess,"Method","Facebook");

                analyticsController.onEvent(AppState.Event.SIGNUP_SUCCESS_FROM_FB);
                requestProfile(loginResult, activity);
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged and reported to analytics; no login state is
                // shown to the user.
                Logg.logForcedError("MAIN", "Response  : Facebook Graph = Cancelled");
                FlurryObject.logEventWithValue(FlurryObject.App.Signup.SignupActivity.facebookCancelled,"","");

            }

            @Override
            public void onError(FacebookException exception) {
                Logg.logForcedError("MAIN", "Response  : Facebook Graph = Error=" + exception.toString());

                FlurryObject.logEventWithValue(FlurryObject.App.Signup.SignupActivity.facebookFailure,"Error",   exception.toString());

            }
        });
    }

    /**
     * Fetches the logged-in user's profile with the login's access token and turns the JSON reply
     * into a saved SignupUserData; on success it ends in the login handler's onLoginRequested.
     */
    public  void requestProfile(final LoginResult result, final Activity activity) {
        GraphRequest.GraphJSONObjectCallback objectCallback = new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject object, GraphResponse response) {

                FacebookRequestError error = response.getError();
                if (error != null) {
                    // LOGIN_RECOVERABLE hands the response to the SDK to resolve, and OTHER shows
                    // NO_INTERNET. TRANSIENT sends an identical new request and returns, so this
                    // response is never parsed. For every category except TRANSIENT, control falls
                    // through to the background task, where a null object shows
                    // FACEBOOK_LOGIN_FAIL.
                    switch (error.getCategory()) {
                        case LOGIN_RECOVERABLE:
                            LoginManager.getInstance().resolveError(activity, response);
                            break;
                        case TRANSIENT:
                            requestProfile(result,activity);

                           return;
                       case OTHER:
                            if(activity instanceof WelcomeSignupActivity)
                                ((WelcomeSignupActivity) activity).showLoginState(WelcomeSignupActivity.LoginState.NO_INTERNET);
                           break;
                        default:
                            break;
                    }
                }else{
                    ((WelcomeSignupActivity) activity).showLoginState(WelcomeSignupActivity.LoginState.RESET_STATES);
                }

                // Parsing, saving and the login handoff run on a background thread, using the
                // response object captured from the callback.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {

                        if (object == null) {
                            ((WelcomeSignupActivity) activity).showLoginState(WelcomeSignupActivity.LoginState.FACEBOOK_LOGIN_FAIL);
                            return null;
                        }

                        // Returns null when a required key such as name, id or picture.data.url is
                        // missing, which leads to the same failure state as a null response.
                        SignupUserData signupUserData = parseUserData(object, result);

                        if (signupUserData == null) {
                            ((WelcomeSignupActivity) activity).showLoginState(WelcomeSignupActivity.LoginState.FACEBOOK_LOGIN_FAIL);
                            return null;
                        }
                        signupUserData.saveToPrefs();

                        // Reached only when both the response object and the parsed user are
                        // non-null, and after the user has been saved to prefs.
                        MainApplication.getMainController().getLoginHandler().onLoginRequested(activity);

                        return null;
                    }
                }.execute((Void) null);

            }
        };

        GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), objectCallback);
        Bundle parameters = new Bundle();
        // Graph returns only the listed fields, and parseUserData reads exactly these, so a field
        // removed here makes that part of the parse fail or fall back.
        parameters.putString("fields", "id,name,email,picture,gender,birthday,location");

        request.setParameters(parameters);
        Logg.logForcedError("MAIN", "Facebook Graph Requested for login");
        request.executeAsync();
    }

    public void initialize(){
        FacebookSdk.sdkInitialize(MainApplication.getInstance());
    }

    public void logIn(WelcomeSignupActivity activity){
        // email, user_birthday and user_location can be declined, so parseUserData treats email,
        // birthday and location as optional.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends", "user_birthday", "user_location"));
    }

    /**
     * Returns null if a required key is missing; the JSON error is printed and no partial user is
     * built.
     */
    public  SignupUserData parseUserData(JSONObject object, LoginResult result) {

        try {
            // Without "email" the Facebook id stands in as the email: {"id":"123",...} gives
            // myEmail "123", and setEmptyFacebookEmail(true) later records this.
            String myEmail = object.getString(object.has("email") ? "email" : "id");
            String myName = object.getString("name");
            String myId = object.getString("id");
            String myProfilePic = object.getJSONObject("picture").getJSONObject("data").getString("url");

            // Gender is optional: an absent value, or any value other than "male" or "female",
            // leaves isMale null.
            String genderString = object.has("gender") ? object.getString("gender") : "";
            Boolean isMale = null;
            switch (genderString) {
                case "male":
                    isMale = true;
                    break;
                case "female":
                    isMale = false;
                    break;
            }


            String birthDayString = object.has("birthday") ? object.getString("birthday") : null;


            Long birthDateMillis = 0l;
            if (birthDayString != null) {
                // The expected format is month/day/year: "04/15/1990" parses to midnight on April
                // 15, 1990 in the device time zone. A parse failure shows a toast and logs the
                // value, but the parse goes on and the birth date stays 0.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

                Date birthdate = null;
                try {
                    birthdate = dateFormat.parse(birthDayString);
                } catch (ParseException e) {
                    ToastMain.showToast("Facebook birthday parsing error",null);
                    FlurryObject.logEventWithValue(FlurryObject.App.Signup.ParamMissing.facebookBirthdayParsingError,"birthDayString", birthDayString);
                    e.printStackTrace();
                }
                if (birthdate != null) {
                    birthDateMillis = birthdate.getTime();
                }
            }

            ArrayList<SocialLocation> locations = new ArrayList<>();



            // The profile location adds at most one entry, marked primary. Once "location" is
            // present, both its id and its name are required, and a missing one makes the whole
            // parse return null.
            if(object.has("location")){
                SocialLocation location = new SocialLocation();

                location.locationId = object.getJSONObject("location").getString("id");
                location.name = object.getJSONObject("location").getString("name");
                location.isPrimary = true;
                location.source = "facebook";

                locations.add(location);
            }


            Logg.logForcedError("MAIN", "Response : Facebook Graph =" + myEmail + "=" + myName + "=" + myId + "=" + myProfilePic + "=");

            SignupUserData signupUserData = new SignupUserData();
            signupUserData.setFacebookLogin(true);
            signupUserData.setEmail(myEmail);
            signupUserData.setName(myName);
            signupUserData.setFacebookId(myId);
            signupUserData.setProfilePic(myProfilePic);
            signupUserData.setIsSocialAccountMale(isMale);
            // setMale runs only for a recognised gender, so for unknown gender the SignupUserData
            // keeps whatever value it had.
            if(isMale != null)
                signupUserData.setMale(isMale);

            signupUserData.setBirthDate(birthDateMillis);
            signupUserData.setSocialLocations(locations);

            // Both the raw token string and the AccessToken object are stored.
            signupUserData.setFacebookToken(result.getAccessToken().getToken());
            signupUserData.setAccessToken(result.getAccessToken());
            signupUserData.setEmptyFacebookEmail(!object.has("email"));

            return signupUserData;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //if some parsing error happen
        return null;
    }
}
