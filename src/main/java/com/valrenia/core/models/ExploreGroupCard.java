/*
 * Represents a feed card with a title, subtext, interaction flags and a list of open groups, and
 * converts it to and from JSON. fromJson delegates the nested parts to Flags.fromJson and
 * OpenGroupObject.fromJsonArray. Any missing key leaves its field null. toJson reverses the
 * mapping.
 */
package com.valrenia.core.models;

import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreGroupCard implements Serializable {

	public String postId;
	public String title;
	public String subText;
	public Flags flags;
	public ArrayList<OpenGroupObject> groups;

	public static ExploreGroupCard fromJson(JSONObject jsonObject) {

		ExploreGroupCard post = new ExploreGroupCard();
		try {
			post.postId = jsonObject.has("postId") ? jsonObject.getString("postId") : null;
			post.title = jsonObject.has("title") ? jsonObject.getString("title") : null;
			post.subText = jsonObject.has("subText") ? jsonObject.getString("subText") : null;
			post.flags = jsonObject.has("flags") ? Flags.fromJson(jsonObject.getJSONObject("flags")) : null;

			// A missing "groups" key leaves groups null rather than empty. toJson checks for null
			// before looping.
			post.groups = jsonObject.has("groups") ? OpenGroupObject.fromJsonArray(jsonObject.getJSONArray("groups")) : null;


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post;
	}

	/**
	 * Null flags are omitted and null groups serialise as an empty array. Put errors
	 * are swallowed and the partial object is returned.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("postId", this.postId);
			obj.put("title", this.title);
			obj.put("subText", this.subText);

			obj.put("flags", this.flags != null ? this.flags.toJson() : null);

			JSONArray grps = new JSONArray();
			if (groups != null) {
				for(OpenGroupObject grp : groups) {
					// Each group is converted by the static OpenGroupObject.toJson, which takes
					// the group as its argument.
					grps.put(OpenGroupObject.toJson(grp));
				}
			}
			obj.put("groups", grps);

		} catch (JSONException e) {
		}
		return obj;
	}

}
