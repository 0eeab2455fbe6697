/*
 * Converts a group category between an org.json object and a plain serializable holder. fromJson
 * reads four keys, fromJsonArray applies it to each array element, and toJson writes the same keys
 * back, so a parsed category serializes with its original key names.
 */
package com.valrenia.core.modules.chat.opengroups.Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCategoryObject implements Serializable {

  public String type;
  public String name;
  public String pic;
  public boolean locationRequired;

  public static GroupCategoryObject fromJson(JSONObject jsonObject) {
    GroupCategoryObject object = new GroupCategoryObject();
    try {
      // Absent string keys become a single space rather than null, so callers can read these
      // fields without a null check.
      object.name = jsonObject.has("name") ? jsonObject.getString("name") : " ";
      object.type = jsonObject.has("type") ? jsonObject.getString("type") : " ";
      object.pic = jsonObject.has("pic") ? jsonObject.getString("pic") : " ";
      // The wire key is "locationRequire" in both directions, while the field is locationRequired;
      // an absent key yields false.
      object.locationRequired =
          jsonObject.has("locationRequire") && jsonObject.getBoolean("locationRequire");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }

  public static ArrayList<GroupCategoryObject> fromJsonArray(JSONArray jsonArray) {
    ArrayList<GroupCategoryObject> arrayList = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        arrayList.add(fromJson(jsonArray.getJSONObject(i)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return arrayList;
  }

  public static JSONObject toJson(GroupCategoryObject object) {
    JSONObject obj = new JSONObject();
    try {
      obj.put("type", object.type);
      obj.put("name", object.name);
      obj.put("pic", object.pic);
      obj.put("locationRequire", object.locationRequired);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return obj;
  }
}
