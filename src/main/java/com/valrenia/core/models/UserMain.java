/*
 * Keeps one in-memory profile of the signed-in user and mirrors it to the userData JSON held by
 * SharedPrefs and to the server. The constructor fills the fields from prefs. saveToPrefs writes
 * them back and persists them, updateFromJson overwrites them from a server user object, and
 * toJson builds the payload that syncUserWithServer posts. Narrower sync methods each post one
 * value through MainApplication, and every one except the full user sync returns early when no
 * user id is set. Key names differ between the stores: the cover picture is "coverPic" in prefs
 * but "coverpic" in server JSON, and level progress arrives as "levelProgressPercentage".
 */
package com.valrenia.core.models;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.Gamification.LevelObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkCallback;
import com.valrenia.core.utils.NetworkResponseCallBack;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public fields changed from outside reach storage only when saveToPrefs, saveProfilePictures,
 * clearUser, setGcmId, updateLocation or updateLevel runs; until then they live only in this
 * object.
 */
public class UserMain {

    /**
     * Created lazily by getInstance, so the first call also reads prefs through the constructor.
     */
    private static UserMain instance = null;
    /**
     * An empty or null id means no one is signed in; hasUserId and isLoggedIn test it, and
     * clearUser sets it to null.
     */
    private String userId;
    public String name;
    public Boolean isPhoneVerified;
    public String phone;
    public String email;
    public String gcmId;
    /**
     * Starts false, but both loadFromPrefs and updateFromJson treat a missing "isMale" key as
     * true.
     */
    public Boolean isMale = false;
    public String authProvider;

    public static String BLOCKING_SCREEN = "blockingScreen";
    public static String VERIFY_CONTACT_SCREEN = "verifyContactScreen";
    public static String FULL_ACCESS = "fullAccess";

    public String token;
    /**
     * Starts empty; saveToPrefs writes only a non-empty token, and updateFromJson keeps the
     * current value when the server omits the key.
     */
    public String refreshToken = "";
    public String googleId;
    public String facebookId;
    public String profilePic;
    public Map<String, Object> extraData;
    public String fireCusToken;
    public Constants.UserType userType;
    public String coverPic;
    public String referralCode;
    /**
     * Null means no value is known, and saveToPrefs then skips the key, so a value stored earlier
     * stays in prefs.
     */
    public Boolean socialAccountIsMale = null;
    public String doctorType;
    public Constants.ParentType parentType;
    public Boolean isSpammer;
    public Boolean genderMismatchUserNotified;
    /**
     * Stored as an int, but loadFromPrefs reads it back with getString and Integer.parseInt, which
     * works because org.json returns the number's text.
     */
    public int walletBalance;
    public String address;
    private SharedPrefs sharedPrefs;
    public String xmppPass, appCodeVersion;
    /**
     * Always replaced as a whole list by loadFromPrefs and updateFromJson, never appended to here.
     */
    public ArrayList<String> badgesEarned;
    public double longitude;
    public double latitude;
    public int questions;
    public int follows;
    /**
     * Persisted under the key "phoneContactsInitializationInitiated", not under its own field
     * name.
     */
    private Boolean phoneContactsInitiated = false;
    /**
     * Held only in memory and only raised by updateLevel; it is never saved or loaded.
     */
    public int highestLevel;
    /**
     * updateFromJson sets it only for USER and SERVICEADMIN accounts, taking a different server
     * key for each.
     */
    private String homeScreen;
    /**
     * The flag that isAuthorized reads; a missing stored or server value counts as true.
     */
    public Boolean userAuthorized;
    public LevelObject levelObject;
    public int userPoints = 0;
    public int userLevel = 0;
    // How far the user is into the current level, in percent, as the server sends it.
    public int levelProgress = 0;
    /**
     * Filled only by updateFromJson and never persisted, so it is 0 after a restart until the next
     * server update.
     */
    public int groupType = 0;
    public int superMomWinCount;
    /**
     * The inputted* fields come from the server's "personalInfo" block and are null rather than
     * empty when absent.
     */
    public Long inputtedBirthday;
    public Long inputtedDOM;
    public Double inputtedLatitude;
    public Double inputtedLongitude;
    public String inputtedAddress;
    public String inputtedCity;
    public String city;
    public String inputtedSpouseName;
    public Boolean ftueComplete = false;
    /**
     * Only loaded and saved here; isAuthorized uses userAuthorized instead.
     */
    public Boolean authorized = false;
    public boolean isPremiumServiceAdmin;
    /**
     * Read through isLocationGroupAdded(); set from prefs or server data only.
     */
    private boolean isLocationGroupAdded;
    public String languageAlloted = "";

    /**
     * Defaults are set first and loadFromPrefs then overwrites most of them; it also sets
     * sharedPrefs, which every save method needs.
     */
    private UserMain() {
        extraData = new HashMap<>();
        isPremiumServiceAdmin = false;
        isLocationGroupAdded = false;
        badgesEarned = new ArrayList<>();
        userPoints = 0;
        userLevel = 0;
        superMomWinCount = 0;
        loadFromPrefs();
    }

