/*
 * Models one poll option, with its name, id, vote count and whether the current user chose it,
 * plus its JSON form. fromJsonArray and toJsonArray map whole lists through the per-option
 * fromJson and toJson. Instances also serve as a Comparator, which lets PollObject sort options by
 * votes without a separate class.
 */
package com.valrenia.core.modules.posts.posts_polls.Model;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollOptionObject implements Serializable, Comparator
{

	public String optionName;
	public String optionId;
	public int numVotes;
	public boolean isVotedByMe;

	@Override
	public int compare(Object o1, Object o2) {
		// The raw Comparator interface hands over Objects, so both arguments are cast and must be
		// PollOptionObjects.
		return compareByVotes((PollOptionObject)o1, (PollOptionObject)o2);
	}

	public static PollOptionObject fromJson(JSONObject json){
		PollOptionObject option = new PollOptionObject();
		try
		{
			// A missing id or name becomes null here, unlike the empty strings PollObject uses for
			// its own missing keys.
			option.optionId = json.has("optionId") ? json.getString("optionId") : null;
			option.optionName = json.has("optionName") ? json.getString("optionName") : null;
			option.numVotes = json.has("numVotes") ? json.getInt("numVotes") : 0;
			option.isVotedByMe = json.has("isVotedByMe") == true ? json.getBoolean("isVotedByMe") : false;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return option;
	}

	// sorts options by descending vote count
	public int compareByVotes(PollOptionObject o1, PollOptionObject o2){
		// Example: o1 with 5 votes and o2 with 9 gives 4, which is positive, so o1 sorts after o2.
		return o2.numVotes - o1.numVotes;
	}

	public static ArrayList<PollOptionObject> fromJsonArray(JSONArray array)
	{
		ArrayList<PollOptionObject> polloptions = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
		{
			try
			{
				// A JSONException while fetching element i is logged and that element is skipped,
				// so the list can come back shorter. A RuntimeException from fromJson is not
				// caught and escapes.
				polloptions.add(PollOptionObject.fromJson(array.getJSONObject(i)));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return polloptions;
	}

	public static JSONArray toJsonArray(List<PollOptionObject> polloptions)
	{
		JSONArray array = new JSONArray();
		for(PollOptionObject option: polloptions){
			array.put(option.toJson());
		}
		return array;
	}

	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		try
		{
			json.put("optionName",optionName);
			json.put("optionId",optionId);
			json.put("numVotes", numVotes);
			json.put("isVotedByMe", isVotedByMe);
		}catch (JSONException e){
			e.printStackTrace();
		}
		// The per-option object goes through the same JSONUtils.normalize step as the poll, before
		// it is added to the array.
		return JSONUtils.normalize(json);
	}

}
