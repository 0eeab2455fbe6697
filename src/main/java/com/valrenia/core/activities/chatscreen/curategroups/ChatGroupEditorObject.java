package com.valrenia.core.activities.chatscreen.curategroups;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog.EditGroupDialogData;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.GroupInviteController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FileUploadAws;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat group as the group screens edit it: its details, members and admins, parsed from the
 * group JSON the server returns (group details, sync and join answers). The Editor sends changes
 * to the server and applies the group it answers with to this object.
 */
public class ChatGroupEditorObject {

    private static final String TAG = "ChatGroupEditorObject";

    public static final String TYPE_AUTO = "auto";
    public static final String TYPE_PRIVATE = "private";
    public static final String TYPE_PUBLIC = "public";
    public static final String TYPE_MODERATED = "moderated";
    public static final String TYPE_IRC = "irc";
    public static final String TYPE_MEETUP = "meetup";

    /**
     * Used when the server does not send a limit; new groups take up to 100 members.
     */
    public static final int DEFAULT_GROUP_LIMIT = 100;

    public String groupId;
    /**
     * The short id used in share and invite links (the server's shareId).
     */
    public String shortUniqueIdentifier;
    public String groupName;
    public String description;
    public String groupType;
    public String groupPicUrl;
    public String coverPicUrl;
    /**
     * Ids of every member, in the server's order.
     */
    public List<String> members = new ArrayList<>();
    /**
     * Members whose profile came with the group.
     */
    public List<DictionaryUser> users = new ArrayList<>();
    private Set<String> admins = new HashSet<>();
    public List<String> categories = new ArrayList<>();
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String address = "";
    public String locationText;
    public int groupLimit = DEFAULT_GROUP_LIMIT;
    public boolean joinDisabled = false;
    public boolean visibleToAllContacts = true;
    public Constants.ActivityLevel activityLevel = Constants.ActivityLevel.UNKNOWN;
    public long eventTime = 0;

    private Editor editor;

    /**
     * Called once a join has gone through, with the popup the server sent along (or null).
     */
    public interface EditorCallback {
        void onResult(PopupData popupData);
    }

    /**
     * Answer of a group fetch: the group, or null when it could not be loaded.
     */
    public interface FetchCallback {
        void onFetched(ChatGroupEditorObject group);
    }

    public static ChatGroupEditorObject fromJson(JSONObject json) throws JSONException {
        ChatGroupEditorObject group = new ChatGroupEditorObject();
        group.updateFromJson(json);
        return group;
    }