    /**
     * The check and creation are not synchronized, so two threads calling it together for the
     * first time could each build an instance.
     */
    public static UserMain getInstance() {
        if (instance == null) {
            instance = new UserMain();
        }
        return instance;
    }

    public interface UserDataFilledCallback {
        void onUserDataFilled(Boolean userDataFilled);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Each field takes its stored value or a default. Strings default to "", inputted fields to
     * null, numbers to 0, and most flags to false, but isMale, userAuthorized and
     * genderMismatchUserNotified default to true. A JSONException on one key ends the loop body,
     * so the fields after it keep their earlier values.
     */
    public void loadFromPrefs() {
        sharedPrefs = SharedPrefs.getInstance();
        try {
            name = sharedPrefs.userData.has("name") ? sharedPrefs.userData.getString("name") : "";
            phone = sharedPrefs.userData.has("phone") ? sharedPrefs.userData.getString("phone") : "";
            // saveToPrefs stores a boolean; getString returns "true" or "false", and
            // Boolean.valueOf turns that back into the flag.
            isPhoneVerified = sharedPrefs.userData.has("isPhoneVerified") ? Boolean.valueOf(sharedPrefs.userData.getString("isPhoneVerified")) : false;
            // A stored value that is not an integer string throws NumberFormatException, which the
            // JSONException handler below does not catch.
            walletBalance = sharedPrefs.userData.has("walletBalance") ? Integer.parseInt(sharedPrefs.userData.getString("walletBalance")) : 0;
            email = sharedPrefs.userData.has("email") ? sharedPrefs.userData.getString("email") : "";
            gcmId = sharedPrefs.userData.has("gcmId") ? sharedPrefs.userData.getString("gcmId") : "";
            token = sharedPrefs.userData.has("token") ? sharedPrefs.userData.getString("token") : "";
            refreshToken = sharedPrefs.userData.has("refreshToken") ? sharedPrefs.userData.getString("refreshToken") : "";
            userId = sharedPrefs.userData.has("userId") ? sharedPrefs.userData.getString("userId") : "";
            address = sharedPrefs.userData.has("address") ? sharedPrefs.userData.getString("address") : "";
            profilePic = sharedPrefs.userData.has("profilepic") ? sharedPrefs.userData.getString("profilepic") : "";
            coverPic = sharedPrefs.userData.has("coverPic") ? sharedPrefs.userData.getString("coverPic") : "";
            xmppPass = sharedPrefs.userData.has("xmppPass") ? sharedPrefs.userData.getString("xmppPass") : "";
            fireCusToken = sharedPrefs.userData.has("fireCusToken") ? sharedPrefs.userData.getString("fireCusToken") : "";
            // A missing key gives UserType.NONE, which makes hasUserType false and isAuthorized
            // false.
            userType = sharedPrefs.userData.has("userType") ? Constants.UserType.fromKey(sharedPrefs.userData.getString("userType")) : Constants.UserType.NONE;
            googleId = sharedPrefs.userData.has("googleId") ? sharedPrefs.userData.getString("googleId") : "";
            facebookId = sharedPrefs.userData.has("facebookId") ? sharedPrefs.userData.getString("facebookId") : "";
            authProvider = sharedPrefs.userData.has("authProvider") ? sharedPrefs.userData.getString("authProvider") : "";
            referralCode = sharedPrefs.userData.has("referralCode") ? sharedPrefs.userData.getString("referralCode") : "";
            isMale = !sharedPrefs.userData.has("isMale") || sharedPrefs.userData.getBoolean("isMale");
            isSpammer = sharedPrefs.userData.has("isSpammer") && sharedPrefs.userData.getBoolean("isSpammer");
            socialAccountIsMale = sharedPrefs.userData.has("socialAccountIsMale") ? sharedPrefs.userData.getBoolean("socialAccountIsMale") : null;
            authorized = sharedPrefs.userData.has("authorized") && sharedPrefs.userData.getBoolean("authorized");
            userAuthorized = !sharedPrefs.userData.has("userAuthorized") || sharedPrefs.userData.getBoolean("userAuthorized");
            genderMismatchUserNotified = !sharedPrefs.userData.has("genderMismatchUserNotified") || sharedPrefs.userData.getBoolean("genderMismatchUserNotified");
            appCodeVersion = sharedPrefs.userData.has("appCodeVersion") ? sharedPrefs.userData.getString("appCodeVersion") : "";
            doctorType = sharedPrefs.userData.has("doctorType") ? sharedPrefs.userData.getString("doctorType") : "";
            parentType = sharedPrefs.userData.has("parentType") ? Constants.ParentType.fromKey(sharedPrefs.userData.getString("parentType")) : Constants.ParentType.NONE;
            homeScreen = sharedPrefs.userData.has("homeScreen") ? sharedPrefs.userData.getString("homeScreen") : "";
            city = sharedPrefs.userData.has("city") ? sharedPrefs.userData.getString("city") : "";
            phoneContactsInitiated = sharedPrefs.userData.has("phoneContactsInitializationInitiated") && sharedPrefs.userData.getBoolean("phoneContactsInitializationInitiated");
            userPoints = sharedPrefs.userData.has("userPoints") ? sharedPrefs.userData.getInt("userPoints") : 0;
            userLevel = sharedPrefs.userData.has("userLevel") ? sharedPrefs.userData.getInt("userLevel") : 0;
            levelProgress = sharedPrefs.userData.has("levelProgress") ? sharedPrefs.userData.getInt("levelProgress") : 0;
            superMomWinCount = sharedPrefs.userData.has("superMomWinCount") ? sharedPrefs.userData.getInt("superMomWinCount") : 0;
            // Converted to an ArrayList, matching the field's declared type.
            badgesEarned = sharedPrefs.userData.has("badgesEarned") ? JSONUtils.toStringArrayList(sharedPrefs.userData.getJSONArray("badgesEarned")) : new ArrayList<>();
            questions = sharedPrefs.userData.has("questions") ? sharedPrefs.userData.getInt("questions") : 0;
            follows = sharedPrefs.userData.has("follows") ? sharedPrefs.userData.getInt("follows") : 0;
            latitude = sharedPrefs.userData.has("latitude") ? sharedPrefs.userData.getDouble("latitude") : 0.0;
            longitude = sharedPrefs.userData.has("longitude") ? sharedPrefs.userData.getDouble("longitude") : 0.0;
            ftueComplete = sharedPrefs.userData.has("ftueComplete") ? sharedPrefs.userData.getBoolean("ftueComplete") : false;
            // getLong for a present key; an absent key gives null, which saveToPrefs later removes
            // again.
            inputtedDOM = sharedPrefs.userData.has("inputtedDOM") ? sharedPrefs.userData.getLong("inputtedDOM") : null;
            inputtedBirthday = sharedPrefs.userData.has("inputtedBirthday") ? sharedPrefs.userData.getLong("inputtedBirthday") : null;
            inputtedLongitude = sharedPrefs.userData.has("inputtedLongitude") ? sharedPrefs.userData.getDouble("inputtedLongitude") : null;
            inputtedLatitude = sharedPrefs.userData.has("inputtedLatitude") ? sharedPrefs.userData.getDouble("inputtedLatitude") : null;
            inputtedAddress = sharedPrefs.userData.has("inputtedAddress") ? sharedPrefs.userData.getString("inputtedAddress") : null;
            inputtedSpouseName = sharedPrefs.userData.has("inputtedSpouseName") ? sharedPrefs.userData.getString("inputtedSpouseName") : null;
            inputtedCity = sharedPrefs.userData.has("inputtedCity") ? sharedPrefs.userData.getString("inputtedCity") : null;
            // Parsed into a LevelObject when present, otherwise left null so updateLevel takes the
            // first level it is given.
            levelObject = sharedPrefs.userData.has("levelObject") ? LevelObject.fromJson(sharedPrefs.userData.getJSONObject("levelObject")) : null;
            isLocationGroupAdded = sharedPrefs.userData.has("isLocationGroupAdded") && sharedPrefs.userData.getBoolean("isLocationGroupAdded");
            if (levelObject != null) {
                // Writes the parsed object back in LevelObject.toJson form; this changes only the
                // in-memory JSON, and nothing reaches disk here.
                sharedPrefs.userData.put("levelObject", LevelObject.toJson(levelObject));
            }
            isPremiumServiceAdmin = sharedPrefs.userData.has("isPremiumServiceAdmin") ? sharedPrefs.userData.getBoolean("isPremiumServiceAdmin") : false;
            languageAlloted = sharedPrefs.userData.has("languageAlloted") ? sharedPrefs.userData.getString("languageAlloted") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every field into userData and then persists it. sharedPrefs must already be set, and
     * userType and parentType must be non-null for getKey. With org.json, putting a null value
     * removes the key, so the null inputted* fields come back as null on the next load.
     */
    public void saveToPrefs() {
        try {
            sharedPrefs.userData.put("referralCode", referralCode);
            sharedPrefs.userData.put("googleId", googleId);
            sharedPrefs.userData.put("facebookId", facebookId);
            sharedPrefs.userData.put("authorized", authorized);
            sharedPrefs.userData.put("userAuthorized", userAuthorized);
            sharedPrefs.userData.put("homeScreen", homeScreen);
            sharedPrefs.userData.put("genderMismatchUserNotified", genderMismatchUserNotified);
            // Saves the enum's key string, which loadFromPrefs maps back with fromKey.
            sharedPrefs.userData.put("userType", userType.getKey());
            sharedPrefs.userData.put("profilepic", profilePic);
            sharedPrefs.userData.put("coverPic", coverPic);
            sharedPrefs.userData.put("xmppPass", xmppPass);
            sharedPrefs.userData.put("fireCusToken", fireCusToken);
            sharedPrefs.userData.put("address", address);
            sharedPrefs.userData.put("userId", userId);
            sharedPrefs.userData.put("isSpammer", isSpammer);
            sharedPrefs.userData.put("email", email);
            sharedPrefs.userData.put("phone", phone);
            sharedPrefs.userData.put("isPhoneVerified", isPhoneVerified);
            sharedPrefs.userData.put("walletBalance", walletBalance);
            sharedPrefs.userData.put("name", name);
            sharedPrefs.userData.put("gcmId", gcmId);
            sharedPrefs.userData.put("isMale", isMale);
            if (socialAccountIsMale != null)
                sharedPrefs.userData.put("socialAccountIsMale", socialAccountIsMale);
            sharedPrefs.userData.put("token", token);
            if (refreshToken != null && !refreshToken.isEmpty())
                sharedPrefs.userData.put("refreshToken", refreshToken);
            sharedPrefs.userData.put("authProvider", authProvider);
            sharedPrefs.userData.put("appCodeVersion", appCodeVersion);
            sharedPrefs.userData.put("doctorType", doctorType);
            sharedPrefs.userData.put("parentType", parentType.getKey());
            sharedPrefs.userData.put("city", city);
            sharedPrefs.userData.put("phoneContactsInitializationInitiated", phoneContactsInitiated);
            sharedPrefs.userData.put("questions", questions);
            sharedPrefs.userData.put("follows", follows);
            sharedPrefs.userData.put("userPoints", userPoints);
            sharedPrefs.userData.put("userLevel", userLevel);
            sharedPrefs.userData.put("levelProgress", levelProgress);
            sharedPrefs.userData.put("superMomWinCount", superMomWinCount);
            // A null list leaves the stored array unchanged instead of removing it.
            if (badgesEarned != null)
                sharedPrefs.userData.put("badgesEarned", JSONUtils.toJsonArray(badgesEarned));
            sharedPrefs.userData.put("latitude", latitude);
            sharedPrefs.userData.put("longitude", longitude);
            sharedPrefs.userData.put("ftueComplete", ftueComplete);
            sharedPrefs.userData.put("inputtedSpouseName", inputtedSpouseName);
            // A null Long removes the key, keeping "no birthday entered" distinct from 0.
            sharedPrefs.userData.put("inputtedBirthday",inputtedBirthday);
            sharedPrefs.userData.put("inputtedDOM",inputtedDOM);
            sharedPrefs.userData.put("inputtedLatitude", inputtedLatitude);
            sharedPrefs.userData.put("inputtedLongitude", inputtedLongitude);
            sharedPrefs.userData.put("inputtedCity", inputtedCity);
            sharedPrefs.userData.put("inputtedAddress", inputtedAddress);
            sharedPrefs.userData.put("isLocationGroupAdded", isLocationGroupAdded);
            if (levelObject != null) {
                sharedPrefs.userData.put("levelObject", LevelObject.toJson(levelObject));
            }
            sharedPrefs.userData.put("isPremiumServiceAdmin", isPremiumServiceAdmin);
            sharedPrefs.userData.put("languageAlloted", languageAlloted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when a put above threw, so any fields written before the failure are still
        // persisted.
        sharedPrefs.saveUserData();
    }

    /**
     * Writes only the two picture keys, then persists the whole userData object, including
     * anything other code put into it earlier.
     */
    public void saveProfilePictures() {
        try {
            sharedPrefs.userData.put("profilepic", profilePic);
            sharedPrefs.userData.put("coverPic", coverPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPrefs.saveUserData();
    }

    /**
     * Overwrites fields from a server user object, and a missing key resets most fields to "", 0,
     * false or null. It leaves gcmId, city, coordinates, inputted coordinates and authorized
     * untouched and saves nothing, so the caller must call saveToPrefs to keep the result.
     */
    public void updateFromJson(JSONObject userData) {
        try {
            name = userData.has("name") ? userData.getString("name") : "";
            phone = userData.has("phone") ? userData.getString("phone") : "";
            // A missing key becomes Boolean.valueOf(""), which is false.
            isPhoneVerified = Boolean.valueOf(userData.has("isPhoneVerified") ? userData.getString("isPhoneVerified") : "");
            walletBalance = userData.has("walletBalance") ? Integer.parseInt(userData.getString("walletBalance")) : 0;
            email = userData.has("email") ? userData.getString("email") : "";
            userId = userData.has("userId") ? userData.getString("userId") : "";
            address = userData.has("address") ? userData.getString("address") : "";
            xmppPass = userData.has("xmppPass") ? userData.getString("xmppPass") : "";
            fireCusToken = userData.has("fireCusToken") ? userData.getString("fireCusToken") : "";
            profilePic = userData.has("profilepic") ? userData.getString("profilepic") : "";
            // The server key is lowercase "coverpic", while prefs use "coverPic".
            coverPic = userData.has("coverpic") ? userData.getString("coverpic") : "";
            userType = userData.has("userType") ? Constants.UserType.fromKey(userData.getString("userType")) : Constants.UserType.NONE;
            googleId = userData.has("googleId") ? userData.getString("googleId") : "";
            facebookId = userData.has("facebookId") ? userData.getString("facebookId") : "";
            referralCode = userData.has("referralCode") ? userData.getString("referralCode") : "";
            isMale = !userData.has("isMale") || userData.getBoolean("isMale");
            socialAccountIsMale = userData.has("socialAccountIsMale") ? userData.getBoolean("socialAccountIsMale") : null;
            isSpammer = userData.has("isSpammer") && userData.getBoolean("isSpammer");
            // This local shadows the field; the field is assigned only inside the user-type
            // branches below.
            String homeScreen = userData.has("homeScreen") ? userData.getString("homeScreen") : "";
            String serviceADminHomeScreen = userData.has("serviceAdminHomeScreen") ? userData.getString("serviceAdminHomeScreen") : "";
            if (userType.equals(Constants.UserType.USER)) {
                JSONObject u = userData.has("userData") ? userData.getJSONObject("userData") : null;
                // A missing "userData" block or "authorized" key counts as authorized; "notified"
                // is treated the same way.
                this.userAuthorized = u == null || !u.has("authorized") || u.getBoolean("authorized");
                this.genderMismatchUserNotified = u == null || !u.has("notified") || u.getBoolean("notified");
                this.homeScreen = homeScreen;
            }
            if (userType.equals(Constants.UserType.SERVICEADMIN)) {
                JSONObject u = userData.has("serviceAdminData") ? userData.getJSONObject("serviceAdminData") : null;
                this.userAuthorized = u == null || !u.has("authorized") || u.getBoolean("authorized");
                this.homeScreen = serviceADminHomeScreen;
                // False unless the service-admin block exists and has the key.
                this.isPremiumServiceAdmin = u != null && u.has("isPremiumServiceAdmin") ? u.getBoolean("isPremiumServiceAdmin") : false;
            }
            appCodeVersion = userData.has("appCodeVersion") ? userData.getString("appCodeVersion") : "";
            doctorType = userData.has("doctorType") ? userData.getString("doctorType") : "";
            parentType = userData.has("parentType") ? Constants.ParentType.fromKey(userData.getString("parentType")) : Constants.ParentType.NONE;
            questions = userData.has("questions") ? userData.getInt("questions") : 0;
            follows = userData.has("follows") ? userData.getInt("follows") : 0;
            userPoints = userData.has("userPoints") ? userData.getInt("userPoints") : 0;
            userLevel = userData.has("userLevel") ? userData.getInt("userLevel") : 0;
            // The server sends "levelProgressPercentage", stored here as levelProgress.
            levelProgress = userData.has("levelProgressPercentage") ? userData.getInt("levelProgressPercentage") : 0;
            groupType = userData.has("groupType") ? userData.getInt("groupType") : 0;
            superMomWinCount = userData.has("superMomWinCount") ? userData.getInt("superMomWinCount") : 0;
            badgesEarned = userData.has("badgesEarned") ? JSONUtils.toStringList(userData.getJSONArray("badgesEarned")) : new ArrayList<>();
            ftueComplete = userData.has("ftueComplete") && userData.getBoolean("ftueComplete");
            isLocationGroupAdded = userData.has("isLocationGroupAdded") && userData.getBoolean("isLocationGroupAdded");
            // A missing block becomes an empty object, so every inputted field below ends up null.
            JSONObject p = userData.has("personalInfo") ? userData.getJSONObject("personalInfo") : new JSONObject();
            inputtedBirthday = p.has("dob") ? p.getLong("dob") : null;
            inputtedDOM = p.has("dom") ? p.getLong("dom") : null;
            inputtedSpouseName = p.has("spouseName") ? p.getString("spouseName") : null;
            inputtedCity = p.has("city") ? p.getString("city") : null;
            inputtedAddress = p.has("address") ? p.getString("address") : null;
            // Defaults to "facebook" when absent, so isFacebookAuth returns true for such a
            // profile.
            this.authProvider = userData.has("authProvider") ? userData.getString("authProvider") : "facebook";
            token = userData.has("token") ? userData.getString("token") : "";
            // Unlike token, an absent refresh token keeps the current value.
            if (userData.has("refreshToken"))
                refreshToken = userData.getString("refreshToken");
            languageAlloted = userData.has("languageAlloted") ? userData.getString("languageAlloted") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sync payload. Strings are skipped when null or empty, so a blank value never
     * overwrites the server copy, while counters and flags are sent as they are. The cover picture
     * uses "coverpic", the key updateFromJson reads.
     */
    public JSONObject toJson() {
        JSONObject userData = new JSONObject();
        try {
            if (name != null)
                userData.put("name", name);
            if (userAuthorized != null)
                userData.put("userAuthorized", userAuthorized);
            if (homeScreen != null && !homeScreen.isEmpty())
                userData.put("homeScreen", homeScreen);
            if (googleId != null && !googleId.isEmpty())
                userData.put("googleId", googleId);
            if (facebookId != null && !facebookId.isEmpty())
                userData.put("facebookId", facebookId);
            if (profilePic != null && !profilePic.isEmpty())
                userData.put("profilepic", profilePic);
            if (xmppPass != null && !xmppPass.isEmpty())
                userData.put("xmppPass", xmppPass);
            if (fireCusToken != null && !fireCusToken.isEmpty())
                userData.put("fireCusToken", fireCusToken);
            if (userType != null)
                userData.put("userType", userType.getKey());
            if (coverPic != null && !coverPic.isEmpty())
                userData.put("coverpic", coverPic);
            if (address != null && !address.isEmpty())
                userData.put("address", address);
            if (userId != null && !userId.isEmpty())
                userData.put("userId", userId);
            if (phone != null && !phone.isEmpty())
                userData.put("phone", phone);
            if (email != null && !email.isEmpty())
                userData.put("email", email);
            if (gcmId != null && !gcmId.isEmpty())
                userData.put("gcmId", gcmId);
            if (name != null && !name.isEmpty())
                userData.put("name", name);
            if (isMale != null)
                userData.put("isMale", isMale);
            // Sent without a null check; with org.json a null Boolean removes the key.
            userData.put("isSpammer", isSpammer);
            if (socialAccountIsMale != null)
                userData.put("socialAccountIsMale", socialAccountIsMale);
            if (appCodeVersion != null)
                userData.put("appCodeVersion", appCodeVersion);
            if (doctorType != null)
                userData.put("doctorType", doctorType);
            if (parentType != null)
                userData.put("parentType", parentType.getKey());
            if (city != null && !city.isEmpty())
                userData.put("city", city);
            userData.put("questions", questions);
            userData.put("follows", follows);
            userData.put("userPoints", userPoints);
            userData.put("superMomWinCount", superMomWinCount);
            // JSONUtils.toJsonArray receives the list directly; the loaders always assign a list,
            // never null.
            userData.put("badgesEarned", JSONUtils.toJsonArray(badgesEarned));
            // Coordinates are sent unless both are zero; southern and western positions are sent
            // too.
            if (longitude != 0 || latitude != 0) {
                userData.put("longitude", longitude);
                userData.put("latitude", latitude);
            }
            if (ftueComplete != null)
                userData.put("ftueComplete", ftueComplete);
            JSONObject personalInfo = new JSONObject();
            personalInfo.put("address", inputtedAddress);
            personalInfo.put("city", inputtedCity);
            personalInfo.put("longitude", inputtedLongitude);
            personalInfo.put("latitude", inputtedLatitude);
            personalInfo.put("dom", inputtedDOM);
            personalInfo.put("dob", inputtedBirthday);
            personalInfo.put("spouseName",inputtedSpouseName);
            userData.put("isPremiumServiceAdmin", isPremiumServiceAdmin);
            userData.put("languageAlloted", languageAlloted);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return JSONUtils.cleanJson(userData);
    }

    /**
     * Fire-and-forget form with no callback.
     */
    public void syncUserWithServer() {
        syncUserWithServer(null);
    }

    /**
     * Posts the whole toJson payload without checking hasUserId. The response is only logged and
     * no fields are updated from it, and the callback is optional on both success and failure.
     */
    public void syncUserWithServer(final NetworkCallback callback) {
        final String url = Router.User.sync();
        JSONObject params = toJson();
        Logg.logError("MAIN", "Sending  serverSyncPush");
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logg.logForcedError("MAIN", "Successfully synced user with server : " + response.toString());
                if (callback != null)
                    callback.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logDebug("ERROR", "Failed to sync user with server : " + error.getLocalizedMessage());
                if (callback != null)
                    callback.onFailure();
            }
        }, null);
    }

    public void syncGcmWithServer(final NetworkCallback callback) {
        // With no user id it returns without calling the callback.
        if (!hasUserId()) return;
        String url = Router.User.gcmUpdate();
        JSONObject params = new JSONObject();
        try {
            // When gcmId is empty the request is still sent, with an empty body.
            if (!StringUtils.isNullOrEmpty(gcmId)) {
                params.put("gcmId", gcmId);
                // The Android id is sent only with a gcmId.
                params.put("deviceId", MainApplication.getInstance().getAndroidId());
            }
            else {
                Logg.logError("MAIN", "gcmId  is empty");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logg.logError("MAIN", "Sending  serverGcmPush");
        // Sent through the retrying variant; the 3 is passed on to MainApplication as it stands.
        MainApplication.getInstance().sendRequestWithRetry(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logForcedError("MAIN", "Successfully synced gcm with server : " + response.toString());
                if (callback != null)
                    callback.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logDebug("ERROR", "Failed to sync gcm with server : " + error.getLocalizedMessage());
                if (callback != null)
                    callback.onFailure();
            }
        }, null, null, 3);
    }

    /**
     * Sets ftueComplete in memory before posting, but does not save it to prefs. There is no
     * callback, and a failure is only logged.
     */
    public void syncFtueWithServer() {
        if (!hasUserId()) return;
        this.ftueComplete = true;
        String url = Router.User.ftueUpdate();
        JSONObject params = new JSONObject();
        try {
            // Always true here, because the field was set to true just above.
            if (ftueComplete != null)
                params.put("ftueComplete", ftueComplete);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logg.logError("MAIN", "Sending serverFtuePush");
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logForcedError("MAIN", "Successfully synced FTUE with server : " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logDebug("ERROR", "Failed to sync FTUE with server : " + error.getLocalizedMessage());
            }
        }, null);
    }


    public void syncCodeVersionWithServer(final NetworkCallback callback) {
        // As in the other syncs, a missing user id skips both the request and the callback.
        if (!hasUserId()) return;
        String url = Router.User.codeVersionUpdate();
        JSONObject params = new JSONObject();
        try {
            // An empty version is only logged, and the request is still posted with an empty body.
            if (!StringUtils.isNullOrEmpty(appCodeVersion))
                params.put("appCodeVersion", appCodeVersion);
            else {
                Logg.logError("MAIN", "appCodeVersion  is empty");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logg.logError("MAIN", "Sending  serverCodeVersionPush");
        MainApplication.getInstance().sendRequestWithRetry(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logForcedError("MAIN", "Successfully synced codeversion with server : " + response.toString());
                if (callback != null)
                    callback.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logDebug("ERROR", "Failed to sync codeversion with server : " + error.getLocalizedMessage());
                if (callback != null)
                    callback.onFailure();
            }
        }, null, null, 3);
    }


    /**
     * Posts the current fireCusToken, if any, and adopts the "fireCusToken" from the response's
     * "result" object. The new token is held only in memory until saveToPrefs runs.
     */
    public void refreshFirebaseToken(final NetworkCallback callback) {
        if (!hasUserId()) return;
        String url = Router.User.firebaseToken();
        JSONObject params = new JSONObject();
        try {
            if (!StringUtils.isNullOrEmpty(fireCusToken))
                params.put("fireCusToken", fireCusToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logg.logError("MAIN", "Sending  refreshFirebaseToken");
        MainApplication.getInstance().sendRequestWithDialog(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response carries the custom token, so its body is not logged
                Logg.logForcedError("MAIN", "Successfully fetched token from server");
                try {
                    // A response without "result" throws JSONException and goes to the failure
                    // path.
                    response = response.getJSONObject("result");
                    if (response.has("fireCusToken")) {
                        // Without the key, the current token stays and the call still counts as a
                        // success.
                        fireCusToken = response.getString("fireCusToken");
                    }
                    if (callback != null)
                        callback.onSuccess();
                } catch (JSONException e) {
                    FlurryObject.logCrash(1660,userId + " refreshFirebaseToken failed at : "+System.currentTimeMillis()+" with json exc: "+e.getMessage());
                    e.printStackTrace();
                    if (callback != null)
                        callback.onFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports the HTTP status when there is a network response, otherwise the error
                // message.
                FlurryObject.logCrash(1660,userId + " refreshFirebaseToken failed at : "+System.currentTimeMillis()+" with volley err: "+ (error.networkResponse != null ? error.networkResponse.statusCode : error.getMessage()));
                Logg.logDebug("ERROR", "Failed to fetch token from server : " + error.getLocalizedMessage());
                if (callback != null)
                    callback.onFailure();
            }
        }, null, null);
    }

    /**
     * When both coordinates are zero, nothing is sent, yet the callback reports
     * success so callers do not wait on it.
     */
    public void syncLocationWithServer(final NetworkCallback callback, boolean isForceUpdate) {
        // No user id means an early return without any callback call, unlike the zero-coordinate
        // case below.
        if (!hasUserId()) return;
        String url = Router.User.locationUpdate();
        JSONObject params = new JSONObject();
        try {
            if (longitude != 0 || latitude != 0) {
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                // Lets the server tell a location the user chose apart from an automatic one.
                params.put("isLocationByUserAction", isForceUpdate);
            } else {
                if (callback != null)
                    callback.onSuccess();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logg.logError("MAIN", "Sending  serverLocationPush");
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logForcedError("MAIN", "Successfully synced location with server : " + response.toString());
                if (callback != null)
                    callback.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logDebug("ERROR", "Failed to sync location with server : " + error.getLocalizedMessage());
                if (callback != null)
                    callback.onFailure();
            }
        }, null);
    }

    /**
     * Same test as hasUserId, written as one expression.
     */
    public boolean isLoggedIn() {
        return !(userId == null || userId.isEmpty());
    }

    /**
     * Expects userType to be non-null; the loaders always give it a value, NONE if nothing else.
     */
    public boolean hasUserType() {
        return !userType.equals(Constants.UserType.NONE);
    }

    /**
     * This checks that both coordinates are non-zero, while the sync paths send any position but
     * 0,0.
     */
    public boolean hasLocation() {
        return latitude != 0 && longitude != 0;
    }

    public boolean isLocationGroupAdded() {
        return isLocationGroupAdded;
    }

    /**
     * Unboxes userAuthorized, which the loaders leave true or false rather than null. Every other
     * user type, including NONE, is unauthorized.
     */
    public boolean isAuthorized() {
        switch (userType) {
            case USER:
                return userAuthorized;
            case SERVICEADMIN:
                return userAuthorized;
            default:
                return false;
        }
    }

    public boolean isUser() {
        return userType.equals(Constants.UserType.USER);
    }

    /**
     * Calling equals on the constant keeps a null parentType from throwing and returns false.
     */
    public boolean isParent() {
        return Constants.ParentType.PARENT.equals(parentType);
    }

    public boolean isServiceAdmin() {
        return userType.equals(Constants.UserType.SERVICEADMIN);
    }

    /**
     * After clearUser authProvider is "", so all three provider checks return false.
     */
    public boolean isFacebookAuth() {
        return authProvider.equals("facebook");
    }

    public boolean isGoogleAuth() {
        return authProvider.equals("google");
    }

    public boolean isWeHiveAuth() {
        return authProvider.equals("wehive");
    }

    public Constants.UserType getUserType() {
        return userType;
    }

    public String getHomeScreen() {
        return homeScreen;
    }

    public void setHomeScreen(String homeScreen) {
        this.homeScreen = homeScreen;
    }

    public void setPhoneContactsInitiated(Boolean phoneContactsInitiated) {
        this.phoneContactsInitiated = phoneContactsInitiated;
    }

    public boolean hasUserId() {
        if (userId == null) return false;
        return !userId.isEmpty();
    }

    /**
     * Resets the identity and auth fields and saves them. Phone, pictures, location, gcmId and
     * counters stay. A null userId is removed from prefs by put, so the next loadFromPrefs reads
     * "", and hasUserId then blocks the sync methods.
     */
    public void clearUser() {
        userId = null;
        authProvider = "";
        xmppPass = "";
        fireCusToken = "";
        email = "";
        token = "";
        refreshToken = "";
        name = "";
        userType = Constants.UserType.NONE;
        doctorType = "";
        parentType = Constants.ParentType.NONE;
        saveToPrefs();
    }


    /**
     * Builds audience tags for targeting. For example, a USER who is a PARENT and male gets [all,
     * allparents, parent, allgender, male]. Any other user type gets only all, allgender and a
     * gender tag.
     */
    public List<String> getAudienceTags() {
        List<String> tags = new ArrayList<>();

        tags.add("all");

        switch (userType) {
            case USER:
                tags.add("allparents");
                switch (parentType) {
                    case PARENT:
                        tags.add("parent");
                        break;
                    case PLANNING:
                        tags.add("planning");
                        break;
                    case EXPECTING:
                        // EXPECTING then falls through to default, where the break leaves the
                        // inner switch.
                        tags.add("expecting");
                    default:
                        break;
                }
                break;
        }

        tags.add("allgender");
        // Unboxes isMale; the loaders never leave it null.
        if (isMale)
            tags.add("male");
        else
            tags.add("female");

        return tags;

    }

    /**
     * Saves the whole profile, not only the new id.
     */
    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
        saveToPrefs();
    }

    /**
     * Unboxes isSpammer, which the loaders always set to true or false.
     */
    public boolean isSpammer() {
        return isSpammer;
    }

    /**
     * Ignored without a user id, or when both coordinates are zero. The old position is
     * captured before the fields are overwritten, so the distance check compares old with new.
     */
    public void updateLocation(double latitude, double longitude, boolean actionByUser) {
        // Without a user id the new coordinates are dropped, not just left unsynced.
        if (!hasUserId()) return;

        if (latitude != 0 || longitude != 0) {
            boolean locationChanged = false;
            // Taken from the stored values before they are overwritten, so it holds the previous
            // position.
            Location firstLoc = new Location("First");
            firstLoc.setLatitude(this.latitude);
            firstLoc.setLongitude(this.longitude);

            // Exact double comparison: any change in the reading counts as a move.
            if (latitude != this.latitude) {
                this.latitude = latitude;
                locationChanged = true;
            }
            if (longitude != this.longitude) {
                this.longitude = longitude;
                locationChanged = true;
            }

            // A user action saves and broadcasts even when the coordinates are the same.
            if (locationChanged || actionByUser) {
                saveToPrefs();
                LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder.inputLocation().toIntent());
                // Built from the new arguments. For example, moving from 12.9716,77.5946 to
                // 12.9716,77.6946 is about 10.8 km at that latitude, above the 10000 m limit, so
                // it syncs. A first fix away from 0,0 is also far enough.
                Location sndLoc = new Location("Second");
                sndLoc.setLatitude(latitude);
                sndLoc.setLongitude(longitude);

                // Push to the server only after a move of more than 10 km or on user action
                if (sndLoc.distanceTo(firstLoc) > 10000 || actionByUser)
                    syncLocationWithServer(null, actionByUser);
            }
        }

    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * highestLevel only rises and stays in memory. levelObject is replaced and saved only when its
     * "level" string parses higher, so stored "3" with incoming "5" is replaced, while incoming
     * "3" is ignored. Both level strings must parse as integers, or NumberFormatException is
     * thrown.
     */
    public void updateLevel(LevelObject levelObject, int level) {
        if (level >= highestLevel) {
            highestLevel = level;
        }

        if (this.levelObject == null || Integer.parseInt(levelObject.level) > Integer.parseInt(this.levelObject.level)) {
            this.levelObject = levelObject;
            saveToPrefs();
        }
    }

    /**
     * Posts profilePic under "profilePicture" and takes the server's returned value when one is
     * present, keeping the old value otherwise. The result is not saved; saveProfilePictures does
     * that. The callback is used without a null check.
     */
    public void uploadProfilePicture(final NetworkCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("profilePicture", profilePic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendRequest(Router.User.Update.profilePicUpdate(), data, new NetworkResponseCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    profilePic = response.has("profilePicture") ? response.getString("profilePicture") : profilePic;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess();
            }

            @Override
            public void onError(VolleyError error) {
                callback.onFailure();
            }
        });
    }

    /**
     * Posts to the given URL and passes the response or error to the callback; a null callback
     * means the result is ignored.
     */
    public void sendRequest(String url, JSONObject params, final NetworkResponseCallBack callback) {
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, null);
    }


}
