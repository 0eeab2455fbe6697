package com.valrenia.core.modules.weekly_tracker.Controller;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_PageData;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the weekly tracker's data: the list of dates (pregnancy weeks or a kid's weeks) and the
 * sections of one date's page, parsed into the ParentTracker_* models.
 * Date lists are kept per type once fetched, since they do not change; pages are kept by their
 * date id and are fetched again unless a caller asks for the kept copy.
 */
public class ParentTracker_DataController {

    static String TAG = "ParentTracker_DataController";

    private static ParentTracker_DataController instance;

    /**
     * Type of the dates in a list, as in their ids: "week12" in pregnancy, "kidWeek12" for a kid.
     */
    static final String TYPE_PREGNANCY = "week";
    static final String TYPE_KID = "kidWeek";

    private final HashMap<String, ArrayList<ParentTracker_DateObject>> datesByType = new HashMap<>();
    private final HashMap<String, ParentTracker_PageData> pagesByDate = new HashMap<>();
    /**
     * The page of the week that is open in the tracker; an empty page until one is set, so that
     * readers can check its date id without a null check.
     */
    private ParentTracker_PageData currentPageData = new ParentTracker_PageData();

    public interface FetchDateDataCallback {
        void onSuccess(ArrayList<ParentTracker_DateObject> dates);
        void onFailure();
    }

    public interface FetchPageInfoCallback {
        void onSuccess(ParentTracker_PageData pageData);
        void onFailure();
    }

    public static synchronized ParentTracker_DataController getInstance() {
        if (instance == null) {
            instance = new ParentTracker_DataController();
        }
        return instance;
    }

    private ParentTracker_DataController() {
    }

    public ParentTracker_PageData getCurrentPageData() {
        return currentPageData;
    }

    public void setCurrentPageData(ParentTracker_PageData pageData) {
        if (pageData == null) return;
        currentPageData = pageData;
    }

    /**
     * Answers with the dates of pregnancy weeks or of a kid's weeks, from the list fetched before
     * if there is one.
     */
    public void fetchDates(boolean isPregnancy, final FetchDateDataCallback callback) {
        final String type = isPregnancy ? TYPE_PREGNANCY : TYPE_KID;

        ArrayList<ParentTracker_DateObject> kept = datesByType.get(type);
        if (kept != null) {
            callback.onSuccess(kept);
            return;
        }

        get(Router.DailyTracker.datesByType(), "type", type, new Answer() {
            @Override
            public void take(JSONObject response) throws JSONException {
                ArrayList<ParentTracker_DateObject> dates = ParentTracker_DateObject.fromJSONArray(response.getJSONArray("result"));
                // An empty list is an answer the tracker cannot show, so it is not kept
                // and counts as a failure.
                if (dates.isEmpty()) {
                    callback.onFailure();
                    return;
                }
                datesByType.put(type, dates);
                callback.onSuccess(dates);
            }

            @Override
            public void fail() {
                callback.onFailure();
            }
        }, "Could not fetch tracker dates");
    }

    /**
     * Fetches the sections of the page for one date id ("week12", "kidWeek3"). With useKept, a
     * page fetched before for that date is answered without a request.
     */
    public void getInfoForDate(boolean useKept, final String dateId, final FetchPageInfoCallback callback) {
        if (useKept && pagesByDate.containsKey(dateId)) {
            callback.onSuccess(pagesByDate.get(dateId));
            return;
        }

        get(Router.DailyTracker.sectionsForDate(), "dateId", dateId, new Answer() {
            @Override
            public void take(JSONObject response) throws JSONException {
                ParentTracker_PageData pageData = ParentTracker_PageData.fromJSON(response.getJSONObject("result"));
                // The page is filed under the date it was asked for when it names none.
                if (pageData.dateId == null || pageData.dateId.isEmpty()) pageData.dateId = dateId;
                pagesByDate.put(pageData.dateId, pageData);
                callback.onSuccess(pageData);
            }

            @Override
            public void fail() {
                callback.onFailure();
            }
        }, "Could not fetch tracker data");
    }

    /**
     * What a request does with its reply; a reply it cannot read counts as a failure.
     */
    private interface Answer {
        void take(JSONObject response) throws JSONException;
        void fail();
    }

    /**
     * Asks the route with the one query parameter for the tracker's data.
     */
    private static void get(String route, String param, final String value, final Answer answer, String errorMessage) {
        String url = Uri.parse(route).buildUpon()
                .appendQueryParameter(param, value)
                .build().toString();

        MainApplication.getInstance().sendRequest(Request.Method.GET, url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            answer.take(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            answer.fail();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug(TAG, "request failed for " + value);
                        answer.fail();
                    }
                }, errorMessage);
    }
}
