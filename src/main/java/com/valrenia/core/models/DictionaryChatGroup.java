/*
 * Holds one chat group's details and converts it to and from JSON. fromJson reads each key only if
 * it is present. Missing strings become null, except address, which becomes "". A missing
 * timeFetched becomes 0 and a missing isAdmin becomes false. The type string controls several
 * things: the meetup-only fields are read and written only when type is "meetup", and isAuto,
 * isPublic, isMeetup and getIconRes all compare against it. A JSONException is printed, and the
 * object filled up to that point is still returned.
 */
package com.valrenia.core.models;

import com.valrenia.core.R;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryChatGroup {

    /**
     * These constants are compared with equals against the type field. Any other value, including
     * null, matches none of them.
     */
    static String TYPE_AUTO = "auto";
    static String TYPE_PRIVATE = "private";
    static String TYPE_PUBLIC = "public";
    static String TYPE_MODERATED = "moderated";
    static String TYPE_MEETUP = "meetup";


    public String groupId;
    public String name;
    public String groupPic;
    public String coverPic;
    public String type;
    public long timeFetched;
    public boolean isAdmin;


    public String address;
    /**
     * A boxed Long. It stays null unless fromJson parsed a group whose type is "meetup".
     */
    public Long eventTime;
    public String peopleGoingText;
    public String shareId;

    /**
     * Placeholder group with only a display name. Every other field keeps its default, so type is
     * null and none of the isX checks match.
     */
    public static DictionaryChatGroup unavailable() {
        DictionaryChatGroup group = new DictionaryChatGroup();
        group.name = "name not available";
        return group;
    }

    public static DictionaryChatGroup fromJson(JSONObject groupObj) {
        DictionaryChatGroup group = new DictionaryChatGroup();
        // A JSONException stops parsing at the failing key. Fields set before it are kept, and
        // later fields keep their defaults.
        try {
            group.name = groupObj.has("name") ? groupObj.getString("name") : null;
            group.type = groupObj.has("type") ? groupObj.getString("type") : null;

            group.groupPic = groupObj.has("groupPic") ? groupObj.getString("groupPic") : null;
            group.coverPic = groupObj.has("coverPic") ? groupObj.getString("coverPic") : null;
            group.groupId = groupObj.has("groupId") ? groupObj.getString("groupId") : null;
            group.timeFetched = groupObj.has("timeFetched") ? groupObj.getLong("timeFetched") : 0;
            group.address = groupObj.has("address") ? groupObj.getString("address") : "";
            // The && short-circuits, so an absent key gives false without calling getBoolean.
            group.isAdmin = groupObj.has("isAdmin") &&  groupObj.getBoolean("isAdmin");
            group.shareId = groupObj.has("shareId") ? groupObj.getString("shareId") : null;

            /**
             *  Parse Meetup group related data
             */
            if(TYPE_MEETUP.equals(group.type)) {
                // For a meetup group without the key, 0 is autoboxed. For any other group type
                // this line is skipped and eventTime stays null.
                group.eventTime = groupObj.has("eventTime") ? groupObj.getLong("eventTime") : 0;
                group.peopleGoingText = groupObj.has("peopleGoingText") ? groupObj.getString("peopleGoingText") : "";
            }


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return group;
    }

    /**
     * An element that is not an object makes getJSONObject throw and is skipped. The result can
     * therefore be shorter than the array.
     */
    public static ArrayList<DictionaryChatGroup> fromJsonArray(JSONArray array) {
        ArrayList<DictionaryChatGroup> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                result.add(fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", this.name);
            obj.put("coverPic", this.coverPic);
            obj.put("groupPic", this.groupPic);
            obj.put("type", this.type);
            obj.put("groupId", this.groupId);
            obj.put("timeFetched", this.timeFetched);
            obj.put("address", this.address);
            obj.put("isAdmin", this.isAdmin);
            obj.put("shareId", this.shareId);

            // Mirrors fromJson, so meetup keys are written only when type is "meetup".
            if(TYPE_MEETUP.equals(type)) {
                obj.put("eventTime", eventTime);
                obj.put("peopleGoingText", this.peopleGoingText );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(obj);
    }


    public boolean isAuto() {
        return TYPE_AUTO.equals(type);
    }

    public boolean isPublic() {
        return TYPE_PUBLIC.equals(type);
    }


    /**
     * Private, moderated, meetup and null types all end with the default drawable. For example,
     * type "auto" overwrites it with group_chat_icon.
     */
    public int getIconRes() {
        int iconRid = R.drawable.def_coverpic_creategroup;

        if (TYPE_PRIVATE.equals(type))
            iconRid = R.drawable.def_coverpic_creategroup;
        if (TYPE_AUTO.equals(type))
            iconRid = R.drawable.group_chat_icon;
        if (TYPE_PUBLIC.equals(type))
            iconRid = R.drawable.open_groups_icon;

        return iconRid;
    }

    public boolean isMeetup() {
        return TYPE_MEETUP.equals(type);
    }

    /**
     * Unboxes eventTime, so it needs a non-null value, as fromJson sets for meetup groups. A null
     * value throws NullPointerException here.
     */
    public long getEventTime() {
        return this.eventTime;
    }


}
