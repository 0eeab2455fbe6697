package com.valrenia.core.models;

import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.KidUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendObject implements Serializable {

	/**
	 * Only FRIEND, REQUEST_SENT, REQUEST_PENDING, NONE and SELF map to wire strings; the other
	 * values are used on the client only.
	 */
	public enum FriendStatus {
		SELF,
		REQUEST_SENT, // status of user when request has been sent to another user
		REQUEST_PENDING,  // status of user if a request is pending for him
		REQUEST_DELETED, // status of user whose request was deleted by us
		REQUEST_ACCEPTED, // status of user whose request was accepted by us
		FRIEND, // status of user who is friend with us
		FRIEND_UNFRIENDED, // status of user who was our friend but we unfriended him by deleting him or removed as friend by us
		NONE,
	}

	public String userId;
	public String name;
	public String profilePic;
	public int mutualFriendCount;
	public boolean isMale;
	public FriendStatus friendStatus = FriendStatus.NONE;
	public Long kidDob = 0l;
	public String parentType;
	public ArrayList<Kid> kids;

	/**
	 * A null object gives an empty friend with status NONE and kidDob 0.
	 */
	public static FriendObject fromJson(JSONObject obj) {
		FriendObject friend = new FriendObject();

		if (obj == null)
			return friend;

		try {
			friend.name = obj.has("name") ? obj.getString("name") : "";
			friend.profilePic = obj.has("profilepic") ? obj.getString("profilepic") : "";
			friend.mutualFriendCount = obj.has("MutualFCount") ? obj.getInt("MutualFCount") : 0;
			friend.userId = obj.has("userId") ? obj.getString("userId") : "";
			friend.isMale = obj.has("isMale") ? obj.getBoolean("isMale") : false;
			friend.friendStatus = parseFriendStatus(obj.has("friendStatus") ? obj.getString("friendStatus") : "none");
			// kiddob is read as a string and parsed; a missing or non-numeric value
			// defaults to the current time.
			try {
				friend.kidDob = obj.has("kiddob") ?  Long.parseLong(obj.getString("kiddob")) : new Date().getTime();
			} catch (NumberFormatException e) {
				friend.kidDob = new Date().getTime();
			}
			friend.parentType = obj.has("parentType") ? obj.getString("parentType") : "none";

			friend.kids = obj.has("kidsMetaData") ? Kid.listFromJson(obj.getJSONArray("kidsMetaData")) : new ArrayList<Kid>();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friend;
	}

	public static ArrayList<FriendObject> fromJsonArray(JSONArray array) {
		ArrayList<FriendObject> result = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			try {
				result.add(fromJson(array.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return result;
	}


	/**
	 * Key names differ from the ones fromJson reads, such as profileId versus userId, so this
	 * output does not parse back into the same object.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", this.name);
			obj.put("profileId", this.userId);
			obj.put("profilePic", this.profilePic);
			obj.put("noOfMutualFriends", this.mutualFriendCount);
			obj.put("isMale", this.isMale);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSONUtils.normalize(obj);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FriendObject that = (FriendObject) o;

		// Equality uses userId only; fromJson sets it to "" when it is missing, so such friends
		// are all equal to one another. hashCode is not overridden.
		return userId.equals(that.userId);

	}

	/**
	 * Unknown strings give NONE, and a null string throws.
	 */
	public static FriendStatus parseFriendStatus(String friendStatus) {
		FriendStatus status = FriendStatus.NONE;

		switch(friendStatus) {
			case "friend":
				status = FriendStatus.FRIEND;
				break;
			case "requestsent":
				status = FriendStatus.REQUEST_SENT;
				break;
			case "acceptpending":
				status = FriendStatus.REQUEST_PENDING;
				break;
			case "none":
				status = FriendStatus.NONE;
				break;
			case "self":
				status = FriendStatus.SELF;
				break;
		}

		return status;
	}

	/**
	 * Client-only statuses format as "none".
	 */
	public static String formatFriendStatus(FriendStatus friendStatus) {
		String status = "none";

		switch(friendStatus) {
			case FRIEND:
				status = "friend";
				break;
			case REQUEST_SENT:
				status = "requestsent";
				break;
			case REQUEST_PENDING:
				status = "acceptpending";
				break;
			case NONE:
				status = "none";
				break;
			case SELF:
				status = "self";
				break;
		}

		return status;
	}


	public String getKidsSummary() {
		return KidUtils.describeParents(kids, isMale);
	}
}
