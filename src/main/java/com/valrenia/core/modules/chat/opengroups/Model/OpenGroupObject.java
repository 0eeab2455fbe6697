/*
 * Converts an open group between org.json data and a serializable holder, and compares groups by
 * id. fromJson reads the server fields with defaults for absent keys, fromJsonArray and
 * toJsonArray map whole lists, and toJson writes a partly different key set that is then passed
 * through JSONUtils.normalize. The fields locationText and peopleGoingText are only written, never
 * read by fromJson, while address is only read.
 */
package com.valrenia.core.modules.chat.opengroups.Model;

import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGroupObject implements Serializable {

  public String name;
  public String address;
  public String groupId;
  public int usersNum;
  public int friendsNum;
  public boolean userGoing, isPart;
  public String groupPic;
  public String createdBy;
  /**
   * Starts as UNKNOWN so toJson can call getLabel even on an object that was not built by
   * fromJson.
   */
  public Constants.ActivityLevel activityLevel = Constants.ActivityLevel.UNKNOWN;
  public String locationText;
  public String peopleGoingText;

  public static OpenGroupObject fromJson(JSONObject jsonObject) {

    OpenGroupObject object;
    try {
      object = new OpenGroupObject();
      object.groupId = jsonObject.has("groupId") ? jsonObject.getString("groupId") : "";
      object.name = jsonObject.has("name") ? jsonObject.getString("name") : "";
      object.address = jsonObject.has("address") ? jsonObject.getString("address") : "";
      object.groupPic = jsonObject.has("groupPic") ? jsonObject.getString("groupPic") : "";
      // Absent boolean and numeric keys default to false and 0; a present value that cannot be
      // read as the requested type throws and is handled by the catch below.
      object.userGoing = jsonObject.has("userGoing") && jsonObject.getBoolean("userGoing");
      object.isPart = jsonObject.has("isPart") && jsonObject.getBoolean("isPart");
      object.usersNum = jsonObject.has("usersNum") ? jsonObject.getInt("usersNum") : 0;
      object.friendsNum = jsonObject.has("friendsNum") ? jsonObject.getInt("friendsNum") : 0;
      object.createdBy = jsonObject.has("createdBy") ? jsonObject.getString("createdBy") : "";
      object.activityLevel =
          jsonObject.has("activityLevel")
              ? Constants.ActivityLevel.fromLabel(jsonObject.getString("activityLevel"))
              : Constants.ActivityLevel.UNKNOWN;
    } catch (JSONException e) {
      e.printStackTrace();
      // Rethrowing as an unchecked exception means the JSONException catch in fromJsonArray does
      // not see it, so one malformed element stops the whole array parse instead of being skipped.
      throw new RuntimeException(e);
    }
    return object;
  }

  public static ArrayList<OpenGroupObject> fromJsonArray(JSONArray jsonArray) {
    ArrayList<OpenGroupObject> arrayList = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        arrayList.add(fromJson(jsonArray.getJSONObject(i)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return arrayList;
  }

  public static JSONObject toJson(OpenGroupObject object) {
    JSONObject obj = new JSONObject();
    try {

      obj.put("userGoing", object.userGoing);
      obj.put("usersNum", object.usersNum);
      obj.put("friendsNum", object.friendsNum);
      obj.put("createdBy", object.createdBy);
      obj.put("groupPic", object.groupPic);
      obj.put("groupId", object.groupId);
      obj.put("name", object.name);
      obj.put("locationText", object.locationText);
      obj.put("peopleGoingText", object.peopleGoingText);
      obj.put("isPart", object.isPart);
      obj.put("activityLevel", object.activityLevel.getLabel());

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return JSONUtils.normalize(obj);
  }

  public static JSONArray toJsonArray(ArrayList<OpenGroupObject> objects) {
    JSONArray arr = new JSONArray();
    // A null list yields an empty array rather than an exception.
    if (objects == null) return arr;
    for (int i = 0; i < objects.size(); i++) {
      arr.put(toJson(objects.get(i)));
    }
    return arr;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    OpenGroupObject that = (OpenGroupObject) o;
    // Equality rests only on groupId, so two parsed copies of one group with different counts
    // still compare equal.
    return groupId.equals(that.groupId);
  }

  public String getName() {
    return name;
  }

  public String getGroupPic() {
    return groupPic;
  }

  public String getAddress() {
    return address;
  }

  public long getUsersNum() {
    return usersNum;
  }

  public long getFriendsNum() {
    return friendsNum;
  }

  public boolean hasAddress() {
    // An address parsed as absent is the empty string, which this treats the same as null.
    return address != null && !address.isEmpty();
  }

  public boolean isUserGoing() {
    return userGoing;
  }
}
