/*
 * Decides at app entry where the user goes, and builds the body sent when a signed-up user logs
 * in. onActivityLogin is the gate: a logged-in user with an id must pass the version, user-type
 * and blocking checks, and only then does it return true. Anyone else is sent to the language
 * screen or, when saved signup data has a name, through onLoginRequested to the kid input screen.
 * buildLoginParams turns SignupUserData plus device, push-token and campaign state into the JSON
 * body, and getLoginUrl supplies the endpoint built from the kid value.
 */
package com.valrenia.app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.ForcedUpdateActivity;
import com.valrenia.core.activities.seedingscreen.DoctorOfflineActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.BaseLoginHandler;
import com.valrenia.core.controllers.CampaignHandler;
import com.valrenia.core.controllers.GcmIdController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SocialLocation;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.welcome.Activities.WelcomeKidInputActivity;
import com.valrenia.core.modules.welcome.Activities.languageChangeAcitivity;
import com.valrenia.core.modules.welcome.Models.SignupUserData;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkParamsCallback;
import com.valrenia.core.utils.Router;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BaseLoginHandler {

    @Override
    protected String getLoginUrl(String kid) {
        // Router builds the endpoint from the kid argument.
        return Router.User.loginWithKid(kid);
    }

    @Override
    public boolean onActivityLogin(ValreniaActivity activity, final boolean forceLogin) {
        UserMain userMain = UserMain.getInstance();
        Logg.logDebug("LOGINHANDLER", "Nailed it !");
        Logg.logDebug("LOGINHANDLER", "userMain.hasUserId() = " + userMain.isLoggedIn());
        if (userMain.isLoggedIn() && userMain.hasUserId()) {
            // Version check and push-token refresh run only on a forced login, before the user
            // type is checked, so they still happen for users who are redirected away. An app
            // older than the server's hardUpdateVersion goes no further than the update screen.
            if (forceLogin) {
                boolean outdated = checkAppVersionCode();
                GcmIdController.getInstance().refreshGcmId(true);
                if (outdated) {
                    activity.startActivity(new Intent(activity, ForcedUpdateActivity.class));
                    activity.finish();
                    return false;
                }
            }
            // Any stored type other than USER goes to the offline screen with an explanatory
            // message. CLEAR_TOP plus NO_HISTORY keep that screen from lingering in the back stack
            // once the user leaves it.
            if (!userMain.getUserType().equals(Constants.UserType.USER)) {
                Intent i = new Intent(activity, DoctorOfflineActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra(DoctorOfflineActivity.INTENT_MESSAGE_KEY, "Trying to log in to existing user of different type");
                activity.startActivity(i);
                activity.finish();
                return false;
            }
            // A home screen equal to BLOCKING_SCREEN goes to the same offline screen, but with no
            // message extra.
            if (userMain.getHomeScreen().equals(UserMain.BLOCKING_SCREEN)) {
                Intent i = new Intent(activity, DoctorOfflineActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(i);
                activity.finish();
                return false;
            }
            // Settings are synced only after every redirect check has passed, so blocked or
            // wrong-type users never trigger it.
            if (forceLogin) {
                syncUserSettings(userMain);
            }
            return true;
        } else {
            // Not logged in: a saved signup record with a non-empty name resumes at the kid input
            // screen through onLoginRequested. A missing record or a blank name starts over at the
            // language screen.
            SignupUserData user = SignupUserData.loadFromPrefs();
            if (user == null || user.getName() == null || user.getName().isEmpty()) {
                activity.startActivity(new Intent(activity, languageChangeAcitivity.class));
                activity.finish();
            } else {
                onLoginRequested(activity);
            }
        }
        return false;
    }

    @Override
    public void onLoginRequested(Activity activity) {
        // finish() removes the calling screen so Back does not return to it.
        activity.startActivity(new Intent(activity, WelcomeKidInputActivity.class));
        activity.finish();
    }


    @Override
    protected JSONObject buildLoginParams(Activity activity, SignupUserData signupUserData) {
        JSONObject json = new JSONObject();
        try {

            json.put("name", signupUserData.getName());
            json.put("isFb", signupUserData.isFacebookLogin());
            json.put("token", signupUserData.getLoginToken());
            json.put("email", signupUserData.getEmail());
            json.put("phone", signupUserData.getPhone());
            json.put("isMale", signupUserData.isMale());
            json.put("profilepic", signupUserData.getProfilePic());
            // The social login id goes under facebookId for Facebook logins and googleId
            // otherwise, so exactly one of the two keys is written.
            if (signupUserData.isFacebookLogin()) {
                json.put("facebookId", signupUserData.getLoginId());
            } else {
                json.put("googleId", signupUserData.getLoginId());
            }
            // userType is always "user" here, matching the USER check in onActivityLogin.
            json.put("userType", "user");
            json.put("parentType", signupUserData.getParentType());
            json.put("deviceType", Constants.DeviceType.ANDROID.getKey());
            // Optional fields are sent only when known: the social-account gender when non-null,
            // the birth date only when above 0, and social locations only for a non-empty list.
            if (signupUserData.getIsSocialAccountMale() != null) {
                json.put("socialAccountIsMale", signupUserData.getIsSocialAccountMale());

            }

            if (signupUserData.getBirthDate() > 0) {
                json.put("birthDayUnixMillis", signupUserData.getBirthDate());
            }
            if (signupUserData.getSocialLocations() != null && signupUserData.getSocialLocations().size() > 0) {
                // A failure converting the locations shows a toast and leaves the key out, but the
                // rest of the payload is still built.
                try {
                    json.put("socialLocations", SocialLocation.listToJson(signupUserData.getSocialLocations()));
                } catch (Exception e) {
                    ToastMain.showToast("Social locations parsing error", null);
                    e.printStackTrace();
                }
            }

            // The installed versionCode is read from the package manager; if the lookup fails,
            // only this key is omitted.
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int appCodeVersion = pInfo.versionCode;
                json.put("appCodeVersion", appCodeVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The device id and both push-token values are each added only when non-null and
            // non-empty.
            String androidId = MainApplication.getInstance().getAndroidId();
            if (androidId != null && androidId.length() > 0) {
                json.put("deviceId", androidId);
            }

            String gcmToken = MainApplication.getInstance().getGcmToken();
            if (gcmToken != null && gcmToken.length() > 0) {
                json.put("instanceId", gcmToken);
            }

            String gcmIdStr = MainApplication.getInstance().getGcmTokenId();
            if (gcmIdStr != null && gcmIdStr.length() > 0) {
                json.put("gcmId", gcmIdStr);
            }

            CampaignHandler campaignHandler = CampaignHandler.getInstance(activity);
            // UTM fields go into a nested campaignData object, added only when CampaignHandler
            // holds campaign data.
            if (campaignHandler.hasCampaignData()) {
                JSONObject campaignData = new JSONObject();
                campaignData.put("utm_term", campaignHandler.getUtmTerm());
                campaignData.put("utm_source", campaignHandler.getUtmSource());
                campaignData.put("utm_medium", campaignHandler.getUtmMedium());
                campaignData.put("utm_content", campaignHandler.getUtmContent());
                campaignData.put("utm_campaign", campaignHandler.getUtmCampaign());
                campaignData.put("utm_lang", campaignHandler.getUtmLang());
                Log.i("MainApplication","Lang is "+ campaignHandler.getUtmLang());
                json.put("campaignData", campaignData);
            }

            // getKid() must be non-null. Otherwise the exception lands in the generic catch, and
            // every key after this point, including device_lang, is dropped.
            json.put("kid", signupUserData.getKid().toJson());

            if (Locale.getDefault() != null) {
                json.put("device_lang",Locale.getDefault().getLanguage());
                Log.i("MainApplication","Device Lang is "+ json.get("device_lang"));
            }

            // The password key is added only for email logins.
            if(signupUserData.isEmailLogin()){
                json.put("password",signupUserData.getAddress());
            }
        } catch (JSONException e) {
            FlurryObject.logCrash(1100, "constructParamsForServer Json exception for user: " + signupUserData.getEmail() + " with error :" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            FlurryObject.logCrash(1101, "constructParamsForServer exception for user: " + signupUserData.getEmail() + " with error :" + e.getMessage());
        }
        return json;
    }

    @Override
    public void loginWithCredentials(String email, String password,NetworkParamsCallback callback) {
        Logg.logDebug("LOGINHANDLER","reacquireToken");
    }
}
