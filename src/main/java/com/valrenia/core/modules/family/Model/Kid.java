/*
 * Models one child's profile: identity, birth date, sex, picture references, three
 * growth-measurement logs, administered vaccine records and reference mean/deviation pairs for
 * height, weight and head circumference. Static factories build instances from JSON, and toJson
 * and toSyncJson write them back out. The vaccine helpers edit administeredVaccines in place,
 * matching records by vaccineId. The sync methods post either toSyncJson or a single measurement
 * log through MainApplication.sendRequest, then announce the outcome with LocalBroadcastHandler.
 * Growth getters read index 0 of each log, and getIdealValue derives reference limits from the
 * mean/deviation fields.
 */
package com.valrenia.core.modules.family.Model;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.AdministeredVaccine;
import com.valrenia.core.models.HealthProfile;
import com.valrenia.core.models.Vaccine;
import com.valrenia.core.models.VaccineGroup;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkCallback;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kid {

    /**
     * Distance from 50 used by getIdealValue. The lower limit looks up key 50.0 - 45.0 = 5.0 in
     * Constants.inverseNormalTable, and the upper limit looks up key 95.0.
     */
    private static final Double offset = 45.0;
    public String kidId;
	public String name;
    /**
     * Zero marks an unknown birth date; both hasMissingData and isSyncable treat dob == 0 as not
     * yet set.
     */
    public Long dob = 0L;
	public Boolean unborn = false;
	/**
	 * Both stay null when their JSON keys are absent. A null isMale blocks isSyncable and skips
	 * the hasMissingData check.
	 */
	public Boolean isMale, dobChangeAuthorized;
    public Bitmap photo=null;
    public String profilePic,coverPic,memoryLane, timestamp;
	/**
	 * Reference mean and deviation per measurement, each null when its key is missing.
	 * getIdealValue returns 0.0 unless all six are present.
	 */
	public Double idealHeightMean,idealHeightDeviation,idealWeightMean,idealWeightDeviation,idealHeadCMean,idealHeadCDeviation;
    public boolean isFlagged = false;
    private ArrayList<Vaccine> vaccines = new ArrayList<Vaccine>();
    /**
     * The vaccine helpers below clear and refill this list rather than reassigning it, so other
     * holders of the same list see their changes. fromJsonWithDefaults is the exception, since it
     * assigns a new list.
     */
    public List<AdministeredVaccine> administeredVaccines=new ArrayList<AdministeredVaccine>();
    /**
     * getHeight, getWeight, getHeadCircumference and getLatestHealthData all read index 0 of these
     * lists, so the first element is treated as the latest entry.
     */
    public List<HealthProfile.HealthData> heightLogs = new ArrayList<>(), weightLogs = new ArrayList<>(), headCLogs = new ArrayList<>();
	public Kid() {
	}


	/**
	 * Every key is optional. Missing strings and Booleans become null, a missing dob becomes 0 and
	 * a missing unborn becomes false. A JSONException, such as a non-numeric "dob", stops parsing
	 * at that field, so the returned Kid keeps only the values read before it; the method never
	 * returns null.
	 */
	public static Kid fromJson(JSONObject c) {
		Kid p=new Kid();
		try {
			p.dob = c.has("dob") ? c.getLong("dob") : 0l;
			p.name = c.has("name") ? c.getString("name") : null;
			p.kidId = c.has("kidId") ? c.getString("kidId") : null;
			p.isMale = c.has("isMale") ? c.getBoolean("isMale") : null;
			p.unborn = c.has("unborn") ? c.getBoolean("unborn") : false;

			p.profilePic = c.has("profilepic") ? c.getString("profilepic") : null;
			p.coverPic = c.has("coverpic") ? c.getString("coverpic") : null;
			p.memoryLane = c.has("memoryLane") ? c.getString("memoryLane") : null;
			p.timestamp = c.has("timestamp") ? c.getString("timestamp") : null;
			// Appends to the list created with the instance, so it starts empty. An absent key
			// parses an empty JSONArray and adds nothing.
			p.administeredVaccines.addAll(AdministeredVaccine.fromJsonArray(c.has("administeredVaccines") ? c.getJSONArray("administeredVaccines") : new JSONArray()));

			p.heightLogs.clear();
			p.heightLogs.addAll(HealthProfile.HealthData.fromJsonArray(c.has("heightLogs") ? c.getJSONArray("heightLogs") : new JSONArray()));
			p.weightLogs.clear();
			p.weightLogs.addAll(HealthProfile.HealthData.fromJsonArray(c.has("weightLogs") ? c.getJSONArray("weightLogs") : new JSONArray()));
			p.headCLogs.clear();
			p.headCLogs.addAll(HealthProfile.HealthData.fromJsonArray(c.has("headCLogs") ? c.getJSONArray("headCLogs") : new JSONArray()));


			// Neither toJson nor toSyncJson writes the six ideal fields, so a Kid round-tripped
			// through toJson and fromJson comes back with them null.
			p.idealHeightDeviation = c.has("idealHeightDeviation") ? c.getDouble("idealHeightDeviation") : null;
			p.idealWeightDeviation = c.has("idealWeightDeviation") ? c.getDouble("idealWeightDeviation") : null;
			p.idealHeadCDeviation = c.has("idealHeadCDeviation") ? c.getDouble("idealHeadCDeviation") : null;

			p.idealHeightMean = c.has("idealHeightMean") ? c.getDouble("idealHeightMean") : null;
			p.idealWeightMean = c.has("idealWeightMean") ? c.getDouble("idealWeightMean") : null;
			p.idealHeadCMean = c.has("idealHeadCMean") ? c.getDouble("idealHeadCMean") : null;

			p.dobChangeAuthorized = c.has("dobChangeAuthorized") ? c.getBoolean("dobChangeAuthorized") : null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return p;

	}
	
	/**
	 * Builds one Kid per element. An element that is not a JSON object makes getJSONObject throw,
	 * so that element is skipped while later ones are still parsed. Errors inside an object never
	 * skip it, because fromJson catches its own exceptions.
	 */
	public static ArrayList<Kid> listFromJson(JSONArray array)
	{

		ArrayList<Kid> posts=new ArrayList<Kid>();
		for (int i = 0; i < array.length(); i++) {
			try {
                posts.add(fromJson(array.getJSONObject(i)));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return posts;
	}

    /**
     * Null or empty input gives an empty JSONArray; otherwise each Kid's toJson output is appended
     * in list order.
     */
    public static JSONArray toJsonArray(ArrayList<Kid> posts)
    {
        JSONArray result = new JSONArray();
        if (posts != null && posts.size() != 0) {
            for (Kid post : posts) {
                result.put(post.toJson());
            }
            return result;
        }
        return result;
    }


    /**
     * Writes logs, vaccines, pictures, identity, dob, unborn and dobChangeAuthorized, but leaves
     * out timestamp and the ideal values that fromJson reads. org.json drops a key whose value is
     * put as null, and fromJson turns an absent key back into null.
     */
    public JSONObject toJson() {
        JSONObject json=new JSONObject();
        try {
            json.put("heightLogs", HealthProfile.HealthData.toJsonArray(heightLogs));
            json.put("weightLogs", HealthProfile.HealthData.toJsonArray(weightLogs));
            json.put("headCLogs", HealthProfile.HealthData.toJsonArray(headCLogs));
            json.put("administeredVaccines",AdministeredVaccine.toJsonArray(administeredVaccines));
            json.put("memoryLane",memoryLane);
            json.put("profilepic",profilePic);
            json.put("coverpic",coverPic);
            json.put("isMale",isMale);
            json.put("kidId",kidId);
            json.put("name",name);
            json.put("dob",dob);
            json.put("unborn", unborn);
            json.put("dobChangeAuthorized", dobChangeAuthorized);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

	/**
	 * Parser with different defaults from fromJson. A missing dob becomes the current time in
	 * milliseconds instead of 0, and the literal string "null" for name becomes null. dob is read
	 * as a string and parsed with Long.parseLong, so it must be a decimal integer whether it is
	 * stored as a number or as text.
	 */
	public static Kid fromJsonWithDefaults(JSONObject c) {
		Kid k = new Kid();
		try {
			k.kidId = c.has("kidId") ? c.getString("kidId") : null;
			k.dob = c.has("dob") ? Long.parseLong(c.getString("dob")): new Date().getTime();
			k.name = c.has("name")&&!"null".equals(c.getString("name")) ? c.getString("name") : null;
			k.isMale = c.has("isMale") ? c.getBoolean("isMale") : null;
			k.unborn = c.has("unborn") ? c.getBoolean("unborn") : false;
			k.coverPic = c.has("coverpic") ? c.getString("coverpic") : null;
			k.profilePic = c.has("profilepic") ? c.getString("profilepic") : null;
			k.timestamp = c.has("timestamp") ? c.getString("timestamp") : null;
			k.memoryLane = c.has("memoryLane") ? c.getString("memoryLane") : null;

			k.idealHeightDeviation = c.has("idealHeightDeviation") ? c.getDouble("idealHeightDeviation") : null;
			k.idealWeightDeviation = c.has("idealWeightDeviation") ? c.getDouble("idealWeightDeviation") : null;
			k.idealHeadCDeviation = c.has("idealHeadCDeviation") ? c.getDouble("idealHeadCDeviation") : null;

			k.idealHeightMean = c.has("idealHeightMean") ? c.getDouble("idealHeightMean") : null;
			k.idealWeightMean = c.has("idealWeightMean") ? c.getDouble("idealWeightMean") : null;
			k.idealHeadCMean = c.has("idealHeadCMean") ? c.getDouble("idealHeadCMean") : null;

			k.dobChangeAuthorized = c.has("dobChangeAuthorized") ? c.getBoolean("dobChangeAuthorized") : null;

			// A missing log key leaves the list empty rather than parsing an empty array; the
			// outcome matches fromJson.
			k.heightLogs.clear();
			if (c.has("heightLogs"))
				k.heightLogs.addAll(HealthProfile.HealthData.fromJsonArray(c.getJSONArray("heightLogs")));
			k.weightLogs.clear();
			if (c.has("weightLogs"))
				k.weightLogs.addAll(HealthProfile.HealthData.fromJsonArray(c.getJSONArray("weightLogs")));
			k.headCLogs.clear();
			if (c.has("headCLogs"))
				k.headCLogs.addAll(HealthProfile.HealthData.fromJsonArray(c.getJSONArray("headCLogs")));
			// Unlike fromJson, this assigns the list returned by AdministeredVaccine.fromJsonArray
			// and replaces the field's original instance. When the key is absent, the empty list
			// created with the object stays.
			if (c.has("administeredVaccines"))
				k.administeredVaccines = AdministeredVaccine.fromJsonArray(c.getJSONArray("administeredVaccines"));


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return k;
	}
	
	/**
	 * Same content as toJson plus timestamp, and the result passes through JSONUtils.cleanJson
	 * before it is returned. Ideal values are not included.
	 */
	public JSONObject toSyncJson() {
		JSONObject json=new JSONObject();
		try {
            json.put("heightLogs", HealthProfile.HealthData.toJsonArray(heightLogs));
            json.put("weightLogs", HealthProfile.HealthData.toJsonArray(weightLogs));
            json.put("headCLogs", HealthProfile.HealthData.toJsonArray(headCLogs));
			json.put("profilepic",profilePic);
			json.put("coverpic",coverPic);
			json.put("memoryLane",memoryLane);
			json.put("administeredVaccines",AdministeredVaccine.toJsonArray(administeredVaccines));
			json.put("isMale",isMale);
			json.put("unborn", unborn);
			json.put("kidId",kidId);
			json.put("name",name);
			json.put("dob",dob);
			json.put("timestamp",timestamp);
			json.put("dobChangeAuthorized", dobChangeAuthorized);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSONUtils.cleanJson(json);
	}

    /**
     * Fire-and-forget sync. KIDDATA_UPDATED is broadcast only when status is "success". When the server
     * sets result.updateChatGroups, chat groups are refetched first.
     */
    public void syncWithServer() {
        Logg.logForcedError("MAIN", "Syncing Kid with server : ");
		String url = Router.Kid.syncV2();
		JSONObject data = new JSONObject();
		try {
			// The body is {"kid": toSyncJson(), "userId": current user id}. A JSONException while
			// building it is only logged, and no request is sent.
			data.put("kid", toSyncJson());
			data.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			MainApplication.getInstance().sendRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject object) {
					try {
						if (object.getString("status").equalsIgnoreCase("success")) {
							// The has check lets a missing updateChatGroups simply skip the chat
							// refresh. A missing "status" or "result" throws the JSONException
							// caught below, and no broadcast is sent.
							if(object.getJSONObject("result").has("updateChatGroups") && object.getJSONObject("result").getBoolean("updateChatGroups")){
								ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();
							}
							Logg.logForcedError("MAIN", "Successfully synced user with server : " + object.toString());
							LocalBroadcastHandler.sendAction(LocalBroadcastHandler.KIDDATA_UPDATED);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Logg.logError("ERROR","Failed to sync user with server : " + volleyError.getLocalizedMessage());
				}
			}, null);

		} catch (JSONException e) {
			e.printStackTrace();
		}

    }

	/**
	 * Same request and success handling as syncWithServer, plus a callback. onSuccess runs for any
	 * response whose "status" can be read, whatever its value, so a non-success status reaches
	 * onSuccess without the KIDDATA_UPDATED broadcast. onFailure runs only on a Volley error. A
	 * response without "status" calls neither. callback may be null.
	 */
	public void syncWithServerWithCallback(final NetworkCallback callback) {
		Logg.logForcedError("MAIN", "Syncing Kid with server : ");
		String url = Router.Kid.syncV2();
		JSONObject data = new JSONObject();
		try {
			data.put("kid", toSyncJson());
			data.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			MainApplication.getInstance().sendRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getString("status").equalsIgnoreCase("success")) {
							if(response.getJSONObject("result").has("updateChatGroups") && response.getJSONObject("result").getBoolean("updateChatGroups")){
								ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();
							}
							Logg.logForcedError("MAIN", "Successfully synced user with server : " + response.toString());
							LocalBroadcastHandler.sendAction(LocalBroadcastHandler.KIDDATA_UPDATED);
						}
						if (callback != null) {
							callback.onSuccess();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Logg.logError("ERROR","Failed to sync user with server : " + volleyError.getLocalizedMessage());
					if (callback != null) {
						callback.onFailure();
					}
				}
			}, null);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    /**
     * Posts this kid's sync JSON to the unborn route, with a top-level "dob" taken from the first
     * kid held by KidHandler rather than from this instance. The reply body is not inspected: any
     * response that reaches the listener broadcasts UNBORN_KIDDATA_UPDATED.
     */
    public void syncUnbornWithServer() {
        Logg.logForcedError("MAIN", "Syncing Unborn Kid with server : ");
        String url = Router.Kid.unbornSync();
        JSONObject data = new JSONObject();
        try {
            data.put("kid", toSyncJson());
            data.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			data.put("dob", MainApplication.getInstance().data.kidHandler.getFirstKidIfAny().dob);
            MainApplication.getInstance().sendRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object) {
                    Logg.logForcedError("MAIN", "Successfully synced user with server : " + object.toString());
                    LocalBroadcastHandler.sendAction(LocalBroadcastHandler.UNBORN_KIDDATA_UPDATED);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logg.logError("ERROR","Failed to sync user with server : " + volleyError.getLocalizedMessage());
                }
            }, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

	/**
	 * Sends one measurement history for this kid. attr must be "height", "weight" or
	 * "headCircumference"; it selects the log taken from toJson, the profileAttr value and, later,
	 * the broadcast action. Nothing is sent while SharedPrefs.kidsArray is empty.
	 */
	public void syncHealthProfile(final String attr) {
		Logg.logForcedError("MAIN", "Syncing Kid's Health Profile with server : ");
		String url = Router.Kid.syncHealthProfile();
		JSONObject data = new JSONObject();
		try {
			data.put("kidId", kidId);
			data.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			SharedPrefs prefs = SharedPrefs.getInstance();
			JSONArray currentKidsArray  = new JSONArray();
			KidHandler kidHandler = MainApplication.getInstance().data.kidHandler;
			if (prefs.kidsArray.length() > 0) {
				switch (attr) {
					case "height":
						currentKidsArray = this.toJson().getJSONArray("heightLogs");
						data.put("profileAttr", "height");
						break;
					case "weight":
						currentKidsArray = this.toJson().getJSONArray("weightLogs");
						data.put("profileAttr", "weight");
						break;
					case "headCircumference":
						currentKidsArray = this.toJson().getJSONArray("headCLogs");
						data.put("profileAttr", "headCircumference");
						break;
					// An unknown attr only logs here. The request is still posted, with an empty
					// healthProfileRecords array and no profileAttr.
					default:
						Logg.logDebug("healthProfileSync", "Invalid attribute entered for kid's healthProfileSync");
						break;
				}
				data.put("healthProfileRecords", currentKidsArray);
				// The reply content is not checked. Any response broadcasts the matching
				// profile-updated action with this kidId as the "kidId" extra, so receivers can
				// tell which kid changed.
				MainApplication.getInstance().sendRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logg.logForcedError("MAIN", "Successfully synced kid's health profile with server : " + response.toString());
						HashMap<String, String> map = new HashMap<>();
						switch (attr) {
							case "height":
								map.clear();
								map.put("kidId", kidId);
								LocalBroadcastHandler.sendWithExtras(LocalBroadcastHandler.KID_HEIGHT_PROFILE_UPDATED, map);
								break;
							case "weight":
								map.clear();
								map.put("kidId", kidId);
								LocalBroadcastHandler.sendWithExtras(LocalBroadcastHandler.KID_WEIGHT_PROFILE_UPDATED, map);
								break;
							case "headCircumference":
								map.clear();
								map.put("kidId", kidId);
								LocalBroadcastHandler.sendWithExtras(LocalBroadcastHandler.KID_HEAD_CIRCUMFERENCE_PROFILE_UPDATED, map);
								break;
							default:
								Logg.logDebug("healthProfileSync", "Invalid attribute entered for kid's healthProfileSync");
								break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logg.logError("ERROR","Failed to sync kid's health profile with server : " + volleyError.getLocalizedMessage());
					}
				}, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    /**
     * Formats the time elapsed since dob with StringUtils.formatElapsed, splits the result on
     * "@@@" and returns the second segment. The formatted text must contain that separator, or
     * indexing [1] throws.
     */
    public String getAgeText()
    {
        String ageInfo= StringUtils.formatElapsed(new Date().getTime()-dob);
        return ageInfo.split("@@@")[1];
    }

	/**
	 * A null or empty name yields the literal "NoName".
	 */
	public String getDisplayName() {
		if(name==null || name.isEmpty())
			return "NoName";
		return name;
	}


	/**
	 * Stores the current time as the administered date for every vaccine in the group, and also
	 * sets isAdministered on the passed-in Vaccine objects. Calling it again overwrites the dates
	 * with the newer time.
	 */
	public void markVaccinesGiven(VaccineGroup group) {
		for (Vaccine v:group.vaccines)
		{
			setVaccineDate(v.vaccineId,System.currentTimeMillis());
			v.isAdministered=true;
		}
	}

    /**
     * Keeps every record whose id differs, so all duplicates of vaccineId are dropped. clear
     * followed by addAll keeps the same list instance. vaccineId must be non-null, since equals is
     * called on it.
     */
    public void removeVaccine(String vaccineId)
    {
        ArrayList<AdministeredVaccine> administeredVaccines_temp=new ArrayList<AdministeredVaccine>();
        for (AdministeredVaccine v:administeredVaccines)
        {
            if(!vaccineId.equals(v.vaccineId))
                administeredVaccines_temp.add(v);
        }
        administeredVaccines.clear();
        administeredVaccines.addAll(administeredVaccines_temp);
    }





    /**
     * Returns the date of the first matching record, or 0 when none exists, so a missing record
     * cannot be told apart from a stored date of 0.
     */
    public long getVaccineDate(String vaccineId) {
        for (AdministeredVaccine v:administeredVaccines)
        {
            if(vaccineId.equals(v.vaccineId))
            {
                return v.administeredDate;
            }
        }

        return 0;
    }
    /**
     * Update-or-insert by id. The first matching record gets the new date and the loop stops; if
     * nothing matches, a new record is appended. Example: [A@100] with setVaccineDate("B", 200)
     * becomes [A@100, B@200], then setVaccineDate("A", 300) gives [A@300, B@200].
     */
    public void setVaccineDate(String vaccineId,long vaccGivenDate) {
        boolean found=false;

        for (AdministeredVaccine v:administeredVaccines)
        {
            if(v.vaccineId.equals(vaccineId))
            {
                v.administeredDate=vaccGivenDate;
                found=true;
                break;

            }
        }
        if(!found)
        {
            AdministeredVaccine v=new AdministeredVaccine();
            v.vaccineId=vaccineId;
            v.administeredDate=vaccGivenDate;
            administeredVaccines.add(v);
        }
    }

    /**
     * Drops every record whose vaccineId appears anywhere in group.vaccines, filling a temporary
     * list and then refilling the same instance.
     */
    public void removeVaccineGroup(VaccineGroup group) {
        ArrayList<AdministeredVaccine> administeredVaccines_temp=new ArrayList<AdministeredVaccine>();

        for (AdministeredVaccine v:administeredVaccines)
        {
            boolean skip=false;
            for (Vaccine gv:group.vaccines)
            {
                if(v.vaccineId.equals(gv.vaccineId))
                    skip=true;
            }
            if(!skip)
                administeredVaccines_temp.add(v);
        }


        administeredVaccines.clear();
        administeredVaccines.addAll(administeredVaccines_temp);
    }

    /**
     * Linear search in which the stored vaccineId is the receiver of equals, so every record needs
     * a non-null id.
     */
    public boolean hasVaccine(String vaccineid)
    {
        boolean found=false;
        for(AdministeredVaccine v:administeredVaccines)
        {
            if(v.vaccineId.equals(vaccineid))
            {
                found=true;
                break;
            }
        }

        return found;

    }

    /**
     * True only when every vaccine in the group has a record; the loop stops at the first missing
     * id. An empty group returns true.
     */
    public boolean hasAllVaccines(VaccineGroup vaccineGroup) {
        boolean yes=true;


        for (Vaccine v:vaccineGroup.vaccines)
        {

            if(!hasVaccine(v.vaccineId))
            {
                yes=false;
                break;
            }
        }
        return yes;

    }

    /**
     * Rounded value of the entry at index 0, or 0 when the log is empty. getWeight and
     * getHeadCircumference follow the same rule.
     */
    public Double getHeight() {

        return heightLogs.size()>0?StringUtils.roundValue(heightLogs.get(0).attrValue):0D;
    }

    public Double getWeight() {

        return weightLogs.size()>0?StringUtils.roundValue(weightLogs.get(0).attrValue):0D;
    }

    public Double getHeadCircumference() {

        return headCLogs.size()>0?StringUtils.roundValue(headCLogs.get(0).attrValue):0D;
    }

	/**
	 * Reference limit computed as mean + z * deviation. z is read from
	 * Constants.inverseNormalTable at key 5.0 for the lower limit and at key 95.0 for the upper
	 * limit. Example: with mean 50.0, deviation 2.0 and table value z, the result is
	 * roundValue(50.0 + 2.0z).
	 */
	public Double getIdealValue(String attr, boolean lowerLimit){
		Double res = 0.0, mean = 0.0, dev = 0.0;
		// All six ideal fields must be set even though only one pair is used, so a single missing
		// pair makes every attribute return 0.0.
		if(idealHeightDeviation == null || idealHeightMean == null || idealWeightMean == null || idealWeightDeviation == null || idealHeadCDeviation == null || idealHeadCMean == null)
			return 0.0;
		switch (attr){
			case "height":
				mean = idealHeightMean;
				dev = idealHeightDeviation;
				if(lowerLimit){
					res = mean + Constants.inverseNormalTable.get(50.0 - offset)*dev;
				}
				else{
					res = mean + Constants.inverseNormalTable.get(50.0 + offset)*dev;
				}
				break;
			case "weight":
				mean = idealWeightMean;
				dev = idealWeightDeviation;
				if(lowerLimit){
					res = mean + Constants.inverseNormalTable.get(50.0 - offset)*dev;
				}
				else{
					res = mean + Constants.inverseNormalTable.get(50.0 + offset)*dev;
				}
				break;
			case "headCircumference":
				mean = idealHeadCMean;
				dev = idealHeadCDeviation;
				if(lowerLimit){
					res = mean + Constants.inverseNormalTable.get(50.0 - offset)*dev;
				}
				else{
					res = mean + Constants.inverseNormalTable.get(50.0 + offset)*dev;
				}
				break;
			// An unknown attr leaves res at 0.0, so the method returns the rounded 0.0.
			default:
				break;
		}
		return StringUtils.roundValue(res);
	}

	/**
	 * Returns index 0 of the chosen log, or null when that log is empty or attr is unknown. Head
	 * circumference is selected here by "headcirc", while getIdealValue and syncHealthProfile take
	 * "headCircumference".
	 */
	public HealthProfile.HealthData getLatestHealthData(String attr){
		HealthProfile.HealthData data=null;
		switch (attr){
			case "height":
				data = heightLogs.size() > 0 ? heightLogs.get(0) : null;
				break;
			case "weight":
				data = weightLogs.size() > 0 ? weightLogs.get(0) : null;
				break;
			case "headcirc":
				data = headCLogs.size() > 0 ? headCLogs.get(0) : null;
				break;
			default:
				break;
		}
		return data;
	}

	public Boolean hasMissingData(){
		// Returns true when at least one mean/deviation pair has a null member; with dob 0 or
		// isMale null it returns false.
		Boolean retVal = false;
		// Only checked once dob and gender are known.
		if(dob != 0 && isMale != null) {
			if (idealHeightMean == null || idealHeightDeviation == null)
				retVal = true;
			if (idealWeightMean == null || idealWeightDeviation == null)
				retVal = true;
			if (idealHeadCMean == null || idealHeadCDeviation == null)
				retVal = true;
		}
		return retVal;
	}

	/**
	 * Requires a non-empty kidId, a non-zero dob and a known isMale. Example: a kid parsed from
	 * JSON without "isMale" is not syncable even with an id and a dob.
	 */
	public Boolean isSyncable(){
		Boolean retVal = false;
		if(kidId != null && kidId.length() > 0 && dob != 0 && isMale != null)
			retVal = true;
		return retVal;
	}
}
