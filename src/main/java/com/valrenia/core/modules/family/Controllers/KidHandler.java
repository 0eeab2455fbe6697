/*
 * Keeps the in-memory list of kids for the UI, backed by SharedPrefs. The lazily created single
 * instance fills the list from the saved JSON array when first requested; fetchUserData later
 * replaces it with the server's copy and writes it back. Mutators such as addKid, removeKid and
 * replaceKid change only memory, so saveKids must be called afterwards to persist them. The query
 * methods derive parent type, sort order, age in weeks and weekly measurements from the same list.
 */
package com.valrenia.core.modules.family.Controllers;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.HealthProfile;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants.ParentType;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**     Class to handle local management of kids,
 * this resides in memory as long as the process is alive,
 * and is loaded from SharedPreferences when first created.
 * Any data updates (kid create,edit,delete) are instantly visible here, this is used by UI to show kids
 */
public class KidHandler {
    /**
     * Created on the first getInstance call; every caller then shares this one object and its
     * list.
     */
    private static KidHandler sharedInstance;

    private ArrayList<Kid> kids = new ArrayList<>();

    private SharedPrefs prefs = SharedPrefs.getInstance();

    /**
     * Field initializers run in declaration order before the constructor body, so prefs is already
     * set when its saved array is read here.
     */
    private JSONArray savedKidsJson = prefs.kidsArray;

    private static String TAG = "KIDHANDLER";

    /**
     * Uses Kid.fromJson for saved data, while loadKids uses fromJsonWithDefaults for server data.
     */
    private KidHandler() {
        kids = parseKids(savedKidsJson);
    }

    public static KidHandler getInstance() {
        if (sharedInstance == null){
            sharedInstance = new KidHandler();
        }
        return sharedInstance;
    }

