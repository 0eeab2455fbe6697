/*
 * One stored request, made of a type, a user id, a list of string parameters and a parameter type,
 * which fromJson parses from JSON.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    public static String delayedRequestName = "DELAYED_REQUEST";
    public String type, userId, variableParamsType;
    public ArrayList<String> variableParams;

    public Request(){
        this.variableParams = new ArrayList<>();
    }
    /**
     * Missing string keys become null and a missing "variableParams" becomes an empty list. A
     * value of the wrong type stops the reads after it, and the partial request is returned.
     */
    public static Request fromJson(JSONObject object){
        Request request = new Request();
        try {
            request.type = object.has("type") ? object.getString("type") : null;
            request.userId = object.has("userId") ? object.getString("userId") : null;
            request.variableParams = object.has("variableParams") ? JSONUtils.toStringList(object.getJSONArray("variableParams")) : new ArrayList<String>();
            request.variableParamsType = object.has("variableParamsType") ? object.getString("variableParamsType") : null;
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return request;
    }
}
