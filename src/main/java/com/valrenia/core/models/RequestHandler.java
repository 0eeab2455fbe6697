/*
 * Singleton created on first use with the application instance as its context. On creation it
 * takes the requests JSON array from SharedPrefs, keeps it in requestsJson and parses each entry
 * into a Request in requests.
 */
package com.valrenia.core.models;

import android.content.Context;

import com.valrenia.core.MainApplication;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.storage.SharedPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandler {
    static String requestHandlerTag = "REQUEST_HANDLER";
    private static RequestHandler instance;
    private Context context;
    private SharedPrefs sharedPrefs;
    private DbPrefs dbPrefs;
    public ArrayList<Request> requests;
    public JSONArray requestsJson;

    private RequestHandler(Context context){
        this.context = context;
        sharedPrefs = SharedPrefs.getInstance();
        dbPrefs = DbPrefs.getInstance();
        requests = new ArrayList<>();
        requestsJson = sharedPrefs.requests;
        requests = parseRequests(requestsJson);
    }


    public static RequestHandler getInstance(){
        if(instance == null){
            instance = new RequestHandler(MainApplication.getInstance());
        }
        return instance;
    }

    /**
     * One try wraps the loop, so the first entry that is not a JSON object ends parsing and only
     * the requests before it are returned. An empty array gives an empty list.
     */
    private ArrayList<Request> parseRequests(JSONArray jsonArray){
        ArrayList<Request> requests = new ArrayList<>();
        try{
            for(int i=0 ; i<jsonArray.length() ; i++){
                JSONObject requestJson = jsonArray.getJSONObject(i);
                requests.add(Request.fromJson(requestJson));
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return requests;
    }
}
