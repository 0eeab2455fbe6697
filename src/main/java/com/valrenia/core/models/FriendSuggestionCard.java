/*
 * Represents a feed card suggesting users to befriend, with a title and interaction flags, and
 * converts it to and from JSON. fromJson parses the users through DictionaryUser.fromJsonArray, so
 * elements can be full objects or bare user IDs. toJson writes each user back through
 * DictionaryUser.toJson.
 */
package com.valrenia.core.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendSuggestionCard implements Serializable {

	public String postId;
	public String title;
	public Flags flags;
	public ArrayList<DictionaryUser> users;

	public static FriendSuggestionCard fromJson(JSONObject jsonObject) {

		FriendSuggestionCard post = new FriendSuggestionCard();
		try {
			post.postId = jsonObject.has("postId") ? jsonObject.getString("postId") : null;
			post.title = jsonObject.has("title") ? jsonObject.getString("title") : null;
			post.flags = jsonObject.has("flags") ? Flags.fromJson(jsonObject.getJSONObject("flags")) : null;
			// A missing key gives an empty list rather than null, so toJson can loop over it after
			// fromJson.
			post.users = jsonObject.has("users") ? DictionaryUser.fromJsonArray(jsonObject.getJSONArray("users")) : new ArrayList<DictionaryUser>();



		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post;
	}

	/**
	 * A null flags, for example after parsing JSON without "flags", is left out.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("postId", this.postId);
			obj.put("title", this.title);

			obj.put("flags", this.flags != null ? this.flags.toJson() : null);

			JSONArray users = new JSONArray();
			// users must be non-null. fromJson guarantees this, but a card created with new leaves
			// it null and makes this loop throw.
			for(DictionaryUser user : this.users) {
				// DictionaryUser.toJson leaves out fields such as coverPic and userLevel, so they
				// are not carried in this output.
				users.put(user.toJson());
			}
			obj.put("users", users);

		} catch (JSONException e) {
		}
		return obj;
	}
}
