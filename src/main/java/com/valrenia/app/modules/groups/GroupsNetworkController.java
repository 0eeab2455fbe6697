/*
 * Wraps each group-related server call: it builds a JSON body with the current user's id plus
 * call-specific fields and sends it through MainApplication.sendRequest with a success listener
 * and an error listener. It then turns the reply's "result" object into models handed to a
 * caller-supplied callback. Errors while building the body, network errors and JSON errors in the
 * reply all end in the callback's onError. Calls that change membership (join, leave, remove, add)
 * also post a local broadcast so other screens can update. Join, leave and add log an analytics
 * event before the request is sent. All methods are static and share no state between calls.
 */
package com.valrenia.app.modules.groups;

import android.content.Intent;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.app.modules.groups.models.GroupsFeedObject;
import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.User;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsNetworkController {
    /**
     * Log tag used by the response handlers, which log the raw "result" object before parsing it.
     */
    static String TAG = "GroupsNetworkController";

    /**
     * Asks for the current user's groups feed with a GET request; the reply's "result" object is
     * parsed by GroupsFeedObject.fromJson and passed to onLoaded. A reply without "result", or one
     * that fromJson rejects with a JSONException, goes to onError instead.
     */
    public static void fetchGroupsFeed(final GroupsFeedCallback callback){
        String url = Router.Groups.groupsFeed();
        JSONObject params = new JSONObject();

        try{
            // The user id is read from the app-wide data at call time, so the request carries
            // whoever is signed in at that moment; every method below starts with the same lookup.
            String userId = MainApplication.getInstance().data.userMain.getUserId();
            params.put("userId", userId);

            // The request is asynchronous: this method returns after handing it off, and the
            // callback fires later from one of the two listeners.
            MainApplication.getInstance().sendRequest(Method.GET, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        JSONObject result = response.getJSONObject("result");
                        Logg.logDebug(TAG,result.toString());

                        GroupsFeedObject groupsFeed = GroupsFeedObject.fromJson(result);
                        callback.onLoaded(groupsFeed);

                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "Could not fetch groups data");
        }catch (JSONException e){
            // Reached only if building the parameters throws, before any request is sent, so the
            // caller gets onError at once on the calling thread.
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Loads one page of a group's posts together with the group's info; offset and count are
     * passed through unchanged, so the caller chooses the page.
     */
    public static void fetchGroupPage(String groupId, int offset, int count, final GroupPageFetchCallback callback){
        String url = Router.Groups.groupPage();
        JSONObject params = new JSONObject();

        try{
            String userId = MainApplication.getInstance().data.userMain.getUserId();
            params.put("userId", userId);
            params.put("groupId", groupId);
            params.put("offset", offset);
            params.put("count", count);

            MainApplication.getInstance().sendRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        JSONObject result = response.getJSONObject("result");
                        Logg.logDebug(TAG,result.toString());

                        // These defaults let a partial reply still succeed: with no "groupPosts"
                        // key the callback gets an empty list, and with no "groupInfo" key it gets
                        // a null group.
                        List<PostObject> postObjects = new ArrayList<>();

                        GroupObject groupInfo = null;

                        if (result.has("groupInfo")){
                            groupInfo = GroupObject.fromJson(result.getJSONObject("groupInfo"));
                        }

                        if (result.has("groupPosts")){
                            postObjects = PostObject.listFromJson(result.getJSONArray("groupPosts"));
                        }

                        callback.onLoaded(groupInfo, postObjects);

                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "Could not fetch groups data");
        }catch (JSONException e){
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Fetches a single group; the whole "result" object is the group and is parsed by
     * GroupObject.fromJson.
     */
    public static void fetchGroupDetails(String groupId, final GroupDetailsCallback callback){
        String url = Router.Groups.groupDetails();
        JSONObject params = new JSONObject();

        try{
            String userId = MainApplication.getInstance().data.userMain.getUserId();
            params.put("userId", userId);
            params.put("groupId", groupId);

            MainApplication.getInstance().sendRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        JSONObject result = response.getJSONObject("result");
                        Logg.logDebug(TAG,result.toString());

                        GroupObject groupObject = GroupObject.fromJson(result);
                        callback.onLoaded(groupObject);

                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "Could not fetch groups data");
        }catch (JSONException e){
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Loads one page of a group's members. Each entry of the "users" array becomes a User in reply
     * order, and a missing array gives an empty list.
     */
    public static void fetchGroupMembers(String groupId, int offset, int count, final GroupMembersCallback callback){
        String url = Router.Groups.groupMembers();
        JSONObject params = new JSONObject();

        try{
            String userId = MainApplication.getInstance().data.userMain.getUserId();
            params.put("userId", userId);
            params.put("groupId", groupId);
            params.put("offset", offset);
            params.put("count", count);

            MainApplication.getInstance().sendRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        JSONObject result = response.getJSONObject("result");
                        Logg.logDebug(TAG,result.toString());

                        ArrayList<User> members = new ArrayList<>();
                        // Stays false unless the reply has the key set to true, so a reply that
                        // omits it lets the caller keep paging.
                        boolean isEndReached = false;

                        if (result.has("users")){
                            JSONArray usersJson = result.getJSONArray("users");
                            for (int i=0; i<usersJson.length(); i++){
                                members.add(User.fromJSON(usersJson.getJSONObject(i)));
                            }
                        }

                        // has() is checked first because getBoolean throws a JSONException on a
                        // missing key, which would turn a valid page into onError.
                        if (result.has("isEndReached") && result.getBoolean("isEndReached")){
                            isEndReached = true;
                        }

                        callback.onLoaded(members, isEndReached);

                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "Could not fetch groups data");
        }catch (JSONException e){
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Asks for the current user to join the group. The analytics event is logged before the
     * request, so it is recorded even when the join later fails.
     */
    public static void joinGroup(final String groupId, final GroupMembershipChangeCallback callback){
        Map<String,Object> flurryParams = new HashMap<String,Object>();
        flurryParams.put("statusChange", "join");
        flurryParams.put("groupId", groupId);

        FlurryObject.logEventMap(FlurryObject.EventTags.Group.statusChange, flurryParams);

        String url = Router.Groups.joinGroup();
        JSONObject params = new JSONObject();

        try{
            String userId = MainApplication.getInstance().data.userMain.getUserId();
            params.put("userId", userId);
            params.put("groupId", groupId);

            MainApplication.getInstance().sendRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        JSONObject result = response.getJSONObject("result");
                        Logg.logDebug(TAG,result.toString());

                        // The server's own status string is used rather than an assumed value. It
                        // is required: a reply without it goes to onError and no broadcast is
                        // sent.
                        String membershipStatus = result.getString("membershipStatus");

                        // Send broadcast
                        Intent intent = new Intent(LocalBroadcastHandler.GP_MEMBERSHIP_CHANGED);
                        // Receivers match on the "groupId" extra. The "membership" extra carries
                        // the raw server string, while the callback gets it parsed by
                        // GroupObject.Membership.parse.
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("membership", membershipStatus);
                        LocalBroadcastHandler.send(intent);

                        callback.onChanged(GroupObject.Membership.parse(membershipStatus));

                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "Could not fetch groups data");
        }catch (JSONException e){
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Asks for the current user to leave the group. The reply body is not read: any successful
     * response counts as LEFT, both in the broadcast and in the callback, so the listener has no
     * JSON error path.
     */
    public static void leaveGroup(final String groupId, final GroupMembershipChangeCallback callback){
        Map<String,Object> flurryParams = new HashMap<String,Object>();
        flurryParams.put("statusChange", "leave");
        flurryParams.put("groupId", groupId);

        FlurryObject.logEventMap(FlurryObject.EventTags.Group.statusChange, flurryParams);

        String url = Router.Groups.leaveGroup();
        JSONObject params = new JSONObject();

        try{
            String userId = MainApplication.getInstance().data.userMain.getUserId();
            params.put("userId", userId);
            params.put("groupId", groupId);

            MainApplication.getInstance().sendRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Send broadcast
                    Intent intent = new Intent(LocalBroadcastHandler.GP_MEMBERSHIP_CHANGED);
                    intent.putExtra("groupId", groupId);
                    // The enum's toString() is sent, so this extra is a String just like the one
                    // joinGroup sends.
                    intent.putExtra("membership", GroupObject.Membership.LEFT.toString());
                    LocalBroadcastHandler.send(intent);
                    callback.onChanged(GroupObject.Membership.LEFT);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "Could not fetch groups data");
        }catch (JSONException e){
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Removes another user on the current user's behalf: "userId" in the body is the requester and
     * "userToRemove" is the member being removed. The reply body is not read.
     */
    public static void removeMember(final String groupId, final String userId, final GroupMembershipChangeCallback callback){
        String url = Router.Groups.removeFromGroup();
        JSONObject params = new JSONObject();

        try{
            String currentUserId = MainApplication.getInstance().data.userMain.getUserId();
            params.put("userId", currentUserId);
            params.put("groupId", groupId);
            params.put("userToRemove", userId);

            MainApplication.getInstance().sendRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Send broadcast
                    Intent intent = new Intent(LocalBroadcastHandler.GP_MEMBER_REMOVED);
                    // GP_MEMBER_REMOVED carries both ids; GroupInfoActivity listens for it and
                    // lowers its member count when the group id matches.
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("userId", userId);
                    LocalBroadcastHandler.send(intent);

                    // LEFT here describes the removed member's state, not the current user's.
                    callback.onChanged(GroupObject.Membership.LEFT);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "Could not fetch groups data");
        }catch (JSONException e){
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Adds several users in one request. The analytics "count" is the number of ids requested,
     * while the broadcast and callback get "count" from the reply. For example, 5 ids sent and a
     * reply count of 3 logs 5 but reports 3.
     */
    public static void addMembers(final String groupId, ArrayList<String> userIds, final GroupMembersAddedCallback callback){
        Map<String,Object> flurryParams = new HashMap<String,Object>();
        flurryParams.put("count", userIds.size());
        flurryParams.put("groupId", groupId);

        FlurryObject.logEventMap(FlurryObject.EventTags.Group.addMembers, flurryParams);

        String url = Router.Groups.addUsersToGroup();
        JSONObject params = new JSONObject();

        try{
            String currentUserId = MainApplication.getInstance().data.userMain.getUserId();
            params.put("userId", currentUserId);
            params.put("groupId", groupId);

            // Ids are sent in list order as a JSON array of strings; an empty list still sends a
            // request, with an empty "usersToAdd".
            JSONArray usersJson = new JSONArray();
            for (String userId : userIds){
                usersJson.put(userId);
            }
            params.put("usersToAdd", usersJson);

            MainApplication.getInstance().sendRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        JSONObject result = response.getJSONObject("result");
                        Logg.logDebug(TAG,result.toString());
                        // "count" is required; a reply without it skips the broadcast and goes to
                        // onError.
                        int count = result.getInt("count");

                        // Send broadcast
                        Intent intent = new Intent(LocalBroadcastHandler.GP_MEMBERS_ADDED);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("count", count);
                        LocalBroadcastHandler.send(intent);

                        callback.onAdded(count);

                    }catch (JSONException e){
                        callback.onError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "Could not fetch groups data");
        }catch (JSONException e){
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Gets the parsed feed, or onError on any failure.
     */
    public interface GroupsFeedCallback{
        void onLoaded(GroupsFeedObject groupsFeedObject);
        void onError();
    }

    /**
     * Gets the group parsed from the whole "result" object.
     */
    public interface GroupDetailsCallback{
        void onLoaded(GroupObject groupObject);
        void onError();
    }

    /**
     * groupObject is null and posts is empty when the reply omits the matching keys.
     */
    public interface GroupPageFetchCallback{
        void onLoaded(GroupObject groupObject, List<PostObject> posts);
        void onError();
    }

    /**
     * isEndReached is true only when the reply says so explicitly.
     */
    public interface GroupMembersCallback{
        void onLoaded(List<User> members, boolean isEndReached);
        void onError();
    }

    /**
     * onChanged gets the server's status for joinGroup, and LEFT for leaveGroup and removeMember.
     */
    public interface GroupMembershipChangeCallback{
        void onChanged(GroupObject.Membership membership);
        void onError();
    }

    /**
     * count is the number reported by the server, not the number requested.
     */
    public interface GroupMembersAddedCallback{
        void onAdded(int count);
        void onError();
    }
}
