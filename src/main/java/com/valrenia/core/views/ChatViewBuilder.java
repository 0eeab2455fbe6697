/*
 * Builds and binds the rows of the all-chats list. Each static factory inflates a layout, gives it
 * full-width, wrap-content list layout params and stores a matching holder in the view's tag; the
 * caller reads the holder back from the tag and calls its bind method before the row is shown.
 * Chat rows fill in names and pictures asynchronously through the group and user dictionary
 * controllers. They keep the thread id in the name view's tag so a late callback for a thread the
 * row no longer shows is dropped. Click handlers open screens with startActivityForResult, post
 * rejoin or exit requests through MainApplication, or change ChatMainDataHandler and then notify
 * the adapter; createDisplayOptions supplies the shared image-loading settings.
 */
package com.valrenia.core.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pkmmte.view.CircularImageView;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.AllChatsFragment;
import com.valrenia.core.activities.chatscreen.AllChatsFragmentAdapter;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.UserDictionaryController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatThreadObject;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Activities.OpenGroupActivity;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.SmallListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.NetworkCallback;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.ColorUtils;
import com.valrenia.core.utils.utils.ContextUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the row factories, the holder classes they attach and the shared image-options helper;
 * every member is static, so the class carries no state of its own.
 */
public class ChatViewBuilder {

    /**
     * The adapter is handed to the holder so the delete, clear and exit options can call
     * notifyDataSetChanged after they change the chat data.
     */
    public static View createChatView(ValreniaActivity activity, AllChatsFragmentAdapter adapter)
    {

        // Inflating with a null parent drops the root element's layout attributes, which is why
        // list layout params are set explicitly right after.
        View v = LayoutInflater.from(activity).inflate(R.layout.allchats_list_item, null);


        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Click handlers read chatThread, so the holder stored here must have bindChat called on
        // it before the row can be tapped.
        v.setTag(new ChatViewHolder(v,activity,adapter));
        return v;

    }
    /**
     * Reuses the ordinary chat-row layout; the holder overwrites it with fixed text in bind, so no
     * chat data is needed.
     */
    public static View createExploreGroupView(ValreniaActivity activity)
    {

        View v = LayoutInflater.from(activity).inflate(R.layout.allchats_list_item, null);


        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        v.setTag(new ExporeGroupViewHolder(v,activity));
        return v;

    }
    /**
     * Also uses the ordinary chat-row layout, but tapping the row sends a rejoin request instead
     * of opening the chat.
     */
    public static View createAutoRemovedChatView(ValreniaActivity activity)
    {

        View v = LayoutInflater.from(activity).inflate(R.layout.allchats_list_item, null);


        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        v.setTag(new AutoRemovedChatViewHolder(v,activity));
        return v;

    }
    /**
     * Inflates a separate card layout whose only wired control is the start-chat button.
     */
    public static View createSupportChatView(ValreniaActivity activity)
    {

        View v = LayoutInflater.from(activity).inflate(R.layout.support_chat_card, null);


        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        v.setTag(new SupportChatViewHolder(v,activity));
        return v;

    }

    /**
     * Inflates the card that asks for location; the holder hides it once location is turned on
     * successfully.
     */
    public static View createAddLocationView(ValreniaActivity activity)
    {
        View v = LayoutInflater.from(activity).inflate(R.layout.allchats_add_location, null);
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        v.setTag(new AddLocationViewHolder(v,activity));
        return v;
    }

    /**
     * Walks the user from a card tap through the location permission, an internet check and a GPS
     * check. Only when all three pass does it refresh location and hide the card.
     */
    public static class AddLocationViewHolder extends RecyclerView.ViewHolder{
        View cardView;
        View addLocationButton;
        private View rootView;
        ValreniaActivity activity;
        public AddLocationViewHolder(View itemView,ValreniaActivity activity) {
            super(itemView);
            this.activity = activity;
            rootView = itemView;
            addLocationButton = rootView.findViewById(R.id.btn_addLocation);
            cardView = rootView.findViewById(R.id.card_view);
        }

