/*
 * Holds one notification record, with an optional popup part, and converts it to and from org.json
 * objects. fromJson copies each known key into a public field, fromJsonArray applies it to every
 * element of an array, and toJson writes the fields back under the same key names. compareTo
 * orders records by timestamp, oldest first, so a list of them can be sorted with
 * Collections.sort.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOld implements Comparable
{

    public String notificationId;

    public String userId;
    public String action;

    public String parentTargetId;

    public String targetType;
    public String targetId;

    public String title;
    public String body;

    public String imageUrl;

    public Long timestamp;

    public String popupMessage;
    public String popupTitle;
    public String popupSmallTitle;
    public String popupType;
    public ArrayList<String> popupImageUrls;
    public String popupButtonMessage;
    public String popupAction;
    public String extra;

    public String userName;

    public NotificationOld()
    {

    }

    /**
     * Each field is read only when its key is present and otherwise stays null, with two
     * exceptions: popupType becomes "" and popupImageUrls becomes an empty list. All reads share
     * one try block. If any getter throws a JSONException, every later assignment is skipped, and
     * the record comes back filled only up to that key.
     */
    public static NotificationOld fromJson(JSONObject _json)
    {
        NotificationOld notification=new NotificationOld();

        try
        {
            notification.notificationId= _json.has("notificationId") ? _json.getString("notificationId") : null;
            notification.userId= _json.has("userId") ? _json.getString("userId") : null;
            notification.userName=_json.has("userName") ? _json.getString("userName") : null;

            notification.action=_json.has("action") ? _json.getString("action") : null;
            notification.parentTargetId=_json.has("parentTargetId") ? _json.getString("parentTargetId") : null;
            notification.targetType=_json.has("targetType") ? _json.getString("targetType") : null;

            notification.targetId=_json.has("targetId") ? _json.getString("targetId") : null;
            notification.title=_json.has("title") ? _json.getString("title") : null;

            notification.body=_json.has("body") ? _json.getString("body") : null;

            notification.imageUrl=_json.has("imageUrl") ? _json.getString("imageUrl") : null;

            // timestamp is boxed, so a missing key leaves it null rather than 0.
            notification.timestamp=_json.has("timestamp") ? _json.getLong("timestamp") : null;
            notification.popupButtonMessage=_json.has("popupButtonMessage") ? _json.getString("popupButtonMessage") : null;
            notification.popupMessage=_json.has("popupMessage") ? _json.getString("popupMessage") : null;
            notification.popupTitle=_json.has("popupTitle") ? _json.getString("popupTitle") : null;
            notification.popupSmallTitle=_json.has("popupSmallTitle") ? _json.getString("popupSmallTitle") : null;
            notification.popupAction=_json.has("popupAction") ? _json.getString("popupAction") : null;

            notification.popupType=_json.has("popupType") ? _json.getString("popupType") : "";
            notification.extra=_json.has("extra") ? _json.getString("extra") : null;

            notification.popupImageUrls=new ArrayList<>();
            notification.popupImageUrls= _json.has("popupImageUrls") ? JSONUtils.toStringList(_json.getJSONArray("popupImageUrls")) : new ArrayList<String>();

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * fromJson catches its own errors, so only getJSONObject can throw here. An element that is
     * not an object is logged and skipped, which means the result may be shorter than the input
     * array.
     */
    public static ArrayList<NotificationOld> fromJsonArray(JSONArray _jsonArray)
    {
        ArrayList<NotificationOld> arrayList=new ArrayList<>();

        for(int i=0;i<_jsonArray.length();i++)
        {
            try {
                arrayList.add(NotificationOld.fromJson(_jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return arrayList;
    }

    public JSONObject toJson()
    {
        JSONObject _json=new JSONObject();
        try
        {
            // org.json's put removes the key when given a null value, so unset fields are left out
            // of the output rather than written as null.
            _json.put("notificationId",notificationId);
            _json.put("userId",userId);
            _json.put("action",action);
            _json.put("userName", userName);

            _json.put("parentTargetId",parentTargetId);
            _json.put("targetType",targetType);
            _json.put("targetId",targetId);

            _json.put("title",title);

            _json.put("body",body);
            _json.put("imageUrl",imageUrl);

            _json.put("timestamp",timestamp);
            _json.put("popupButtonMessage",popupButtonMessage);
            _json.put("popupMessage", popupMessage);
            _json.put("popupTitle", popupTitle);
            _json.put("popupSmallTitle", popupSmallTitle);
            _json.put("popupType", popupType);

            _json.put("popupAction", popupAction);

            // The image list is written only when it holds at least one URL. An empty list and a
            // null list both produce no popupImageUrls key.
            if(popupImageUrls!=null && popupImageUrls.size()!=0)
                _json.put("popupImageUrls", JSONUtils.toJsonArray(popupImageUrls));

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(_json);
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable forces a cast, so passing anything other than a NotificationOld
        // throws ClassCastException.
        return compareTimestamp((NotificationOld) o);
    }

    /**
     * Returns -1, 0 or 1 by ascending timestamp, so 100 against 250 gives -1. Both timestamps are
     * unboxed for the < test, so both must be non-null.
     */
    public int compareTimestamp(NotificationOld another) {

        if (this.timestamp < another.timestamp) {
            return -1;
        } else if (this.timestamp.equals(another.timestamp)) {
            return 0;
        } else {
            return 1;
        }
    }

}
