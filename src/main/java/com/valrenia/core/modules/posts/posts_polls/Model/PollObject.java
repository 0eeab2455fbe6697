/*
 * Models a poll attached to a post and converts it to and from JSON. fromJson fills each field
 * from its key, or a default when the key is absent, then derives hasUserVoted from the options
 * and, for an ended poll, orders the options by descending votes. toJson writes the stored fields
 * back out but leaves out hasUserVoted. timeLeftText turns the remaining time in milliseconds into
 * a short label.
 */
package com.valrenia.core.modules.posts.posts_polls.Model;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class PollObject implements Serializable
{
	public ArrayList<PollOptionObject> options;
	public String pollId;
	public String postId;
	public String parentId;
	public int numVotes;
	public Boolean isMultipleChoice;
	public boolean hasUserVoted = false;
	public int numVoters;
	public boolean isEnded;
	public long timeLeft;

	public static PollObject fromJson(JSONObject json)
	{
		PollObject poll = new PollObject();
		try
		{
			// A poll with no options key gets an empty list, so the options loop below and the
			// view holders can always iterate.
			poll.options = json.has("options") ? PollOptionObject.fromJsonArray(json.getJSONArray("options")) : new ArrayList<PollOptionObject>();
			poll.pollId = json.has("pollId") ? json.getString("pollId") : "";
			poll.numVotes = json.has("numVotes") ? json.getInt("numVotes") : 0;
			poll.numVoters = json.has("numVoters") ? json.getInt("numVoters") : 0;
			poll.postId = json.has("postId") ? json.getString("postId") : "";
			poll.parentId = json.has("parentId") ? json.getString("parentId") : "";
			poll.isMultipleChoice = json.has("isMultipleChoice") ? json.getBoolean("isMultipleChoice") : false;
			poll.isEnded = json.has("isEnded") ? json.getBoolean("isEnded") : false;
			poll.timeLeft = json.has("timeLeft") ? json.getLong("timeLeft") : 0l;

		} catch (Exception e)
		{
			e.printStackTrace();
			// A value of the wrong type is rethrown unchecked, so callers never get a half-filled
			// poll.
			throw new RuntimeException(e);
		}
		// hasUserVoted is never read from JSON; it becomes true when any option reports
		// isVotedByMe.
		poll.hasUserVoted = false;
		for (PollOptionObject option : poll.options){
			if(option.isVotedByMe){
				poll.hasUserVoted = true;
			}
		}
		if(poll.isEnded){
			// A throwaway PollOptionObject acts only as the comparator here, putting the option
			// with the most votes first once the poll has ended.
			Collections.sort(poll.options, new PollOptionObject());
		}

		return poll;
	}

	public JSONObject toJson()
	{

		JSONObject json = new JSONObject();
		try
		{
			json.put("options", PollOptionObject.toJsonArray(this.options));
			json.put("pollId", pollId);
			json.put("numVotes", numVotes);
			json.put("numVoters", numVoters);
			json.put("postId", postId);
			json.put("parentId", parentId);
			json.put("isMultipleChoice", isMultipleChoice);
			json.put("isEnded", isEnded);
			json.put("timeLeft", timeLeft);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return JSONUtils.normalize(json);
	}

	public String timeLeftText(){
		// Integer division truncates at each step. For example, 7,200,000 ms gives 120 mins, 2
		// hours and 0 days, so the label is "2 hrs left". 5,400,000 ms gives "1 hrs left", and
		// anything under a minute gives an empty string.
		long mins = timeLeft / 1000 / 60;
		long hours = mins / 60;
		long days = hours / 24;

		if(days > 0){
			return days + " days left";
		}
		else if (hours > 0){
			return hours + " hrs left";
		}
		else if (mins > 0){
			return mins + " mins left";
		}
		return "";
	}

}