        /**
         * The card is made visible on every bind because a successful request hides it with GONE;
         * without this a rebound card would stay hidden.
         */
        public void bind(){
            cardView.setVisibility(View.VISIBLE);
            addLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.locationGroupCardClick);
                    requestLocation();
                }
            });
        }
        /**
         * The steps run in a fixed order: ask for fine location permission, then check internet,
         * then check GPS. A failure at any step leaves the card visible, so the user can tap
         * again.
         */
        void requestLocation(){
            ArrayList<String> permissions = new ArrayList<String>();
            permissions.add(Permissions.PermissionType.LOCATION.fineLocation);
            activity.askPermissions(permissions, new Permissions.PermissionsCallback() {
                @Override
                public void onResult(boolean granted) {
                    Logg.logDebug("CHATVIEWBUILDER", "permission result");
                    if (granted) {
                        Logg.logDebug("CHATVIEWBUILDER", "getlocation");
                        LocationManager manager = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
                        // When checkInternetToast returns false the flow stops here, before GPS is
                        // checked, and no dialog is shown.
                        if(!DialogUtils.checkInternetToast()){
                            return;
                        }
                        // Starts as false so that an exception from isProviderEnabled, which the
                        // empty catch swallows, is handled like GPS being off and leads to the
                        // settings prompt.
                        boolean gps_enabled = false;
                        try {
                            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        } catch (Exception ex) {
                        }
                        // With GPS off, the card stays visible and the user is offered the system
                        // location settings instead of a refresh.
                        if (!gps_enabled){
                            final android.support.v7.app.AlertDialog.Builder alertDialog;
                            alertDialog = new android.support.v7.app.AlertDialog.Builder(activity);
                            alertDialog.setMessage("Kidloop needs access to your location to fetch chat groups around your location");
                            alertDialog.setTitle("Switch on GPS");
                            alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens the system location-source settings screen for a
                                    // result with a fixed request code; nothing in this holder
                                    // refreshes location when the user returns.
                                    Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    activity.startActivityForResult(myIntent, 4032);
                                }
                            });
                            // Cancel only closes the dialog, which AlertDialog buttons do by
                            // default; the card stays so the flow can be retried.
                            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog.show();
                        }
                        else{
                            // The location refresh is a static call on the fragment, and the card
                            // is hidden only after that call, once permission, network and GPS
                            // have all passed.
                            AllChatsFragment.refreshLocation();
                            cardView.setVisibility(View.GONE);
                        }
                    } else {
                        // A denial is only logged to analytics with the feature id and permission
                        // name; the card remains visible.
                        FlurryObject.logPermissionEvent(FeatureId.ALL_CHAT,"denied",Permissions.PermissionType.LOCATION.fineLocation);
                    }
                }
            }, null, FeatureId.ALL_CHAT);
        }
    }

    /**
     * Footer card that starts a chat whose thread id is the first system user's id, logging the
     * tap to both analytics paths first.
     */
    public static class SupportChatViewHolder extends RecyclerView.ViewHolder {
        ValreniaActivity activity;
        private View rootView;
        View startChatButton;

        public SupportChatViewHolder(View rootView,ValreniaActivity activity) {
            super(rootView);
            this.activity = activity;
            this.rootView = rootView;
            startChatButton = this.rootView.findViewById(R.id.btn_startChat);
        }


        /**
         * Only attaches the click listener; the card has no per-row data to bind.
         */
        public void bind()
        {
            startChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.supportChatFromFooter, "", "");
                    activity.analyticsController.onEvent(AppState.Event.SUPPORT_CHAT_INITIATED_FROM_FOOTER);
                    startChat();
                }
            });

        }

        private void startChat() {
            // Uses the same request code as ordinary chat rows, so returning from this chat
            // follows the same path as returning from any other conversation.
            Intent intent = new EachChatActivity.IntentBuilder().setThreadId(UserUtils.getFirstSystemUserId()).buildIntent(activity);
            activity.startActivityForResult(intent, AllChatsFragment.chatRequestCode);
        }
    }
    /**
     * Fixed entry row that opens the open-groups screen on either a tap or a long press, using the
     * same request code for both.
     */
    public static class ExporeGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        ValreniaActivity activity;
        private View rootView;
        TextView nameText;
        View icon;
        TextView msgFromText;
        TextView msgText;
        TextView unseenText;
        TextView timeText;
        ImageView symbolImage;
        TextView bottomText;
        CircularImageView userPic;
        private Dialog dialog;


        public ExporeGroupViewHolder(View rootView,ValreniaActivity activity) {
            super(rootView);
            this.activity = activity;
            this.rootView = rootView;
            nameText = (TextView) this.rootView.findViewById(R.id.tv_allchats_item_name);
            icon = this.rootView.findViewById(R.id.item_chat_icon);
            msgFromText = (TextView)this.rootView.findViewById(R.id.tv_msg_from_1);
            msgText = (TextView)this.rootView.findViewById(R.id.tv_msg_1);
            unseenText = (TextView)this.rootView.findViewById(R.id.tv_allchats_item_unseen);
            timeText = (TextView)this.rootView.findViewById(R.id.tv_allchats_item_time);
            symbolImage = (ImageView) this.rootView.findViewById(R.id.drSymbol);
            bottomText = (TextView)this.rootView.findViewById(R.id.tv_civ_bottom);
            userPic = (CircularImageView) this.rootView.findViewById(R.id.civ_allchats_userPic);
            this.rootView.setOnClickListener(this);
            this.rootView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(dialog!=null && dialog.isShowing())
            {
                if(NetworkUtils.isNetworkAvailable())
                    return;
            }
            else {
                // With no dialog showing, the open-groups screen starts only when
                // checkInternetDialog reports a connection.
                if (!DialogUtils.checkInternetDialog(activity)) return;
            }
            Intent intent = new OpenGroupActivity.IntentBuilder().build(activity);
            // The same fixed request code is used by onLongClick, so both gestures are
            // indistinguishable to the activity result.
            activity.startActivityForResult(intent, 4030);
        }

        @Override
        public boolean onLongClick(View view) {
            Logg.logDebug("CHATVIEWBUILDER", "long clicked in handler");
            if (!DialogUtils.checkInternetDialog(activity)) return true;
            Intent intent = new OpenGroupActivity.IntentBuilder().build(activity);
            activity.startActivityForResult(intent, 4030);
            return true;
        }

        /**
         * Fills the row with fixed text and hides the sender, unseen badge, symbol, chat icon and
         * bottom label. The time is the moment of binding, so it only changes when bind runs
         * again.
         */
        public void bind() {
            msgFromText.setVisibility(View.GONE);
            nameText.setText("Explore Chat Groups");
            nameText.setTextColor(ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.ColorPrimary));

            msgText.setText("Join chat groups near you :)");
            unseenText.setVisibility(View.GONE);
            timeText.setText(StringUtils.formatTime(System.currentTimeMillis()));
            symbolImage.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            bottomText.setVisibility(View.GONE);

            // Shows the create-group cover drawable instead of loading any remote picture.
            userPic.setImageResource(R.drawable.def_coverpic_creategroup);
        }
    }

    /**
     * Row for a group thread that shows the group's name with a prompt to enter. A tap or long
     * press sends a rejoin request, after which the user's group list is fetched again.
     */
    public static class AutoRemovedChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public ChatThreadObject chatThread;
        private View rootView;
        ValreniaActivity activity;
        TextView nameText;
        View icon;
        TextView msgFromText;
        TextView msgText;
        TextView unseenText;
        TextView timeText;
        ImageView symbolImage;
        TextView bottomText;
        CircularImageView userPic;
        public AutoRemovedChatViewHolder(View rootView,ValreniaActivity activity){
            super(rootView);
            this.activity = activity;
            this.rootView = rootView;
            nameText = (TextView) this.rootView.findViewById(R.id.tv_allchats_item_name);
            icon = this.rootView.findViewById(R.id.item_chat_icon);
            msgFromText = (TextView) this.rootView.findViewById(R.id.tv_msg_from_1);
            msgText = (TextView) this.rootView.findViewById(R.id.tv_msg_1);
            unseenText = (TextView) this.rootView.findViewById(R.id.tv_allchats_item_unseen);
            timeText = (TextView) this.rootView.findViewById(R.id.tv_allchats_item_time);
            symbolImage = (ImageView) this.rootView.findViewById(R.id.drSymbol);
            bottomText = (TextView) this.rootView.findViewById(R.id.tv_civ_bottom);
            userPic = (CircularImageView) this.rootView.findViewById(R.id.civ_allchats_userPic);
            this.rootView.setOnClickListener(this);
            this.rootView.setOnLongClickListener(this);

        }

        /**
         * Stops early when checkInternetDialog fails, so no access time is touched and no request
         * is sent without a connection. chatThread must already be set by bindChat.
         */
        private void handleRowClick(View view){
            if (!DialogUtils.checkInternetDialog(activity)) return;
            // Touches the thread's last access before the request is sent, so it happens whether
            // the rejoin succeeds or fails.
            chatThread.touchLastAccess();
            rejoinGroup(chatThread.threadId);
        }

        @Override
        public void onClick(View view) {
            Logg.logDebug("CHATVIEWBUILDER", "long clicked in handler");
            // Both gestures share handleRowClick, so a tap and a long press behave the same.
            handleRowClick(view);
        }

        @Override
        public boolean onLongClick(View view) {
            Logg.logDebug("CHATVIEWBUILDER", "long clicked in handler");
            handleRowClick(view);
            return true;
        }

        /**
         * Stores the thread, sets a loading name and starts an asynchronous group lookup; the rest
         * of the row is fixed text and hidden views that need no data.
         */
        public void bindChat(ChatThreadObject chat) {
            this.chatThread = chat;
            nameText.setText("Loading...");
            // The thread id is tagged before requestGroup is called, so the stale-row check inside
            // onResult compares against the current thread even if the callback runs at once.
            nameText.setTag(chat.threadId);
            ChatGroupDictionaryController.DictionaryCallback callback = new ChatGroupDictionaryController.DictionaryCallback() {
                @Override
                public void onResult(DictionaryChatGroup group) {
                    // The row may have been rebound to another thread meanwhile
                    if (!nameText.getTag().equals(chat.threadId)) return;
                    nameText.setText(group.name);
                    // The group's own icon resource serves as the loading, empty and failure image
                    // for its picture.
                    MImageLoader.getInstance().displayImage(ImageController.getImageUrl(group.groupPic, ImageController.Size.s150), userPic, createDisplayOptions(group.getIconRes()));
                    userPic.setTag((group.groupPic));
                }
            };
            // The default cover is only drawn when hasGroup reports the group as unknown, so a
            // known group does not briefly show the default before its picture arrives.
            if (!ChatGroupDictionaryController.getInstance().hasGroup(chat.threadId))
                {
                    userPic.setImageResource(R.drawable.def_coverpic_creategroup);
                }
            ChatGroupDictionaryController.getInstance().requestGroup(chat.threadId, callback);
            msgFromText.setVisibility(View.GONE);
            // The name is tinted with the chat time colour rather than the colour used for
            // ordinary rows.
            nameText.setTextColor(ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.chat_allchats_time));
            msgText.setText("Tap to enter the group");
            unseenText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            symbolImage.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            bottomText.setVisibility(View.GONE);

        }
        /**
         * Posts userId and groupId to the rejoin route through sendRequestWithDialog. Both success
         * and failure call fetchMyChatGroups, so the list is rebuilt from the server either way,
         * and failure also shows a toast.
         */
        private void rejoinGroup(String groupId) {
            String reqLink = Router.Chat.reJoinGroup();
            JSONObject params = new JSONObject();
            try {
                params.put("userId",MainApplication.getInstance().data.userMain.getUserId());
                // Concatenating with an empty string sends the id as a JSON string; a null id
                // would be sent as the text "null".
                params.put("groupId",""+groupId);
            } catch (JSONException e) {
                // A JSONException is only printed; the request still goes out with whatever fields
                // were added before the exception.
                e.printStackTrace();
            }
            MainApplication.getInstance().sendRequestWithDialog(Request.Method.POST, reqLink, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastMain.showToast("", "Failed to rejoin group");
                    ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();
                }
            }, null,null);
        }
    }

    /**
     * Row for an ordinary one-to-one or group conversation. It shows a status badge, the mute
     * state, a name and picture loaded asynchronously, the last message, the time and the unseen
     * count. A tap opens the chat, and a long press offers delete, clear or exit.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        private View rootView;

        ValreniaActivity activity;
        public ChatThreadObject chatThread;
        AllChatsFragmentAdapter adapter;

        private TextView nameText;
        private TextView timeText;
        private View errorLayout;
        private TextView errorText;
        private TextView subText;
        private TextView unseenText;
        private TextView userPicText;
        private CircularImageView userPic;
        private View symbolImage;
        private View muteIcon;
        private View chatIcon;
        private TextView bottomText;
        private View msg1Container;
        private View msg2Container;
        private View msg3Container;
        private TextView msgFrom1;
        private TextView msgFrom2;
        private TextView msgFrom3;
        private TextView msg1;
        private TextView msg2;
        private TextView msg3;

        public ChatViewHolder(View itemView,ValreniaActivity activity,AllChatsFragmentAdapter adapter) {
            super(itemView);
            this.activity = activity;
            rootView = itemView;
            this.adapter = adapter;
            nameText = (TextView) rootView.findViewById(R.id.tv_allchats_item_name);
            timeText = (TextView) rootView.findViewById(R.id.tv_allchats_item_time);
            errorLayout = rootView.findViewById(R.id.tv_error_msg);
            errorText = (TextView) rootView.findViewById(R.id.tv_error_msg_text);
            subText = (TextView) rootView.findViewById(R.id.tv_subtext);
            unseenText = (TextView) rootView.findViewById(R.id.tv_allchats_item_unseen);
            userPicText = (TextView) rootView.findViewById(R.id.civ_allchats_userPic_tv);
            userPic = (CircularImageView) rootView.findViewById(R.id.civ_allchats_userPic);
            symbolImage = rootView.findViewById(R.id.drSymbol);
            muteIcon = rootView.findViewById(R.id.iv_mute);
            chatIcon = rootView.findViewById(R.id.item_chat_icon);
            bottomText = (TextView)rootView.findViewById(R.id.tv_civ_bottom);
            msg1Container = rootView.findViewById(R.id.msg_1_cont);
            msg2Container = rootView.findViewById(R.id.msg_2_cont);
            msg3Container = rootView.findViewById(R.id.msg_3_cont);
            msgFrom1 = (TextView)rootView.findViewById(R.id.tv_msg_from_1);
            msgFrom2 = (TextView)rootView.findViewById(R.id.tv_msg_from_2);
            msgFrom3 = (TextView)rootView.findViewById(R.id.tv_msg_from_3);
            msg1 = (TextView)rootView.findViewById(R.id.tv_msg_1);
            msg2 = (TextView)rootView.findViewById(R.id.tv_msg_2);
            msg3 = (TextView)rootView.findViewById(R.id.tv_msg_3);
            // The light typeface is applied once, when the holder is built, rather than on every
            // bind.
            FontsController.applyTypeface(bottomText,FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            userPic.setTag("dummy");

            // The whole row handles taps, but once data arrives userPic gets its own listener, so
            // taps on the picture open the image viewer instead of the chat.
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }




        @Override
        public void onClick(View view) {
            Logg.logDebug("CHATVIEWBUILDER", "clicked in handler");
            String threadId =chatThread.threadId;
            // Builds the analytics payload by string concatenation with the current user id and
            // thread id; it is only logged and has no effect on which chat opens.
            String params = "{\"User\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"ChatThreadId\":\""+chatThread.threadId+"\"}";
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.conversationClicked,"Params",params);
            activity.analyticsController.onEvent(AppState.Event.CHAT_CONVERSATION_CLICKED);
            openChat(threadId);
        }

        @Override
        public boolean onLongClick(View view) {
            Logg.logDebug("CHATVIEWBUILDER", "long clicked in handler");
            // The options dialog is shown before the events are logged; returning true stops
            // Android from delivering a click after the long press.
            showOptionsDialog(chatThread);
            String params = "{\"User\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"ChatThreadId\":\""+chatThread.threadId+"\"}";
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.conversationLongClicked, "Params", params);
            activity.analyticsController.onEvent(AppState.Event.CHAT_CONVERSATION_LONG_CLICKED);
            return true;
        }

        /**
         * The steps run in order: status badge, mute icon, a reset of the picture listener and
         * tags, an asynchronous name and picture lookup, messages, time and unseen count, and
         * icons. Every view is set on each call, so nothing from a previously bound thread
         * survives.
         */
        public void bindChat(ChatThreadObject chat) {
            this.chatThread = chat;
            Long start = new Date().getTime();
            ChatMainDataHandler handler = ChatMainDataHandler.getInstance();
            // For a group, "left" is checked before "Blocked": a group that is no longer a
            // favourite shows "left" even if it is also blocked, and only a favourite group can
            // show "Blocked".
            if (chat.isGroupThread()) {
                if (!handler.isFavorite(chat.threadId)) {
                    errorLayout.setVisibility ( View.VISIBLE );
                    errorText.setText ( "left" );
                }
                else if (chat.isBlocked()) {
                    errorLayout.setVisibility ( View.VISIBLE );
                    errorText.setText ( "Blocked" );
                }
                else
                    errorLayout.setVisibility ( View.GONE );
            }
            else {
                if (chat.isBlocked()) {
                    errorLayout.setVisibility ( View.VISIBLE );
                    errorText.setText ( "Blocked" );
                }
                else {
                    errorLayout.setVisibility ( View.GONE );
                }
            }
            muteIcon.setVisibility(handler.isMuted(chat.threadId) ? View.VISIBLE : View.GONE);
            // The previous thread's picture listener is removed, so tapping the picture does
            // nothing until the new callback attaches it again.
            userPic.setOnClickListener(null);

            nameText.setText("Loading...");
            // Both dictionary callbacks read this tag to drop results for a thread the holder no
            // longer shows.
            nameText.setTag(chat.threadId);
            userPic.setTag("");
            if (chat.isGroupThread()) {
                // Group rows never show the initial-letter badge; only the picture is used.
                userPicText.setVisibility(View.GONE);
                ChatGroupDictionaryController.DictionaryCallback callback = new ChatGroupDictionaryController.DictionaryCallback() {
                    @Override
                    public void onResult(DictionaryChatGroup group) {
                        // The row may have been rebound to another thread meanwhile
                        if (!nameText.getTag().equals(chat.threadId)) return;
                        nameText.setText(group.name);
                        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(group.groupPic, ImageController.Size.s150), userPic, createDisplayOptions(group.getIconRes()));
                        // The picture becomes tappable only once the group result is known, and
                        // the tag set next is what the viewer receives.
                        userPic.setOnClickListener(imageClickListener);
                        userPic.setTag((group.groupPic));
                    }
                };
                // The default cover appears only when hasGroup reports the group as unknown, so a
                // known group skips the placeholder.
                if (!ChatGroupDictionaryController.getInstance().hasGroup(chat.threadId))
                {
                    userPic.setImageResource(R.drawable.def_coverpic_creategroup);
                }
                ChatGroupDictionaryController.getInstance().requestGroup(chat.threadId, callback);
            } else {
                UserDictionaryController.DictionaryCallback callback = new UserDictionaryController.DictionaryCallback() {
                    @Override
                    public void onUser(DictionaryUser user) {
                        // Drops the result if the row has since been bound to a different thread,
                        // the same guard the group callback uses.
                        if (!nameText.getTag().equals(chat.threadId)) return;

                        // The female dummy drawable is the loading, empty and failure image for
                        // user pictures.
                        DisplayImageOptions imgOptions = createDisplayOptions(R.drawable.friend_dummy_female);
                        // getDisplayName is always called with 30 in this callback, so the shown
                        // name and the badge letter below come from the same string.
                        nameText.setText(user.getDisplayName(30));
                        // A missing picture can be null, empty, or the literal text "null", and
                        // all three are treated the same. In that case an initial-letter badge is
                        // shown, coloured by that letter, so "anna" and "Arun" both get "A" in the
                        // same colour.
                        if((user.profilePic==null || "".equals(user.profilePic)|| "null".equals(user.profilePic)))
                        {
                            userPicText.setVisibility(View.VISIBLE);

                            // Takes the first character of the shown name, which falls back to the
                            // email when the user has no name.
                            userPicText.setText(""+Character.toUpperCase(user.getDisplayName(30).charAt(0)));
                            // The badge background must be a GradientDrawable in the layout, or
                            // this cast fails; charAt(0) above also needs a non-empty display
                            // name.
                            GradientDrawable gd = (GradientDrawable)userPicText.getBackground();
                            gd.setColor(ColorUtils.getColorForLetter(Character.toUpperCase(user.getDisplayName(30).charAt(0))));
                        }
                        else {
                            userPicText.setVisibility(View.GONE);
                            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(user.profilePic, ImageController.Size.s150), userPic, imgOptions);
                        }
                        // The tag keeps the raw profilePic value, including the empty or "null"
                        // cases, and the picture click later passes it to ViewPicture.
                        userPic.setTag((user.profilePic));
                        userPic.setOnClickListener(imageClickListener);
                    }
                };
                // A user lookup is started only when the picture tag differs from the individual
                // user id.
                if(!chat.getIndividualUserId().equals(userPic.getTag()))
                {
                    // The default avatar is drawn only when hasUser reports the user as unknown,
                    // so a known user skips the placeholder.
                    if(!UserDictionaryController.getInstance().hasUser(chat.getIndividualUserId()))
                    {
                        userPic.setImageResource(R.drawable.female_dummy);
                    }
                    UserDictionaryController.getInstance().requestUser(chat.getIndividualUserId(), callback);
                }
            }

            bindMessages(chat);
            timeText.setText(chat.getDisplayTime());
            // With unseen messages, the badge is shown and the time is tinted with the primary
            // colour; otherwise the badge is hidden and the time uses a dark shade.
            if (chat.getVisibleUnseenMsgsCount() > 0){
                unseenText.setVisibility ( View.VISIBLE);
                timeText.setTextColor(activity.getResources().getColor(R.color.ColorPrimary));
            }
            else
            {
                timeText.setTextColor(activity.getResources().getColor(R.color.text_black_shade_2));
                unseenText.setVisibility ( View.GONE);
            }
            // The formatted count is written even when the badge is hidden, so the text stays
            // current if the badge is shown later.
            unseenText.setText(StringUtils.formatCount(chat.getVisibleUnseenMsgsCount()));
            bottomText.setVisibility(chat.isEvent() ? View.VISIBLE : View.GONE);
            if(chat.isEvent())
            {
                bottomText.setText("EVENT");
                bottomText.setVisibility(View.GONE);
            }

            // The symbol view is always hidden for ordinary chat rows.
            symbolImage.setVisibility(View.GONE);

            // The chat icon depends only on showsChatIcon for this thread.
            chatIcon.setVisibility((chat.showsChatIcon())?View.VISIBLE:View.GONE);
            // Logs how many milliseconds the whole bind took, measured from the Date taken at the
            // start.
            Logg.logDebug("CHATVIEWBUILDER", "updated UI in " + (new Date().getTime() - start) + " msecs");
        }

        /**
         * Only the first of the three message slots is used; the other two containers are always
         * hidden. The last entry of getLastMsgsData is treated as the newest, so with three
         * entries the body at index 2 is shown, and an empty list shows empty text.
         */
        private void bindMessages(ChatThreadObject chat) {
            ArrayList<ChatThreadObject.LastMsgData> messages = chat.getLastMsgsData();
            int size = messages.size();
            if (chat.isGroupThread()) {
                msg3Container.setVisibility(View.GONE);
                msg2Container.setVisibility(View.GONE);

                msg1.setText(size >= 1 ? messages.get(size - 1).getBody() : "");

                // A group shows the sender label only when the newest message has non-empty sender
                // text; otherwise, and for an empty list, the label is hidden.
                if (size >= 1 && !StringUtils.isEmpty(messages.get(size - 1).getSenderText())) {
                    msgFrom1.setVisibility(View.VISIBLE);
                    msgFrom1.setText(messages.get(size - 1).getSenderText());
                }
                else msgFrom1.setVisibility(View.GONE);

            }
            else {
                msg2Container.setVisibility(View.GONE);
                msg3Container.setVisibility(View.GONE);
                // One-to-one rows never show a sender label, since only two people are in the
                // thread.
                msgFrom1.setVisibility(View.GONE);
                msg1.setText(messages.size() > 0 ? messages.get(messages.size() - 1).getBody() : "");
            }
        }

        /**
         * Opens the conversation with the shared chat request code, the same one the support card
         * uses.
         */
        private void openChat(String threadId) {

            Intent intent = new EachChatActivity.IntentBuilder().setThreadId(threadId).buildIntent(activity);
            activity.startActivityForResult(intent, AllChatsFragment.chatRequestCode);


        }

        /**
         * Adds up to three items, depending on canDelete, canClear and canExit, and shows the list
         * only if at least one was added. For example, a support thread with no messages that is
         * not leavable gets no dialog at all. Each item shows a confirmation and dismisses the
         * list.
         */
        private void showOptionsDialog(final ChatThreadObject chat) {
            boolean hasOptions = false;
            SmallListDialog dialog = new SmallListDialog(activity);
            if (canDelete(chat)) {

                dialog.addItem("Delete Conversation", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                        builder.setMessage("Are you sure you want to delete this conversation?")
                                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String params = "{\"User\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"ThreadId\":\""+chat.threadId+"\"}";
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.LongClickOptions.deleteConversation, "Params", params);
                                activity.analyticsController.onEvent(AppState.Event.DELETE_CONVERSATION);
                                // Deletion is local to ChatMainDataHandler, with no network call
                                // here; the adapter is then notified so the list redraws without
                                // the thread.
                                ChatMainDataHandler.getInstance().deleteThread(chat.threadId);
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        builder.create().show ();
                        // The list dialog is dismissed right after the confirmation is shown, so
                        // only the confirmation stays on screen.
                        dialog.dismiss();


                    }
                });
                hasOptions = true;
            }

            if (canClear(chat)) {

                dialog.addItem("Clear Conversation", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                        builder.setMessage("Are you sure you want to clear messages in this conversation?")
                                .setPositiveButton("CLEAR", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String params = "{\"User\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"ThreadId\":\""+chat.threadId+"\"}";
                                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.LongClickOptions.clearConversation, "Params", params);
                                        activity.analyticsController.onEvent(AppState.Event.CLEAR_CONVERSATION);
                                        // Clearing is also local to ChatMainDataHandler, followed
                                        // by an adapter refresh so the row's message text updates.
                                        ChatMainDataHandler.getInstance().clearThread(chat.threadId);
                                        adapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        builder.create().show ();
                        dialog.dismiss();
                    }
                });
                hasOptions = true;
            }


            if (canExit(chat)) {
                dialog.addItem("Exit Group", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                        builder.setMessage("Are you sure you want to exit this group?")
                                .setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String params = "{\"User\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"ThreadId\":\""+chat.threadId+"\"}";
                                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.LongClickOptions.exitGroup, "Params", params);
                                        activity.analyticsController.onEvent(AppState.Event.EXIT_GROUP_FROM_ALL_CHATS);
                                        // Exiting goes through the server. The adapter is
                                        // refreshed only on success, and a failure is only logged,
                                        // so the row keeps its current state.
                                        leaveGroup(chat.threadId, new NetworkCallback() {
                                            @Override
                                            public void onSuccess() {
                                                adapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure() {
                                                Logg.logError("ERROR", "SOme error has occurred 1244");
                                            }
                                        });

                                    }
                                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        builder.create().show ();
                        dialog.dismiss();
                    }
                });
                hasOptions = true;
            }

            if(hasOptions)
                dialog.show();
        }

        /**
         * Posts userId and groupId to the exit route with sendRequest, which shows no progress
         * dialog, unlike the rejoin request.
         */
        private void leaveGroup(final String threadId , final NetworkCallback callback) {

            String reqLink = Router.Chat.exitGroup(threadId);
            JSONObject params = new JSONObject();
            try {
                params.put("userId",MainApplication.getInstance().data.userMain.getUserId());
                params.put("groupId",""+threadId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MainApplication.getInstance().sendRequest(Request.Method.POST, reqLink, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The favourite is removed before the callback refreshes the adapter, so the
                    // rebound row shows the "left" badge, and canDelete, canExit then allow delete
                    // and no longer offer exit.
                    ChatMainDataHandler.getInstance().removeFavorite(threadId);
                    callback.onSuccess();

                    // Broadcasts a leave action carrying the group id, so other local receivers of
                    // GROUP_ACTION can react to the exit.
                    Intent intent = new Intent(LocalBroadcastHandler.GROUP_ACTION);
                    intent.putExtra("GROUP_ID", threadId);
                    intent.putExtra("ACTION_TYPE", "ACTION_LEAVE");
                    LocalBroadcastHandler.send(intent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network error only reaches the callback; the favourite stays set and no
                    // broadcast is sent.
                    callback.onFailure();
                }
            },null);
        }

        /**
         * Support threads cannot be deleted. A group can be deleted only after it stops being a
         * favourite, for example after exiting, and a one-to-one thread can always be deleted.
         */
        private boolean canDelete(ChatThreadObject chat) {
            if (chat.isSupportThread()) return false;
            if (chat.isGroupThread() && ChatMainDataHandler.getInstance().isFavorite(chat.threadId)) return false;
            return true;
        }
        /**
         * Requires at least one last-message entry whose first entry, at index 0, has a non-empty
         * body. The row text, by contrast, shows the last entry.
         */
        private boolean canClear(ChatThreadObject chat) {
            if (chat.getLastMsgsData().size() == 0 || StringUtils.isEmpty(chat.getLastMsgsData().get(0).getBody()))
                return false;
            return true;
        }

        /**
         * Exit is offered only for a leavable group that is still a favourite, so a row showing
         * "left" offers delete instead of exit.
         */
        private boolean canExit(ChatThreadObject chat) {
            if (!chat.isLeavable() || !ChatMainDataHandler.getInstance().isFavorite(chat.threadId)) return false;
            return true;
        }

        /**
         * Shared by the group and user callbacks; it reads the picture value from the view's tag.
         * A null tag shows a toast, and any other value is passed as a string extra to
         * ViewPicture.
         */
        private View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(v.getTag() ==null)
                {
                    ToastMain.showToast("No Image Added",null);
                    return;
                }
                String imageUrl = (String)v.getTag();
                Intent intent = new Intent(activity, ViewPicture.class);
                intent.putExtra("BitmapImage",imageUrl);
                activity.startActivity(intent);
            }
        };
    }

    /**
     * Starts from the app's default options and uses one drawable for loading, empty and failed
     * images. Bitmaps are cropped to a square before they are cached in memory, so the circular
     * views get centred squares. Images fade in over 300 ms, are cached in memory and on disk, and
     * respect EXIF orientation.
     */
    private static DisplayImageOptions createDisplayOptions(int drawableResId){
        return MainApplication.getDefaultImageOptions ().showImageOnLoading ( drawableResId ).showImageForEmptyUri ( drawableResId ).showImageOnFail ( drawableResId ).preProcessor ( new BitmapProcessor () {
            @Override
            public Bitmap process(Bitmap bitmap) {
                return BitmapUtils.cropToSquare ( bitmap );
            }
        } ).displayer ( new FadeInBitmapDisplayer ( 300 ) ).cacheInMemory ( true ).cacheOnDisk ( true ).considerExifParams ( true ).build ();
    }
}