    /**
     * A JSONException stops the loop, and the kids parsed before the bad element are still
     * returned.
     */
    private ArrayList<Kid> parseKids(JSONArray arr){
        ArrayList<Kid> k = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                k.add(Kid.fromJson(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return k;
    }

    /*
    Persists the current kids list to shared preferences
     */
    public void saveKids(){
        // The array is rebuilt from the whole list each time, so the stored copy matches the
        // in-memory order and contents exactly.
        JSONArray arr = new JSONArray();
        for (int i=0;i<kids.size();i++){
            arr.put(kids.get(i).toJson());
        }
        prefs.kidsArray = arr;
        prefs.saveKidsArray();
    }


    /**
     * Replaces the list in place without persisting; if an element fails to parse, the list keeps
     * only the kids read before it.
     */
    public void loadKids(JSONArray kidsJson) {
        try {
            kids.clear();
            for (int i=0;i<kidsJson.length();i++) {
                Kid k= Kid.fromJsonWithDefaults(kidsJson.getJSONObject(i));
                kids.add(k);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists straight away, unlike loadKids, so an empty list is stored as well.
     */
    public void clearKids() {
        //Clear array and persist it
        kids.clear();
        saveKids();
    }


    public interface UpdateCallback {
        public abstract void onResult(boolean result);
    }

    /**
     * Fetches the user's data from the server and, on success, replaces the local kids list with it
     */
    public void fetchUserData(final String userID, final UpdateCallback callback) throws JSONException {
        String url = Router.User.login(userID);
        Logg.logForcedError(TAG, "Pulling all data with userID : " + userID);
        Logg.logDebug("XMPP", "REACH3");


        // On success the user data is applied first, then the kids list is replaced and saved; the
        // callback gets true only for a "success" status.
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logg.logForcedError(TAG, "Response : Email check = " + response.toString());
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        JSONObject result = response.getJSONObject("result");
                        MainApplication.getInstance().data.applyUserData(result);


                        // A missing kids array throws after applyUserData has already run, so the
                        // user data is applied while the kids list is left unchanged and false is
                        // reported.
                        loadKids(result.getJSONArray("kids"));
                        saveKids();
                    }

                    // Reports false when status is not success, in which case nothing was replaced.
                    callback.onResult(response.getString("status").equalsIgnoreCase("success"));
                } catch (JSONException e) {
                    callback.onResult(false);
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in getting all user data" + error.getLocalizedMessage());
                callback.onResult(false);


            }
        }, null);
    }

    public Kid getFirstKid(){
        if (kids.size()> 0){
            return kids.get(0);
        }
        return null;
    }

    public boolean isEmpty() {
        return kids.isEmpty();
    }

    public boolean hasKids() {
        return !kids.isEmpty();
    }

    /**
     * Returns the first kid whose id matches, or null for a null id or no match.
     */
    public Kid getKidById(String id){
        Kid childKid=null;
        if (id== null){
            return null;
        }
        if (kids.size()>0) {
            for (Kid k : kids) {
                if (id.equals(k.kidId)) {
                    childKid= k;
                    break;
                }
            }
        }
        return childKid;
    }


    /**
     * Folds each kid into the result: an unborn kid turns NONE into EXPECTING and PARENT into
     * BOTH, a born kid turns NONE into PARENT and EXPECTING into BOTH. For example [unborn, born]
     * goes NONE, EXPECTING, BOTH, and an empty list stays NONE.
     */
    public ParentType getParentType(){
        ParentType type = ParentType.NONE;
        if (kids.size() > 0){
            for (Kid k : kids){
                if (k.unborn) {
                    if (type == ParentType.PARENT || type == ParentType.BOTH){
                        type = ParentType.BOTH;
                    }else {
                        type = ParentType.EXPECTING;
                    }
                }else {
                    if (type == ParentType.EXPECTING || type == ParentType.BOTH){
                        type = ParentType.BOTH;
                    }else{
                        type = ParentType.PARENT;
                    }
                }
            }
        }
        return type;
    }


    /**
     * Only born kids are checked; an unborn kid with no name or gender never counts as incomplete.
     */
    public boolean hasIncompleteProfile() {
        for (Kid k : kids){
            if (!k.unborn){
                if (k.name== null || k.isMale == null || k.dob==null)
                    return true;
            }
        }
        return false;
    }

    /*
    Newest to oldest: born kids are ordered by date of birth, youngest first
    EXCEPTION: Pregnant kid is always at top
     */
    public ArrayList<Kid> getSortedKids(){
        ArrayList<Kid> sortedKids = new ArrayList<>();
        boolean isPregnant =false;

        //We place pregnant kid at top first
        for (Kid k : kids){
            // Only the first unborn kid is placed; the break means any further unborn kids are not
            // in the returned list.
            if (k.unborn){
                sortedKids.add(k);
                isPregnant = true;
                break;
            }
        }

        //Then we insert all born kids (even newborn)
        for (Kid k : kids){
            if (!k.unborn)  {
                sortedKids.add(k);
            }
        }

        // The subList is a view of sortedKids, so sorting it reorders sortedKids in place while
        // leaving the unborn kid at index 0.
        List<Kid> kidsToSort = sortedKids;
        if (isPregnant) {
            kidsToSort = sortedKids.subList(1,sortedKids.size());
        }
        Collections.sort(kidsToSort, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                Kid k1 = (Kid) first;
                Kid k2 = (Kid) second;
                return compareKids(k1,k2);
            }

            public int compareKids (Kid k1, Kid k2){
                // Reversed order puts the larger dob, the youngest kid, first; a null dob goes
                // last.
                if (k1.dob == null || k2.dob == null) {
                    // Kids without a dob sort after all dated kids. For example dobs 100, null,
                    // 300 come out as 300, 100, null.
                    return k1.dob == null ? (k2.dob == null ? 0 : 1) : -1;
                }
                return k2.dob.compareTo(k1.dob);
            }
        });

