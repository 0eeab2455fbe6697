package com.valrenia.core.modules.forum.Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card for the "expert_session" feed type: the sessions shown side by side in the forum feed.
 */
public class SessionsCard implements Serializable {

    public String postId;
    public ArrayList<SessionObject> sessions;

    public static SessionsCard fromJson(JSONObject object) {

        SessionsCard sessionsCard = new SessionsCard();

        try {
            sessionsCard.postId = object.has("postId") ? object.getString("postId") : null;
            // A missing list gives an empty list; the card view hides itself when it is empty.
            sessionsCard.sessions = object.has("sessions") ? SessionObject.listFromJson(object.getJSONArray("sessions")) : new ArrayList<SessionObject>();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sessionsCard;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("sessions", SessionObject.toJsonArray(sessions));
        } catch (JSONException e) {
        }

        return object;
    }
}