    /**
     * Reads the keys present; an absent key leaves the field as it was, so a partial answer keeps
     * the details already known.
     */
    public void updateFromJson(JSONObject json) throws JSONException {
        // Some answers wrap the group in a "group" object (as chat/addgroup does).
        if (json.has("group") && json.get("group") instanceof JSONObject) {
            json = json.getJSONObject("group");
        }
        if (json.has("groupId")) groupId = json.getString("groupId");
        if (json.has("shareId")) shortUniqueIdentifier = json.getString("shareId");
        if (json.has("name")) groupName = json.getString("name");
        if (json.has("description")) description = json.isNull("description") ? null : json.getString("description");
        if (json.has("type")) groupType = json.getString("type");
        if (json.has("groupPic")) groupPicUrl = json.isNull("groupPic") ? null : json.getString("groupPic");
        if (json.has("coverPic")) coverPicUrl = json.isNull("coverPic") ? null : json.getString("coverPic");
        if (json.has("groupLimit")) groupLimit = json.getInt("groupLimit");
        if (json.has("joinDisabled")) joinDisabled = json.getBoolean("joinDisabled");
        if (json.has("visibleToAllContacts")) visibleToAllContacts = json.getBoolean("visibleToAllContacts");
        if (json.has("activityLevel")) activityLevel = Constants.ActivityLevel.fromLabel(json.getString("activityLevel"));
        if (json.has("eventTime") && !json.isNull("eventTime")) eventTime = json.getLong("eventTime");
        if (json.has("latitude") && !json.isNull("latitude")) latitude = json.getDouble("latitude");
        if (json.has("longitude") && !json.isNull("longitude")) longitude = json.getDouble("longitude");
        if (json.has("address")) address = json.isNull("address") ? "" : json.getString("address");
        if (json.has("locationText")) locationText = json.getString("locationText");

        if (json.has("categories")) {
            categories.clear();
            JSONArray array = json.getJSONArray("categories");
            for (int i = 0; i < array.length(); i++) {
                categories.add(array.getString(i));
            }
        }

        // Members come either as ids or as user objects; both fill the member ids.
        if (json.has("users")) {
            members.clear();
            users.clear();
            JSONArray array = json.getJSONArray("users");
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    DictionaryUser user = DictionaryUser.fromJson((JSONObject) item);
                    users.add(user);
                    members.add(user.userId);
                } else {
                    members.add(array.getString(i));
                }
            }
        }

        if (json.has("admins")) {
            admins.clear();
            JSONArray array = json.getJSONArray("admins");
            for (int i = 0; i < array.length(); i++) {
                admins.add(array.getString(i));
            }
        }
        // The creator of a group is its admin (chat/addgroup names it under "admin").
        if (json.has("admin") && !json.isNull("admin")) {
            admins.add(json.getString("admin"));
        }
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * The id to show and share: the short id when the group has one, else the group id.
     */
    public String getDisplayId() {
        return shortUniqueIdentifier != null && !shortUniqueIdentifier.isEmpty() ? shortUniqueIdentifier : groupId;
    }

    public void addAdmin(String userId) {
        admins.add(userId);
    }

    public void removeAdmin(String userId) {
        admins.remove(userId);
    }

    public boolean isAdmin(String userId) {
        return userId != null && admins.contains(userId);
    }

    private static String currentUserId() {
        return MainApplication.getInstance().data.userMain.getUserId();
    }

    public boolean isCurrentUserAdmin() {
        return isAdmin(currentUserId());
    }

    public boolean isCurrentUserMember() {
        return members.contains(currentUserId()) || ChatMainDataHandler.getInstance().isFavorite(groupId);
    }

    public boolean isFull() {
        return members.size() >= groupLimit;
    }

    public boolean isAutoType() {
        return TYPE_AUTO.equals(groupType);
    }

    public boolean isPublic() {
        return TYPE_PUBLIC.equals(groupType);
    }

    public boolean isPrivate() {
        return TYPE_PRIVATE.equals(groupType);
    }

    public boolean isMeetup() {
        return TYPE_MEETUP.equals(groupType);
    }

    /**
     * Groups whose members are managed by admins: private, public and moderated ones, as opposed
     * to the automatic and irc groups the server fills by itself.
     */
    public boolean isManagedType() {
        return TYPE_PRIVATE.equals(groupType) || TYPE_PUBLIC.equals(groupType) || TYPE_MODERATED.equals(groupType);
    }

    public boolean isVisibleToAllContacts() {
        return visibleToAllContacts;
    }

    /**
     * Only admins of a managed group add and remove members or edit the description.
     */
    public boolean canManageMembers() {
        return isManagedType() && isCurrentUserAdmin();
    }

    public boolean canViewGroup() {
        return isCurrentUserMember();
    }

    /**
     * Admins edit the picture and location; in public and meetup groups every member may.
     */
    public boolean canEditGroupPic() {
        if (isCurrentUserAdmin()) return true;
        return (isPublic() || isMeetup()) && isCurrentUserMember();
    }

    /**
     * Members may leave any group except the automatic ones the server puts them in.
     */
    public boolean canLeaveGroup() {
        return isCurrentUserMember() && !isAutoType();
    }

    public String getDisplayDescription() {
        if (description == null || description.isEmpty() || description.equals("null")) {
            return "";
        }
        return description;
    }

    public boolean hasLocation() {
        return (address != null && !address.isEmpty()) || latitude != 0.0 || longitude != 0.0;
    }

    public String getLocationText() {
        if (locationText != null && !locationText.isEmpty()) return locationText;
        return address != null ? address : "";
    }

    public Editor getEditor() {
        if (editor == null) {
            editor = new Editor();
        }
        return editor;
    }

    /**
     * Loads a group by its id or by the short id of a share link.
     */
    public static void fetch(String groupOrShareId, final FetchCallback callback) {
        MainApplication.getInstance().sendRequest(Request.Method.GET, Router.Chat.groupDetailsV2(groupOrShareId), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.isNull("result")) {
                                callback.onFetched(null);
                                return;
                            }
                            callback.onFetched(fromJson(response.getJSONObject("result")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFetched(null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logError(TAG, "group fetch failed : " + error.getLocalizedMessage());
                        callback.onFetched(null);
                    }
                }, "Error in loading group details");
    }

    /**
     * Joins an automatic group (chat/joinAutoGroup); other groups join through joinOpenGroup.
     */
    public void joinChatGroup(Activity activity, final ValreniaCallbacks.TaskCompletedCallback callback, final EditorCallback editorCallback) {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", currentUserId());
            request.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().sendRequest(Request.Method.POST, Router.Chat.joinAutoGroup(), request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        PopupData popup = null;
                        try {
                            JSONObject result = response.optJSONObject("result");
                            if (result != null) {
                                updateFromJson(result);
                                popup = result.has("popupContent") ? PopupData.fromJson(result.getJSONObject("popupContent")) : null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onJoined();
                        callback.onCompleted(true);
                        editorCallback.onResult(popup);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCompleted(false);
                    }
                }, "Error joining group");
    }

    public void joinOpenGroup(Activity activity, final ValreniaCallbacks.TaskCompletedCallback callback, final EditorCallback editorCallback) {
        GroupInviteController.joinOpenGroup(groupId, activity, new GroupInviteController.Callback() {
            @Override
            public void onResult(boolean success, ChatGroupEditorObject group, PopupData popup) {
                if (!success) {
                    callback.onCompleted(false);
                    return;
                }
                if (group != null) {
                    copyFrom(group);
                }
                onJoined();
                callback.onCompleted(true);
                editorCallback.onResult(popup);
            }
        });
    }

    private void onJoined() {
        String userId = currentUserId();
        if (!members.contains(userId)) {
            members.add(userId);
        }
        ChatMainDataHandler.getInstance().addFavorite(groupId);
        ChatMainDataHandler.getInstance().addThreadIfAbsent(groupId);
        ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();
    }

    private void copyFrom(ChatGroupEditorObject other) {
        if (other.groupId != null) groupId = other.groupId;
        if (other.shortUniqueIdentifier != null) shortUniqueIdentifier = other.shortUniqueIdentifier;
        if (other.groupName != null) groupName = other.groupName;
        if (other.description != null) description = other.description;
        if (other.groupType != null) groupType = other.groupType;
        if (other.groupPicUrl != null) groupPicUrl = other.groupPicUrl;
        if (other.coverPicUrl != null) coverPicUrl = other.coverPicUrl;
        if (!other.members.isEmpty()) {
            members = other.members;
            users = other.users;
        }
        if (!other.admins.isEmpty()) admins = other.admins;
        if (!other.categories.isEmpty()) categories = other.categories;
        if (other.hasLocation()) {
            latitude = other.latitude;
            longitude = other.longitude;
            address = other.address;
            locationText = other.locationText;
        }
        groupLimit = other.groupLimit;
        joinDisabled = other.joinDisabled;
        visibleToAllContacts = other.visibleToAllContacts;
        activityLevel = other.activityLevel;
        eventTime = other.eventTime;
    }

    /**
     * Sends changes of this group to the server (chat/syncgroup/v2/{groupId}). Each change is a
     * POST whose body names only what changes; the server answers with the whole group, which is
     * applied to the editor object.
     */
    public class Editor {

        public void updateGroupData(EditGroupDialogData data, ValreniaCallbacks.TaskCompletedCallback callback) {
            JSONObject body = new JSONObject();
            try {
                body.put("categories", new JSONArray(data.getSelectedIds()));
                if (!data.getInvitedUserIds().isEmpty()) {
                    body.put("addUsers", new JSONArray(data.getInvitedUserIds()));
                }
                body.put("invitedCount", data.getInvitedCount());
                if (data.getLocationName() != null && !data.getLocationName().isEmpty()) {
                    body.put("latitude", data.getLatitude());
                    body.put("longitude", data.getLongitude());
                    body.put("address", data.getLocationName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sync(body, callback);
        }

        public void updateName(String name, ValreniaCallbacks.TaskCompletedCallback callback) {
            sync(single("name", name), callback);
        }

        public void updateDescription(String text, ValreniaCallbacks.TaskCompletedCallback callback) {
            sync(single("description", text), callback);
        }

        public void updateType(String type, ValreniaCallbacks.TaskCompletedCallback callback) {
            sync(single("type", type), callback);
        }

        public void updateCoverPic(String url, ValreniaCallbacks.TaskCompletedCallback callback) {
            JSONObject body = new JSONObject();
            try {
                body.put("coverPic", url);
                body.put("groupPic", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sync(body, callback);
        }

        /**
         * Compresses the first picked picture, uploads it and sets it as the group's cover; each
         * failure is told to the user and the callback hears whether the cover was set.
         */
        public void uploadCoverPic(List<LocalMediaObj> media, final ValreniaCallbacks.TaskCompletedCallback callback) {
            MediaProcessor.getInstance().compressMedia(media, new BaseTasks.CompressMediaCallback() {
                @Override
                public void onCompressed(List<LocalMediaObj> lms, List<LocalMediaObj> failed) {
                    if (lms == null || lms.isEmpty()) {
                        ToastMain.showToast(null, "Error in reading the file");
                        callback.onCompleted(false);
                        return;
                    }
                    MediaProcessor.getInstance().uploadMediaOfType(lms.subList(0, 1), FileUploadAws.FileType.CHAT_GROUP_COVER_IMAGE,
                            new BaseTasks.AwsUploadCallback() {
                                @Override
                                public void onProgress(int progress) {
                                }

                                @Override
                                public void onError(String error) {
                                    ToastMain.showToast(null, "Error in uploading the picture");
                                    callback.onCompleted(false);
                                }

                                @Override
                                public void onUploaded(List<LocalMediaObj> uploaded) {
                                    if (uploaded.isEmpty()) return;
                                    updateCoverPic(uploaded.get(0).getServerUrl(), new ValreniaCallbacks.TaskCompletedCallback() {
                                        @Override
                                        public void onCompleted(boolean success) {
                                            if (!success) {
                                                ToastMain.showToast(null, "Error in updating the group picture");
                                            }
                                            callback.onCompleted(success);
                                        }
                                    });
                                }
                            });
                }
            });
        }

        public void updateLocation(double lat, double lng, String locationName, ValreniaCallbacks.TaskCompletedCallback callback) {
            JSONObject body = new JSONObject();
            try {
                body.put("latitude", lat);
                body.put("longitude", lng);
                body.put("address", locationName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sync(body, callback);
        }

        public void makeAdmin(String userId, ValreniaCallbacks.TaskCompletedCallback callback) {
            sync(singleList("addAdmins", userId), callback);
        }

        public void removeAdmin(String userId, ValreniaCallbacks.TaskCompletedCallback callback) {
            sync(singleList("removeAdmins", userId), callback);
        }

        public void removeMember(String userId, ValreniaCallbacks.TaskCompletedCallback callback) {
            sync(singleList("removeUsers", userId), callback);
        }

        /**
         * Leaves the group (chat/exitgroup/{groupId}); the group stops being a favourite and the
         * other screens hear of it through GROUP_ACTION.
         */
        public void leave(final ValreniaCallbacks.TaskCompletedCallback callback) {
            JSONObject params = new JSONObject();
            try {
                params.put("userId", currentUserId());
                params.put("groupId", groupId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MainApplication.getInstance().sendRequest(Request.Method.POST, Router.Chat.exitGroup(groupId), params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            members.remove(currentUserId());
                            admins.remove(currentUserId());
                            ChatMainDataHandler.getInstance().removeFavorite(groupId);

                            Intent intent = new Intent(LocalBroadcastHandler.GROUP_ACTION);
                            intent.putExtra("GROUP_ID", groupId);
                            intent.putExtra("ACTION_TYPE", "ACTION_LEAVE");
                            LocalBroadcastHandler.send(intent);
                            callback.onCompleted(true);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onCompleted(false);
                        }
                    }, "Error in leaving group");
        }

        private JSONObject single(String key, Object value) {
            JSONObject body = new JSONObject();
            try {
                body.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return body;
        }

        private JSONObject singleList(String key, String value) {
            JSONArray array = new JSONArray();
            array.put(value);
            return single(key, array);
        }

        private void sync(JSONObject body, final ValreniaCallbacks.TaskCompletedCallback callback) {
            try {
                body.put("groupId", groupId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MainApplication.getInstance().sendRequest(Request.Method.POST, Router.Chat.syncGroupV2(groupId), body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject result = response.optJSONObject("result");
                                if (result != null) {
                                    updateFromJson(result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onCompleted(false);
                                return;
                            }
                            // The chat screens read the group's name and picture from the dictionary.
                            ChatGroupDictionaryController.getInstance().refreshGroup(groupId);
                            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_GROUPS_UPDATED);
                            callback.onCompleted(true);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logError(TAG, "group sync failed : " + error.getLocalizedMessage());
                            callback.onCompleted(false);
                        }
                    }, "Error in updating group");
        }
    }
}
