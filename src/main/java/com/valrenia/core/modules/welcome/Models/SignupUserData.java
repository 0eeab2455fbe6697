package com.valrenia.core.modules.welcome.Models;

import com.facebook.AccessToken;
import com.valrenia.core.models.SocialLocation;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a social sign-in (Facebook or Google) gave about the user, kept in SharedPrefs until the
 * kid input screens add the kid and the signup is sent. The Facebook access token is held in
 * memory only; the token string is saved.
 */
public class SignupUserData {

    private String name;
    private String email;
    private String phone;
    private String address;
    private String profilePic;
    private boolean facebookLogin;
    private boolean emailLogin;
    private String facebookId;
    private String googleId;
    private String facebookToken;
    private String googleToken;
    private AccessToken accessToken;
    private boolean isMale;
    private Boolean isSocialAccountMale;
    private long birthDate;
    private ArrayList<SocialLocation> socialLocations = new ArrayList<>();
    private Kid kid;
    private boolean emptyFacebookEmail;

    /**
     * Returns the saved data, or null when nothing was saved since the last reset of the prefs.
     */
    public static SignupUserData loadFromPrefs() {
        JSONObject json = SharedPrefs.getInstance().signupUserData;
        if (json == null || json.length() == 0) {
            return null;
        }
        return fromJson(json);
    }

    public void saveToPrefs() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.signupUserData = toJson();
        prefs.saveSignupUserData();
    }

    public static SignupUserData fromJson(JSONObject json) {
        SignupUserData data = new SignupUserData();
        data.name = json.optString("name", null);
        data.email = json.optString("email", null);
        data.phone = json.optString("phone", null);
        data.address = json.optString("address", null);
        data.profilePic = json.optString("profilePic", null);
        data.facebookLogin = json.optBoolean("isFacebookLogin", false);
        data.emailLogin = json.optBoolean("isEmailLogin", false);
        data.facebookId = json.optString("facebookId", null);
        data.googleId = json.optString("googleId", null);
        data.facebookToken = json.optString("facebookToken", null);
        data.googleToken = json.optString("googleToken", null);
        data.isMale = json.optBoolean("isMale", false);
        data.isSocialAccountMale = json.has("isSocialAccountMale") ? json.optBoolean("isSocialAccountMale") : null;
        data.birthDate = json.optLong("birthDate", 0L);
        if (json.has("socialLocations")) {
            data.socialLocations = SocialLocation.listFromJson(json.optJSONArray("socialLocations"));
        }
        if (json.has("kid")) {
            data.kid = Kid.fromJson(json.optJSONObject("kid"));
        }
        data.emptyFacebookEmail = json.optBoolean("emptyFacebookEmail", false);
        return data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("email", email);
            json.put("phone", phone);
            json.put("address", address);
            json.put("profilePic", profilePic);
            json.put("isFacebookLogin", facebookLogin);
            json.put("isEmailLogin", emailLogin);
            json.put("facebookId", facebookId);
            json.put("googleId", googleId);
            json.put("facebookToken", facebookToken);
            json.put("googleToken", googleToken);
            json.put("isMale", isMale);
            if (isSocialAccountMale != null) {
                json.put("isSocialAccountMale", isSocialAccountMale);
            }
            json.put("birthDate", birthDate);
            if (socialLocations != null && socialLocations.size() > 0) {
                try {
                    json.put("socialLocations", SocialLocation.listToJson(socialLocations));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (kid != null) {
                json.put("kid", kid.toJson());
            }
            json.put("emptyFacebookEmail", emptyFacebookEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public boolean isFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(boolean facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public boolean isEmailLogin() {
        return emailLogin;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    /**
     * The id of the social account the user signed in with.
     */
    public String getLoginId() {
        return facebookLogin ? facebookId : googleId;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    /**
     * The token of the social account the user signed in with.
     */
    public String getLoginToken() {
        return facebookLogin ? facebookToken : googleToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setMale(boolean male) {
        this.isMale = male;
    }

    /**
     * Null when the social account gave no gender.
     */
    public Boolean getIsSocialAccountMale() {
        return isSocialAccountMale;
    }

    public void setIsSocialAccountMale(Boolean isSocialAccountMale) {
        this.isSocialAccountMale = isSocialAccountMale;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Long birthDate) {
        this.birthDate = birthDate == null ? 0L : birthDate;
    }

    public ArrayList<SocialLocation> getSocialLocations() {
        return socialLocations;
    }

    public void setSocialLocations(ArrayList<SocialLocation> socialLocations) {
        this.socialLocations = socialLocations;
    }

    public Kid getKid() {
        return kid;
    }

    public void setKid(Kid kid) {
        this.kid = kid;
    }

    /**
     * "expecting" when the kid entered at signup is not born yet, "parent" otherwise; null before a
     * kid is set.
     */
    public String getParentType() {
        if (kid == null) {
            return null;
        }
        return Boolean.TRUE.equals(kid.unborn) ? "expecting" : "parent";
    }

    public boolean isEmptyFacebookEmail() {
        return emptyFacebookEmail;
    }

    public void setEmptyFacebookEmail(boolean emptyFacebookEmail) {
        this.emptyFacebookEmail = emptyFacebookEmail;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
