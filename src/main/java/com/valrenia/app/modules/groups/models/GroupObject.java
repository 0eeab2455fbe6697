/*
 * Builds a group model from one JSON object, filling each field from its key or a default when the
 * key is absent. Type and membership strings become enums through parse methods that fall back to
 * NONE for any unknown text. The boolean helpers read only membership or groupType, so view code
 * decides Join and member UI from these. A JSONException at any step stops the rest of parsing:
 * fields after the failing key keep Java defaults (null strings, null groupType or membership,
 * zero count) while the object is still returned.
 */
package com.valrenia.app.modules.groups.models;

import com.valrenia.core.models.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupObject implements Serializable{
    public String groupId;
    public String name;
    public String description;
    public String coverPic;
    enum GroupType {OPEN,CLOSED,AUTO,NONE;
        /**
         * A null data throws NullPointerException from toUpperCase, which this catch does not
         * handle.
         */
        static GroupType parse(String data){
            try {
                return GroupType.valueOf(data.toUpperCase());
            }catch (IllegalArgumentException e){
                return NONE;
            }

        }
    }
    public enum Membership {JOINED,LEFT,REMOVED,ADMIN,PENDING,NONE;
        /**
         * Example: "joined" becomes JOINED, while "banned" matches no constant, so valueOf throws
         * and NONE is returned.
         */
        public static Membership parse(String data){
            try {
                return Membership.valueOf(data.toUpperCase(Locale.ROOT));
            }catch (IllegalArgumentException e){
                return NONE;
            }
        }

        /**
         * True for the same two states as isMember, ADMIN and JOINED; PENDING counts as inactive.
         */
        public boolean isActive() {
            return this == ADMIN || this == JOINED;
        }
    }
    public GroupType groupType;
    public int memberCount;
    public Membership membership;
    /**
     * Starts empty, so a group without an "admins" key still has a usable list.
     */
    public ArrayList<User> admins = new ArrayList<>();
    public static GroupObject fromJson(JSONObject data){
        GroupObject gp = new GroupObject();
        try {
            gp.groupId = data.has("groupId") ? data.getString("groupId") : "";
            gp.name = data.has("name") ? data.getString("name") : "";
            gp.description = data.has("description")  ? data.getString("description") : "";
            gp.coverPic = data.has("coverPic")  ? data.getString("coverPic") : "";
            // A missing key passes "none", which parses to NONE, so this field is non-null unless
            // an earlier key threw.
            gp.groupType = GroupType.parse(data.has("groupType")  ? data.getString("groupType") : "none");
            gp.memberCount = data.has("memberCount")  ? data.getInt("memberCount") : 0;
            // The JSON key is "membershipStatus" while the field is membership.
            gp.membership = Membership.parse(data.has("membershipStatus") ? data.getString("membershipStatus") : "none");

            if (data.has("admins")) {
                // Admins already added stay in the list if a later element fails to parse.
                JSONArray array = data.getJSONArray("admins");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject adminInfo = array.getJSONObject(i);
                    User user = User.fromJSON(adminInfo);
                    gp.admins.add(user);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gp;
    }

    public boolean isMember() {
        return (this.membership == Membership.JOINED || this.membership == Membership.ADMIN );
    }
    /**
     * REMOVED, PENDING, JOINED and ADMIN all return false, so only NONE and LEFT allow joining.
     */
    public boolean canJoin() {
        return  (this.membership == Membership.NONE || this.membership == Membership.LEFT);
    }
    /**
     * ADMIN is not included, unlike isMember.
     */
    public boolean isPendingOrJoined() {
        return (this.membership == Membership.PENDING || this.membership == Membership.JOINED);
    }
    public boolean isOpen() {
        return this.groupType == GroupType.OPEN;
    }
}
