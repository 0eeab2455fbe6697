/*
 * Holds an optional latitude, longitude, city and address and converts them to and from a
 * JSONObject under the keys "lat", "longg", "city" and "address". fromJson leaves a missing key's
 * field null, and toJson writes each field back under the same key.
 */
package com.valrenia.core.modules.peer_to_peer.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicLocation implements Serializable {
    public Double latitude;
    public Double longitude;
    public String city;
    public String address;

    public static BasicLocation fromJson(JSONObject json) {
        BasicLocation loc = new BasicLocation();
        // If a key is present but has the wrong type, the getter throws, the rest of the fields
        // stay null, and the partly filled object is still returned.
        try {
            loc.latitude = json.has("lat") ? json.getDouble("lat") : null;
            loc.longitude = json.has("longg") ? json.getDouble("longg") : null;
            loc.city = json.has("city") ? json.getString("city") : null;
            loc.address = json.has("address") ?  json.getString("address") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loc;
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("lat",latitude);
            json.put("longg",longitude);
            json.put("city",city);
            json.put("address",address);
        } catch (JSONException e) {
        }
        return json;
    }
}