        //We have sorted kids! return it
        return sortedKids;
    }

    public int getNonExpectingCount(){
        int count = 0;
        for (Kid k : kids){
            if (!k.unborn){
                count++;
            }
        }
        return  count;
    }

    public int getKidCount() {
        return kids.size();
    }


    public Kid getExpectingKid(){
        for (Kid k : kids){
            if (k.unborn){
                return k;
            }
        }
        return null;
    }

    public Kid getFirstKidIfAny() {
        if (kids.isEmpty())
            return null;
        return kids.get(0);
    }

    /**
     * Takes the head of the sorted list, so an unborn kid, when present, is returned ahead of any
     * born kid.
     */
    public Kid getNewestKid() {
        if (kids.isEmpty())
            return null;
        return getSortedKids().get(0);
    }

    /**
     * Returns true for an empty list and when every kid has a null isMale, false as soon as one
     * kid has isMale set.
     */
    public boolean hasNoProfilePics() {
        boolean picFound = true;
        for (Kid k : kids){
            if (k.isMale != null){
                picFound = false;
                break;
            }
        }
        return picFound;
    }

    public boolean hasExpectingKid() {
        for (Kid k : kids){
            if (k.unborn){
                return true;
            }
        }
        return  false;
    }


    @Deprecated
    public List<Kid> getKidsList() {
        // Hands out the internal list itself, so changes made by the caller show up in the
        // handler.
        return kids;
    }

    public void addKid(Kid k){
        kids.add(k);
    }

    /**
     * Removes at most one kid, the last one whose id matches; nothing is saved.
     */
    public void removeKid(String kidId) {
        int index = -1;
        for (Kid k : kids){
            if (k.kidId.equals(kidId)){
                index = kids.indexOf(k);
            }
        }
        if (index!=-1){
            kids.remove(index);
        }
    }

    /**
     * Returns -1 for a null id, an unknown kid or a missing dob, otherwise whole weeks since dob,
     * capped at 51. For example a dob 10.5 weeks ago gives 10, and 60 weeks ago gives 51.
     */
    public long getAgeInWeeks(String kidId) {
        long weeks = -1;
        if (kidId == null){
            return weeks;
        }
        for (Kid k : kids){
            if (kidId.equals(k.kidId)){
                if (k.dob == null) {
                    break;
                }
                long dob = k.dob;
                // Integer division drops the partial week, and a dob in the future gives a
                // negative count.
                weeks = (System.currentTimeMillis() - dob ) / DateUtils.weekMillis;
                break;
            }
        }
        if (weeks >= 52){
            weeks = 51;
        }
        return  weeks;
    }

    /**
     * The replacement is appended at the end, so the kid's position in the list changes; a kid
     * with an unknown id is simply added.
     */
    public void replaceKid(Kid kid) {
        Kid newKid = getKidById(kid.kidId);
        if (newKid != null) {
            kids.remove(newKid);
        }
        kids.add(kid);
    }

    /**
     * True once more than a full day has passed since the expected kid's dob, for example a due
     * date 25 hours ago.
     */
    public boolean isExpectedKidOverdue() {
        if (getExpectingKid()!= null){
            return getExpectingKid().dob + TimeUtils.MILLIS_PER_DAY < System.currentTimeMillis();
        }
        return false;
    }

    /**
    Returns the height or weight logged in the given week of the kid's life, or "____" if none.
     In a single week, only the latest value is retained
     */
    public String getMeasurementForWeek(long week, String type, String kidId) {
        // The placeholder is returned for a null id, an unknown kid, a type other than "height" or
        // "weight", or a week with no reading.
        String measure = "____";
        if (kidId ==null){
            return measure;
        }
        Kid kid = null;
        for (Kid k : kids){
            if (kidId.equals(k.kidId)){
                kid = k;
            }
        }
        if (kid == null){
            return  measure;
        }

        // Tracks the newest timestamp seen so far, so among several readings in the same week the
        // latest one wins regardless of list order.
        long curraddedAt = 0;
        switch (type) {
            case "height":
                for (HealthProfile.HealthData hd : kid.heightLogs){
                    // Weeks are counted from 1: a reading 3 days after dob gives 0 + 1 = 1, and
                    // one 7 days after gives 2.
                    long hdWeek = (hd.timestamp - kid.dob)/DateUtils.weekMillis + 1;
                    if (hdWeek == week && curraddedAt < hd.timestamp) {
                        curraddedAt = hd.timestamp;
                        measure = StringUtils.formatNumber(Double.valueOf(hd.attrValue)) + " cm";
                    }
                }
                break;
            case "weight":
                for (HealthProfile.HealthData hd : kid.weightLogs){
                    long hdWeek = (hd.timestamp - kid.dob)/DateUtils.weekMillis + 1;
                    if (hdWeek== week && curraddedAt < hd.timestamp) {
                        curraddedAt = hd.timestamp;
                        measure = StringUtils.formatNumber(Double.valueOf(hd.attrValue)) + " kg";
                    }
                }
                break;
        }
        // Height values are formatted with a " cm" suffix and weight values with " kg".
        return measure;

    }

}
