/*
 * Represents another user in a connection list, built from JSON on top of PublicUser.PhotoProfile,
 * with doctor, service-provider and chat-active flags and a Connection relation. Lists of these
 * sort by name through compareTo, and two entries are equal when their user ids match ignoring
 * case. getDisplayName picks a caption from UserUtils checks and, for ordinary users, from their
 * kids through KidUtils.
 */
package com.valrenia.core.models;

import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.utils.utils.UserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionUser extends PublicUser.PhotoProfile implements Comparable {

    public boolean isDoctor;

    @Override
    public int compareTo(Object another) {
        return compareByName((ConnectionUser) another);
    }

    @Override
    public boolean equals(Object other){
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        ConnectionUser that = (ConnectionUser)other;
        // Ids "AB" and "ab" count as the same user.
        return this.userId.equalsIgnoreCase(that.userId);
    }


    /**
     * The connection is always NOT_CONNECTED here. isDoctor and isServiceProvider are set by
     * comparing the raw userType string, ignoring case, separately from the enum lookup. A missing
     * activeOnChat counts as active, and the picture is read from the lower-case "profilepic" key.
     */
    public static ConnectionUser fromJson(JSONObject jsonObject) {
        ConnectionUser user = new ConnectionUser();

        try {
            user.name = jsonObject.has("name") ? jsonObject.getString("name") : null;
            user.userId = jsonObject.has("userId") ? jsonObject.getString("userId") : null;
            user.connection = Connection.NOT_CONNECTED;
            user.profilePic = jsonObject.has("profilepic") ?  jsonObject.getString("profilepic") : null;
            user.userType = jsonObject.has("userType") ? (Constants.UserType.fromKey(jsonObject.getString("userType"))) : Constants.UserType.NONE;
            user.parentType = jsonObject.has("parentType") ? ( Constants.ParentType.fromKey(jsonObject.getString("parentType"))) : Constants.ParentType.NONE;
            user.kids = jsonObject.has("kidsMetaData") ? Kid.listFromJson(jsonObject.getJSONArray("kidsMetaData")) : new ArrayList<Kid>();
            user.isDoctor = jsonObject.has("userType") && jsonObject.getString("userType").equalsIgnoreCase("doctor");
            user.isServiceProvider = jsonObject.has("userType") && jsonObject.getString("userType").equalsIgnoreCase("serviceProvider");
            user.isMale = jsonObject.has("isMale") && jsonObject.getBoolean("isMale");
            user.isChatActive = !jsonObject.has("activeOnChat") || jsonObject.getBoolean("activeOnChat");
            user.userPoints = jsonObject.has("userPoints") ? jsonObject.getInt("userPoints") : 0;
            user.userLevel = jsonObject.has("userLevel") ? jsonObject.getInt("userLevel") : 0;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Elements that are not JSON objects are skipped.
     */
    public static ArrayList<ConnectionUser> fromJsonArray(JSONArray jsonArray) {
        ArrayList<ConnectionUser> users = new ArrayList<>();

        for(int i = 0 ; i < jsonArray.length() ; ++i) {
            try {
                users.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return users;
    }

    public boolean isServiceProvider;

    public int compareByName(ConnectionUser other) {
        return this.name.compareTo(other.name);
    }

    public boolean isChatActive;

    /**
     * The checks run in order, so the current user shows as "Yourself" even if the id is also a
     * support id. A USER type gets a description of the kids and gender from KidUtils; any other
     * type, or no type, gives an empty string.
     */
    public String getDisplayName() {
        if(UserUtils.isCurrentUser(this)) {
            return "Yourself";
        } else if(UserUtils.isSupportId(this.userId)) {
            return "Support";
        } else if(UserUtils.isAdminId(this.userId)) {
            return "Admin";
        }else if(this.userType != null) {
            switch(this.userType) {
                case USER:
                    return KidUtils.describeParents(this.kids, this.isMale);
                default:
                    return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Each relation supplies its own label, and NOT_CONNECTED has an empty one.
     */
    public enum Connection
    {
        FOLLOWER
                {
                    @Override
                    public String getLabel() {
                        return "Follower";
                    }},
        FOLLOWING
                {
                    @Override
                    public String getLabel() {
                        return "Following";
                    }},
        BOTH {
            @Override
            public String getLabel() {
                return "Following and follower";
            }
        },
        NOT_CONNECTED {
            @Override
            public String getLabel() {
                return "";
            }}
        ;

        public abstract String getLabel();

    }

    public Connection connection;

}
