/*
 * Drives the views of the single-conversation chat screen for an EachChatActivity. It looks up and
 * wires every view, then binds the header for a one-to-one, support or group thread from user or
 * group data that loads asynchronously. It shows or hides the composer, attachments and block
 * notices according to block, membership and friend-request state. Typing a URL fetches a link
 * preview, which becomes the one pending attachment sent with the next message. Long presses build
 * a message selection, and the types of the selected messages decide which copy, forward, share
 * and delete actions appear. Some state is static and so shared by every instance: the two relayed
 * scroll listeners and the group editor object read by the invite flow.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pkmmte.view.CircularImageView;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog.EditGroupDialog;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.activities.reportabuse.ReportAbuseActivity;
import com.valrenia.core.activities.search.ThreadSearchActivity;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.DeeplinkScraper;
import com.valrenia.core.controllers.FriendsController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ProgressiveHelperBuilder;
import com.valrenia.core.controllers.ProgressiveHelperHandler;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.controllers.ThreadIdAnalyzer;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.UserDictionaryController;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.peer_to_peer.Controllers.PeerPeerItemDictionaryController;
import com.valrenia.core.modules.peer_to_peer.Model.DictionaryP2PItem;
import com.valrenia.core.modules.peer_to_peer.Views.P2PYourItemViewBuilder;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Dialogs.Builders.SmallListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.ColorUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.AttachmentViews.ChatAttachmentViewBuilder;
import com.valrenia.core.views.CustomEditText;
import com.valrenia.core.views.ProgressiveHelperUIHandler;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * One instance serves one activity and one thread id for its whole life, because every view
 * reference is taken from that activity's layout at construction. Android allows view changes only
 * on the UI thread, so code that calls in from elsewhere has to post back to it first.
 */
public class EachChatUIHandler{

    /**
     * Container for the peer-to-peer item card; bindP2PItem makes it visible and fills it.
     */
    View p2pItemContainer;
    public View btnStickers;
    public View btnEmoji;
    public View btnStickersActive;
    public View btnEmojiActive;
    View backButtonChatOption;
    View backButtonEachChat;
    View btnViewProfileSub;
    View btnBlockSub,btnUnblockSub;
    /**
     * Banner holding block, unblock and view-profile buttons. setBlockAdviceVisible shows or hides
     * it, and a read-only thread always keeps it hidden.
     */
    View contBlockAdvice;
    public View container, loader;

    /**
     * The normal empty-conversation view. setEmptyStateVisible toggles it, and bindChatHeader
     * hides it when the friend-request state shows tvEmptyStateLayoutBlocked in its place.
     */
    public View tvEmptyStateLayout;
    View tvEmptyStateLayoutBlocked;

    /**
     * Shows "<n> Selected"; onMessageClick rewrites it after each change to the selection.
     */
    public TextView eachChatSelNumber ;
    View btnUnmute;
    TextView tvDate;
    LinearLayout llEachChatTitlePic;
    ImageView eachChatCopy, eachChatDelete, eachChatShare, eachChatForward;
    CircularImageView civEachChatPic;
    TextView civEachChatPicTv;
    TextView tvBlockedMessage;
    P2PYourItemViewBuilder p2pItemViewBuilder;
    /**
     * Composer row. refreshChatState hides it while a friend request is needed or when the user is
     * no longer in the group.
     */
    View contSendMessage;
    TextView tvTimeRemaining;
    public CustomEditText etSendMessage;
    ImageView btnAttach;
    /**
     * Rebuilt from attachments by refreshAttachmentViews, so it shows the pending link preview, if
     * there is one.
     */
    LinearLayout contAttachments;
    /**
     * Horizontal strip of quick greeting suggestions, filled by initChatSuggestions and hidden by
     * hideSuggestions or when the user has left the group.
     */
    public RecyclerView rlvMessageSuggestions;
    SuggestionsViewAdapter suggestionsAdapter;
    /**
     * Row that either invites an admin to add a group location or briefly confirms that one
     * exists; bindGroupLocation decides which it shows.
     */
    View contGroupLocation;
    ImageView imgLoc;

    ImageButton btnSendMessage;

    /**
     * Source of block, mute, favorite and message state for threadId, passed in by the activity.
     */
    private final ChatMainDataHandler chatMainDataHandler;
    /**
     * Builds image-loader options that show the given drawable while loading, for an empty URI and
     * on failure. Each decoded bitmap runs through BitmapUtils.preprocessBitmap, results are
     * cached in memory and on disk, and EXIF orientation is respected. Group pictures use it with
     * the group's own icon as the placeholder.
     */
    static DisplayImageOptions createImageOptions(int resource) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resource)
                .showImageForEmptyUri(resource)
                .showImageOnFail(resource)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtils.preprocessBitmap(bitmap);
                    }
                }).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    ListView lvAllChatMessages;

    EachChatActivity activity;
    public LinearLayout footerForEmoticons;
    View btnCamera, btnGallery, btnVideo, btnLocation;
    View contMeetupTime;
    /**
     * Static, so one listener is shared by every instance of this class. The list's scroll
     * callbacks forward to it before primaryScrollListener.
     */
    static AbsListView.OnScrollListener secondaryScrollListener;
    TextView tvEachChatTitle;
    TextView tvSubtitle;
    TextView tvLocAction, tvLocDescription;
    /**
     * Wraps the header row inflated in initViews; it must exist before setHeaderLoadingVisible or
     * setBlockHintVisible is called.
     */
    HeaderViewHolder headerViewHolder;
    View contBtnStickers, contBtnEmoji;

    View btnInvite;
    View btnSettings;
    View btnMute;
    /**
     * Static so that the static launchInviteActivity can read it. initViews sets it from the
     * activity for group threads and setChatGroupEditorObject replaces it. Its value stays after
     * this instance is gone, until something else overwrites it.
     */
    public static ChatGroupEditorObject chatGroupEditorObject;

    String threadId;
    private final boolean isGroupChat;
    private final boolean isSupportChat;
    private final boolean isReadOnly;
    private boolean isChatBlockAdviceShown = false;
    /**
     * Defaults that shouldShowFriendRequest uses until the other user's profile arrives in
     * bindChatHeader. With these values the gender part of that check already passes, so before
     * the profile loads the outcome depends only on the other conditions.
     */
    private boolean isOtherUserMale = false;
    /**
     * Set in bindChatHeader from whether the other account's type is USER, not from a gender
     * field.
     */
    private boolean isOtherUserFemale = true;
    private boolean isEmptyStateVisible = false;

    /**
     * The link previews waiting to go out with the next message. fetchAttachmentPreview keeps at
     * most one, and the list is cleared after each send.
     */
    ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * The URL whose preview succeeded most recently. The text watcher compares against it so that
     * edits leaving the same URL in place start no new request; sending resets it to empty.
     */
    public String lastPreviewedText  = "";
    boolean isSendingPending = false;


    /**
     * threadId is copied from the activity once, so the handler stays bound to that thread.
     * initViews runs last, after the three flags are set, because it already reads them while
     * wiring views. The activity's layout must be in place by then, since every view is looked up
     * from it.
     */
    public EachChatUIHandler(EachChatActivity activity, ChatMainDataHandler chatMainDataHandler, boolean isGroupChat, boolean isSupportChat,boolean isReadOnly) {
        this.chatMainDataHandler = chatMainDataHandler;
        this.activity    = activity;
        threadId         = activity.threadId;
        this.isGroupChat = isGroupChat;
        this.isSupportChat = isSupportChat;
        this.isReadOnly = isReadOnly;
        initViews();
    }
    private void initViews(){
        container = activity.findViewById(R.id.container);
        loader = activity.findViewById(R.id.loader);

        tvEmptyStateLayoutBlocked = activity.findViewById(R.id.tv_empty_state_layout_blocked);

        btnStickers = activity.findViewById(R.id.btn_stickers);
        btnStickersActive = activity.findViewById(R.id.btn_stickers_active);
        contBtnStickers = activity.findViewById(R.id.cont_btn_stickers);

        btnEmoji = activity.findViewById(R.id.btn_emoji);
        btnEmojiActive=activity.findViewById(R.id.btn_emoji_active);
        contBtnEmoji = activity.findViewById(R.id.cont_btn_emoji);
        etSendMessage=(CustomEditText) activity.findViewById(R.id.et_send_message);
        footerForEmoticons=(LinearLayout)activity.findViewById(R.id.footer_for_emoticons);

        lvAllChatMessages = (ListView) activity.findViewById(R.id.lv_allchatmessages);
        // The header row carries the history loader, the fetch-earlier button, the block hint and
        // the report button. It is built once and kept in headerViewHolder.
        View header = activity.getLayoutInflater().inflate(R.layout.eachchat_header, null);
        headerViewHolder = new HeaderViewHolder(header);

        // On older Android releases a ListView accepts header views only before its adapter is
        // set, so the header is added here during setup.
        lvAllChatMessages.addHeaderView(header);
        eachChatProfileTop = activity.findViewById(R.id.each_chat_profile_top);
        eachChatOptions = activity.findViewById(R.id.each_chat_options);
        eachChatSelNumber = (TextView)activity.findViewById(R.id.each_chat_sel_number);

        tvEmptyStateLayout=activity.findViewById(R.id.tv_empty_state_layout);
        etSendMessage=(CustomEditText)activity.findViewById(R.id.et_send_message);
        btnSettings=activity.findViewById(R.id.btn_settings);
        btnCamera=activity.findViewById(R.id.btn_camera);
        btnGallery=activity.findViewById(R.id.btn_gallery);
        btnVideo=activity.findViewById(R.id.btn_video);
        btnLocation=activity.findViewById(R.id.btn_location);

        backButtonChatOption = activity.findViewById(R.id.back_button_chat_option);
        backButtonEachChat = activity.findViewById(R.id.back_button_each_chat);

        tvBlockedMessage=(TextView) activity.findViewById(R.id.tv_blockedmessage);
        // Gives the composer focus as soon as the screen is built.
        etSendMessage.requestFocus();
        tvEachChatTitle = (TextView) activity.findViewById(R.id.tv_eachchat_title);
        llEachChatTitlePic=(LinearLayout) activity.findViewById(R.id.ll_each_chat_title_pic);
        contSendMessage = activity.findViewById(R.id.cont_sendmessage);
        civEachChatPic= (CircularImageView) activity.findViewById(R.id.civ_eachchat_pic);
        civEachChatPicTv=(TextView) activity.findViewById(R.id.civ_eachchat_pic_tv);
        btnAttach=(ImageView)activity.findViewById(R.id.btn_attach);
        btnMute=activity.findViewById(R.id.btn_mute);
        btnUnmute=activity.findViewById(R.id.btn_unmute);
        btnInvite=activity.findViewById(R.id.btn_invite);
        eachChatCopy=(ImageView)activity.findViewById(R.id.each_chat_copy);
        eachChatDelete=(ImageView)activity.findViewById(R.id.each_chat_delete);
        eachChatShare=(ImageView)activity.findViewById(R.id.each_chat_share);
        eachChatForward=(ImageView)activity.findViewById(R.id.each_chat_forward);
        btnSendMessage = (ImageButton) activity.findViewById(R.id.btn_send_message);
        contMeetupTime = activity.findViewById(R.id.cont_meetuptime);
        // Stays hidden until a group result in bindChatHeader finds a meetup with an event time.
        contMeetupTime.setVisibility(View.GONE);
        tvTimeRemaining = (TextView) activity.findViewById(R.id.tv_timeremaining);

        contAttachments = (LinearLayout)activity.findViewById(R.id.cont_attachments);
        tvDate = (TextView) activity.findViewById(R.id.tv_date);

        contGroupLocation = activity.findViewById(R.id.cont_group_location);
        imgLoc = (ImageView)activity.findViewById(R.id.img_loc);
        tvLocAction = (TextView)activity.findViewById(R.id.tv_loc_action);
        tvLocDescription = (TextView)activity.findViewById(R.id.tv_loc_description);

        contBlockAdvice = activity.findViewById(R.id.cont_blockadvice);
        btnUnblockSub = activity.findViewById(R.id.btn_unblock_sub);
        btnBlockSub = activity.findViewById(R.id.btn_block_sub);
        btnViewProfileSub = activity.findViewById(R.id.btn_viewprofile_sub);


        rlvMessageSuggestions = (RecyclerView)activity.findViewById(R.id.rlv_message_suggestions);


        // Needs btnBlockSub and btnUnblockSub, so it runs only after those lookups above.
        updateBlockButtons();

        p2pItemContainer = activity.findViewById(R.id.p2_item);

        if (tvSubtitle != null) tvSubtitle.setText(threadId);

        lvAllChatMessages.setDivider(null);

        // Group threads publish the activity's editor object to the shared static field for the
        // invite flow.
        if(isGroupChat){
            chatGroupEditorObject = activity.groupEditorObject;
        }
        // Both stay hidden until loadGroupDetails receives the group data and decides whether to
        // show them.
        btnInvite.setVisibility(View.GONE);
        contGroupLocation.setVisibility(View.GONE);
        // These calls attach listeners and start asynchronous loads that write into the views
        // found above, so every lookup has to be finished before them.
        loadGroupDetails();
        setupListeners();
        initChatSuggestions();

    }



    /**
     * Shows exactly one of the banner's block and unblock buttons, matching whether threadId is
     * blocked right now.
     */
    private void updateBlockButtons(){
        if(!chatMainDataHandler.isBlocked(threadId)){
            btnBlockSub.setVisibility(View.VISIBLE);
            btnUnblockSub.setVisibility(View.GONE);
        } else {
            btnUnblockSub.setVisibility(View.VISIBLE);
            btnBlockSub.setVisibility(View.GONE);
        }
    }

    /**
     * Blocks or unblocks the thread, then redraws every view that depends on the blocked state:
     * the composer and notice through refreshBlockState, the header, and both sets of block
     * buttons (banner and list header). Nothing changes when DialogUtils.checkInternetDialog
     * returns false.
     */
    private void toggleBlock(boolean shouldBlock){

        if (!DialogUtils.checkInternetDialog(activity)) return;

        if(shouldBlock){
            chatMainDataHandler.blockThread(threadId);
            refreshBlockState();
            bindChatHeader();
            updateBlockButtons();
            headerViewHolder.updateBlockButtons();
        } else {
            chatMainDataHandler.unblockThread(threadId);
            refreshBlockState();
            bindChatHeader();
            updateBlockButtons();
            headerViewHolder.updateBlockButtons();
        }
    }


    /**
     * Wires the banner buttons, the link-preview watcher and the list scroll relay, and calls the
     * other setup methods. bindChatHeader runs from here, so the header is first bound during
     * construction.
     */
    private void setupListeners(){

        btnBlockSub.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toggleBlock(true);
            }
        });
        btnUnblockSub.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toggleBlock(false);
            }
        });
        btnViewProfileSub.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The other participant's id is derived from the thread id; this only makes sense
                // in a one-to-one thread.
                activity.openUserProfile(ThreadIdAnalyzer.getOtherUserId(threadId));
            }
        });

        etSendMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String uri = getTrimmedMessage();
                if(uri != null) {
                    if(!uri.equals(lastPreviewedText)){
                        attachments.clear();
                        refreshAttachmentViews();
                        fetchAttachmentPreview(uri);
                    }
                }
                else {
                    attachments.clear();
                    refreshAttachmentViews();

                }
            }
        });


        setupMuteListeners();
        updateMuteButtons();
        bindChatHeader();
        setupSendButton();
        setupAttachmentButtons();
        setupSelectionActions();

        setHeaderLoadingVisible(false);
        // ListView holds a single scroll listener, so this one forwards every callback to the two
        // static listeners, secondary first. Either may be null, and is then skipped.
        lvAllChatMessages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(secondaryScrollListener != null)
                    secondaryScrollListener.onScrollStateChanged(absListView,scrollState);
                if(primaryScrollListener !=null)
                    primaryScrollListener.onScrollStateChanged(absListView,scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                if(secondaryScrollListener != null)
                    secondaryScrollListener.onScroll(absListView,i,i2, i3);
                if(primaryScrollListener != null)
                    primaryScrollListener.onScroll(absListView,i, i2, i3);
            }
        });

    }
    /**
     * Static like secondaryScrollListener, so it is shared by every instance; it receives each
     * scroll callback after the secondary listener.
     */
    static AbsListView.OnScrollListener primaryScrollListener;

    /**
     * Returns what StringUtils.extractUrl yields for the trimmed input text. The text watcher
     * treats null as meaning no URL is present.
     */
    private String getTrimmedMessage(){
        return StringUtils.extractUrl(etSendMessage.getText().toString().trim());
    }
    /**
     * Returns quietly when the header holder has not been built yet.
     */
    public void setFetchHistoryVisible(boolean visible){
        if(headerViewHolder == null) return;
        headerViewHolder.setFetchHistoryVisible(visible);
    }

    /**
     * Also records the state in isEmptyStateVisible alongside the view change.
     */
    public void setEmptyStateVisible(boolean visible){
        tvEmptyStateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        isEmptyStateVisible = visible;
    }



    /**
     * The mute button opens a three-item menu, and each item mutes the thread until now plus its
     * duration. The unmute button clears the mute. Both end with updateMuteButtons, so only one of
     * the pair stays visible.
     */
    public void setupMuteListeners(){

        btnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logg.logDebug("EachChatUIHandler", "mute on click");
                final SmallListDialog browseDialog = new SmallListDialog(activity);

                String[] muteStrings = new String[] {
                        "Mute for 1 hour",
                        "Mute for 1 day",
                        "Mute forever"
                };


                // Each label selects a duration and the time text used in the analytics payload.
                // The values are copied into final locals below so that each item's click handler
                // captures its own pair; the loop locals are reassigned and cannot be captured.
                for(final String muteString : muteStrings){
                    long muteDuration=0;
                    String muteTime = "" ;
                    switch (muteString){
                        case "Mute for 1 hour":
                            muteDuration = DateUtils.hourMillis;
                            muteTime = "1 Hour";
                            break;

                        case "Mute for 1 day":
                            muteDuration = DateUtils.dayMillis;
                            muteTime = "1 Day";
                            break;

                        case "Mute forever":
                            // "Mute forever" is stored as twelve times DateUtils.monthMillis from
                            // now and reported as "1 Year", so even this mute has an expiry time.
                            muteDuration = DateUtils.monthMillis * 12L;
                            muteTime = "1 Year";
                            break;


                    }

                    final long duration = muteDuration;

                    final String tempString=muteTime;



                    browseDialog.addItem(muteString, new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            Logg.logDebug("EachChatUIHandler", Long.toString(duration));
                            String Params = "{\"User\":\""
                                    + MainApplication.getInstance().data.userMain.getUserId()
                                    + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                                    + "\", \"Time\":\"" + tempString + "\"}";
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.OptionsView.mute,"Params",Params);

                            // The expiry is an absolute time in milliseconds. Example: choosing
                            // one hour at time T stores T + DateUtils.hourMillis for the thread.
                            long expiry = new Date().getTime() + duration;
                            Logg.logDebug("EachChatUIHandler", muteString);
                            chatMainDataHandler.muteThread(threadId, expiry);
                            updateMuteButtons();
                        }
                    });



                }

                // Logged when the menu opens, before any choice, so it counts openings rather than
                // mutes.
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.OptionsView.mute,"chatType: ",activity.isGroupThread? "groupChat" : "individualChat");



                // The menu is not shown when ActivityUtils.isActivityInvalid reports the activity
                // as unusable, because a dialog needs a live window.
                if (ActivityUtils.isActivityInvalid(activity)) return;
                browseDialog.setGravity(Gravity.END | Gravity.TOP);
                browseDialog.setPosition(80, 100);
                browseDialog.showIfNotEmpty(true);
            }
        });
        btnUnmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatMainDataHandler.unmuteThread(threadId);
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.OptionsView.unmute,"chatType: ",activity.isGroupThread? "groupChat" : "individualChat");
                updateMuteButtons();
            }
        });
    }

    /**
     * Shows exactly one of mute and unmute, using the thread's current mute state.
     */
    public void updateMuteButtons() {
        btnMute.setVisibility(chatMainDataHandler.isMuted(threadId) ? View.GONE : View.VISIBLE);
        btnUnmute.setVisibility(chatMainDataHandler.isMuted(threadId) ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates a new view builder over the container on each call and shows the card with the
     * switch and the price hidden. loadP2PItem passes null when the lookup fails, and the
     * container is still made visible in that case.
     */
    public void bindP2PItem(DictionaryP2PItem item){
        p2pItemViewBuilder = new P2PYourItemViewBuilder(p2pItemContainer,activity);

        p2pItemContainer.setVisibility(View.VISIBLE);
        p2pItemViewBuilder.setShowSwitch(false);
        p2pItemViewBuilder.setShowPrice(false);

        p2pItemViewBuilder.bindDictionaryItem(item);
    }

    /**
     * Controls inside the list header row. As an inner class it reads threadId, isGroupChat,
     * isReadOnly and chatMainDataHandler from the enclosing handler and calls its toggleBlock, so
     * block actions here redraw the same views as the banner does.
     */
    public class HeaderViewHolder
    {
        int layoutRes = R.layout.eachchat_header;
        View headerView;
        View headerLoading;
        View btnViewProfile;
        Button btnFetchHistory;
        View contBlockHint;
        View btnBlock;
        View btnUnblock;
        View btnReport;

        /**
         * Looks up the header's controls, attaches their listeners and sets the initial block
         * buttons. The header is inflated only once, so this is the only place where its listeners
         * are set.
         */
        HeaderViewHolder(View headView) {
            headerView = headView;
            headerLoading = headerView.findViewById(R.id.header_loading);
            btnViewProfile = headView.findViewById(R.id.btn_viewprofile);
            btnFetchHistory = (Button) headerView.findViewById(R.id.btn_fetch_history);
            contBlockHint = headerView.findViewById(R.id.cont_blockHintMain);
            btnBlock = headerView.findViewById(R.id.btn_block);
            btnUnblock = headerView.findViewById(R.id.btn_unblock);
            btnReport = headerView.findViewById(R.id.btn_report);
            btnViewProfile = headView.findViewById(R.id.btn_viewprofile);
            setupClickListeners();
            updateBlockButtons();
            // The hint speaks of one person: a group's conversation never shows it.
            setBlockHintVisible(!isGroupChat);
        }

        /**
         * Fetch-history logs an analytics event and asks the activity for earlier messages. Block
         * and unblock share toggleBlock with the banner buttons. Report opens ReportAbuseActivity
         * for this chat.
         */
        public void setupClickListeners(){
            btnFetchHistory.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    String Params = "{\"User\":\""
                            + MainApplication.getInstance().data.userMain.getUserId()
                            + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                            + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.loadEarlierMessagesClicked,"Params",Params);
                    activity.loadMoreMessages();
                }
            });

            btnBlock.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    toggleBlock(true);
                }
            });

            btnUnblock.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    toggleBlock(false);
                }
            });
            btnViewProfile.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    activity.openUserProfile(ThreadIdAnalyzer.getOtherUserId(threadId));
                }
            });
            btnReport.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Here the whole thread id is the reported item, whereas the options menu's
                    // Report User passes the other user's id derived from it.
                    Intent intent = new ReportAbuseActivity.IntentBuilder()
                            .setProductType(ReportSpamController.SPAM_PRODUCT_TYPE.CHAT)
                            .setItemType(ReportSpamController.SPAM_ITEM_TYPE.USER)
                            .setItemId(threadId)
                            .build(activity);
                    activity.startActivity(intent);
                }
            });
        }

        /**
         * Mirrors the banner's updateBlockButtons for the header pair; toggleBlock calls both so
         * that the two stay in step.
         */
        public void updateBlockButtons(){
            boolean isBlocked = chatMainDataHandler.isBlocked(threadId);
            btnUnblock.setVisibility(isBlocked ? View.VISIBLE : View.GONE);
            btnBlock.setVisibility(!isBlocked ? View.VISIBLE : View.GONE);
        }
        public void setLoadingVisible(boolean visible){
            headerLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        public void setFetchHistoryVisible(boolean visible){
            btnFetchHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        /**
         * A read-only thread forces the hint hidden, whatever the visible argument says.
         */
        public void setBlockHintVisible(boolean visible){
            if(isReadOnly){
                contBlockHint.setVisibility(View.GONE);
                return;
            }
            contBlockHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }



    /**
     * Shared by both buttons of the blocked dialog. The positive button unblocks through the
     * singleton data handler, then redraws the banner buttons, the composer state and the header.
     * Any other button only shows a toast.
     */
    private DialogInterface.OnClickListener unblockDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE){
                String typeOfThread = isGroupChat ? "group" : "user";

                ChatMainDataHandler.getInstance().unblockThread(threadId);
                updateBlockButtons();

                ToastMain.showToast("Unblock "+typeOfThread+" : " + threadId + " done");
                refreshBlockState();
                bindChatHeader();
            }else{
                ToastMain.showToast("Keep blocking");
            }
        }
    };

    /**
     * The normal toolbar and the selection-mode toolbar; updateSelectionActions shows exactly one
     * of them.
     */
    View eachChatProfileTop;
    View eachChatOptions;
    private UserSessionHandler userSessionHandler;
    private ProgressiveHelperBuilder progressiveHelperBuilder;
    private ProgressiveHelperHandler progressiveHelperHandler;
    private ProgressiveHelperUIHandler progressiveHelperUIHandler;
    private ProgressiveHelperUIHandler.ProgressiveDialog progressiveDialog;

    /**
     * Shows a one-time helper that points at the settings button in private chats. Group chats,
     * and users already recorded as having seen it, return early. The action is recorded at once,
     * before the posted code runs, so calling this again before the post runs does not queue a
     * second helper.
     */
    public void initProgressiveHelpers(){
        userSessionHandler = UserSessionHandler.getInstance();
        progressiveHelperBuilder = ProgressiveHelperBuilder.getInstance();
        progressiveHelperHandler = ProgressiveHelperHandler.getInstance();
        progressiveHelperUIHandler = ProgressiveHelperUIHandler.getInstance();

        if(isGroupChat) return;
        if(userSessionHandler.hasPerformedAction(UserAction.VIEW_BLOCKUSERCHATHELPER)) return;
        // Posted to the settings button's queue so that it runs after pending layout work, when
        // the button has a size and a position to point at.
        btnSettings.post(new Runnable() {
            @Override
            public void run() {
                progressiveHelperBuilder.buildHelper(Constants.ProgressiveHelperType.BLOCK_USERCHAT,btnSettings,null,null);
                // The helper built for the settings button is taken from the handler for this
                // feature and shown, and then the builder's first entry is removed.
                progressiveDialog = progressiveHelperUIHandler.createDialog(activity,progressiveHelperHandler.popHelper(FeatureId.EACH_CHAT));
                progressiveDialog.show();
                progressiveHelperBuilder.removeHelperAt(0);
            }
        });
        userSessionHandler.recordUserAction(UserAction.VIEW_BLOCKUSERCHATHELPER);
    }

    /**
     * Returns the settings-button handler. It reads the blocked state once when the menu opens, so
     * each item's label and action follow that snapshot. The items are block or unblock (for
     * private threads and for groups the user belongs to, never for read-only threads), details
     * for the group or user, and Report User for non-group threads.
     */
    private SingleClickListener buildOptionsListener(final Context context){
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!DialogUtils.checkInternetDialog(activity)) return;


                final boolean isBlocked = chatMainDataHandler.isBlocked(threadId);
                chatMainDataHandler.isMuted(threadId);
                String Params = "{\"User\":\""
                        + MainApplication.getInstance().data.userMain.getUserId()
                        + "\", \"ChatThreadId\":\"" + threadId
                        + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.optionsButtonClicked,"Params",Params);

                activity.analyticsController.logEvent(AppState.Event.CHAT_OPTIONS_BUTTON_CLICKED);
                final SmallListDialog browseDialog = new SmallListDialog(activity);
                if(!isReadOnly){
                    if(isGroupChat){

                        // Only a member, meaning a thread marked favorite, can block or unblock a
                        // group; a non-member sees no block item.
                        if(chatMainDataHandler.isFavorite(threadId)){
                            if(isBlocked){
                                browseDialog.addItem("Unblock group", new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        String Params = "{\"User\":\""
                                                + MainApplication.getInstance().data.userMain.getUserId()
                                                + "\", \"ChatThreadId\":\"" + threadId
                                                + "\"}";
                                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.OptionsView.unblockThread,"Params",Params);

                                        activity.analyticsController.logEvent(AppState.Event.UNBLOCK_CHAT_THREAD);
                                        toggleBlock(false);
                                        ToastMain.showToast("Unblocked : "+threadId,null);
                                    }
                                });
                            } else {
                                browseDialog.addItem("Block group", new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        String Params = "{\"User\":\""
                                                + MainApplication.getInstance().data.userMain.getUserId()
                                                + "\", \"ChatThreadId\":\"" + threadId
                                                + "\"}";
                                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.OptionsView.blockThread,"Params",Params);

                                        activity.analyticsController.logEvent(AppState.Event.BLOCK_CHAT_THREAD);
                                        toggleBlock(true);
                                        ToastMain.showToast("Blocked : "+threadId,null);
                                    }
                                });
                            }
                        }
                    } else if (!isGroupChat) { // private chat thread
                        // A private thread gets one item whose label and action both come from the
                        // snapshot taken when the menu opened.
                        browseDialog.addItem(isBlocked ? "Unblock user" : "Block user", new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                String Params = "{\"User\":\""
                                        + MainApplication.getInstance().data.userMain.getUserId()
                                        + "\", \"ChatThreadId\":\"" + threadId
                                        + "\"}";
                                if(isBlocked) {
                                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.OptionsView.unblockThread,"Params",Params);

                                    activity.analyticsController.logEvent(AppState.Event.UNBLOCK_CHAT_THREAD);
                                    toggleBlock(false);

                                } else {
                                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.OptionsView.blockThread,"Params",Params);

                                    activity.analyticsController.logEvent(AppState.Event.BLOCK_CHAT_THREAD);
                                    toggleBlock(true);
                                }
                            }
                        });
                    }
                }


                // Added for every thread, read-only ones included: it opens group details or the
                // other user's profile.
                browseDialog.addItem(isGroupChat ? "Group details" : "User details", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (isGroupChat) {
                            activity.openGroupDetails();
                        } else {
                            activity.openUserProfile(ThreadIdAnalyzer.getOtherUserId(threadId));
                        }
                    }
                });

                // This check reads activity.isGroupThread; the report targets the other user's id,
                // derived from the thread id.
                if(!activity.isGroupThread){
                    browseDialog.addItem("Report User", new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            ReportSpamController.startReportAbuse(ReportSpamController.SPAM_PRODUCT_TYPE.CHAT,
                                    ReportSpamController.SPAM_ITEM_TYPE.USER,
                                    ThreadIdAnalyzer.getOtherUserId(threadId),
                                    activity);
                        }
                    });
                }

                browseDialog.setGravity(Gravity.END | Gravity.TOP);
                browseDialog.setPosition(80, 100);

                // The menu is built before this check, but it is shown only if the activity is
                // still usable.
                if (ActivityUtils.isActivityInvalid((EachChatActivity)context)) return;
                browseDialog.showIfNotEmpty(true);
            }
        };
    }

    /**
     * Fills the toolbar and the conversation header from user or group data loaded asynchronously,
     * so titles and pictures appear when the callbacks arrive. It runs again after every block
     * change, and each call starts a new request and reassigns click listeners. The views used
     * here are looked up on each call rather than kept in fields.
     */
    public void bindChatHeader(){

        ChatMainDataHandler chatMainDataHandler = ChatMainDataHandler.getInstance();
        final ImageView otherPic = (ImageView)activity.findViewById(R.id.civ_other_user_profile_pic);
        final TextView tvSayHi = (TextView)activity.findViewById(R.id.tv_say_hi);
        final TextView grpTv = (TextView)activity.findViewById(R.id.civ_other_user_profile_pic_tv);
        final TextView tvYourConversation = (TextView)activity.findViewById(R.id.tv_your_conversation);

        final ImageView blockedPic = (ImageView)activity.findViewById(R.id.civ_other_user_profile_pic_blocked);
        final TextView blockedPicTv = (TextView)activity.findViewById(R.id.civ_other_user_profile_pic_tv_blocked);
        final View rippleBlock = activity.findViewById(R.id.visit_profile_ripple_blocked);

        // Threads that are not groups are one-to-one. The other user's ID is taken from the
        // thread ID and their profile loads asynchronously.
        if (!isGroupChat) // one on one chat thread
        {
            final String userId = ThreadIdAnalyzer.getOtherUserId(threadId);
            // Opens the other user's profile. When the friend-request state applies, it first logs
            // an extra analytics event for visits from that screen.
            final View.OnClickListener l = new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(shouldShowFriendRequest(isOtherUserMale, isOtherUserFemale)) {
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.visitProfileOnBlockingScreen,"userId",MainApplication.getInstance().data.userMain.getUserId());
                    }

                    if (!isGroupChat) {
                        activity.openUserProfile(userId);
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.visitProfile,"userId",MainApplication.getInstance().data.userMain.getUserId());
                    }
                }

            };

            UserDictionaryController.getInstance().requestUser(userId, new UserDictionaryController.DictionaryCallback() {
                @Override
                public void onUser(final DictionaryUser result) {
                    // Falls back to the email when the name is null. Its first character becomes
                    // the letter avatar below, so the display name is expected to be non-empty.
                    final String displayName = result.name == null ? result.email : result.name;
                    tvEachChatTitle.setText(displayName);

                    // Regular users get the male or female placeholder according to isMale, and
                    // any other account type gets the female one. The chosen options are kept in
                    // userDisplayOptions for the pictures loaded below.
                    if (result.userType == Constants.UserType.USER) {
                        userDisplayOptions = buildDisplayOptions(result.isMale ? R.drawable.male_dummy : R.drawable.female_dummy);

                    } else {
                        userDisplayOptions = buildDisplayOptions(R.drawable.female_dummy);

                    }


                    // Both flags must be set before refreshChatState and the
                    // shouldShowFriendRequest checks below, which read them.
                    isOtherUserMale = result.isMale;
                    isOtherUserFemale = (result.userType == Constants.UserType.USER);
                    if (!isSupportChat){

                        // When a friend request is needed, the blocked empty state replaces the
                        // normal one; otherwise the blocked one is hidden and the normal one keeps
                        // whatever state it had.
                        if(shouldShowFriendRequest(isOtherUserMale, isOtherUserFemale)) {
                            tvEmptyStateLayoutBlocked.setVisibility(View.VISIBLE);
                            tvEmptyStateLayout.setVisibility(View.GONE);
                        }
                        else{
                            tvEmptyStateLayoutBlocked.setVisibility(View.GONE);
                        }


                        // Re-evaluated now that the real flags are known, so the composer and
                        // notice follow the loaded profile rather than the defaults.
                        refreshChatState();

                        if(!shouldShowFriendRequest(isOtherUserMale, isOtherUserFemale)) {

                            tvSayHi.setVisibility(View.VISIBLE);
                            tvSayHi.setText("Say hi to " + result.name);
                            tvYourConversation.setText("Your conversation will appear here");

                                // The literal string "null" also counts as no picture. In that
                                // case the first letter of the name (or, without one, the email),
                                // upper-cased, is drawn on a coloured circle.
                                if(result.profilePic == null || "".equals(result.profilePic) || "null".equals(result.profilePic)) {
                                    grpTv.setVisibility(View.VISIBLE);
                                    grpTv.setText("" + Character.toUpperCase(displayName.charAt(0)));

                                    GradientDrawable gd = (GradientDrawable) grpTv.getBackground();

                                    gd.setColor(ColorUtils.getColorForLetter(Character.toUpperCase(displayName.charAt(0))));
                                    gd.setStroke(0, 0);
                                } else {

                                    grpTv.setVisibility(View.GONE);
                                    MImageLoader.getInstance().displayImage(result.profilePic, otherPic, userDisplayOptions);

                                }
                        }
                        else
                        {

                            tvSayHi.setVisibility(View.GONE);
                            tvYourConversation.setText("You must be friends to chat with her. \nSend a friend request now.");
                            // On the friend-request screen the avatar ripple opens the profile
                            // through the same listener as the toolbar.
                            rippleBlock.setOnClickListener(l);

                                if(result.profilePic == null || "".equals(result.profilePic) || "null".equals(result.profilePic)) {
                                    blockedPic.setVisibility(View.GONE);
                                    blockedPicTv.setVisibility(View.VISIBLE);
                                    blockedPicTv.setText("" + Character.toUpperCase(displayName.charAt(0)));

                                    GradientDrawable gd = (GradientDrawable) blockedPicTv.getBackground();

                                    gd.setColor(ColorUtils.getColorForLetter(Character.toUpperCase(displayName.charAt(0))));

                                } else {
                                    blockedPic.setVisibility(View.VISIBLE);
                                    blockedPicTv.setVisibility(View.GONE);
                                    MImageLoader.getInstance().displayImage(result.profilePic, blockedPic, userDisplayOptions);
                                }


                        }

                    }

                    else
                    {
                        // A support thread replaces the header text and styling and uses the logo
                        // as its placeholder; the friend-request check is not consulted for it.
                        tvSayHi.setText("Facing an issue or just want to let \nus know about your experience on cradlecove?\n");
                        tvSayHi.setTextSize(14);
                        tvSayHi.setTextColor(Color.parseColor("#989898"));

                        tvYourConversation.setText("Chat with cradlecove support!");
                        tvYourConversation.setTextSize(16);
                        tvYourConversation.setTextColor(Color.parseColor("#5e5e5e"));

                        userDisplayOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.ws_logo)
                            .showImageForEmptyUri(R.drawable.ws_logo)
                            .showImageOnFail(R.drawable.ws_logo)
                            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                            .preProcessor(new BitmapProcessor() {
                                @Override
                                public Bitmap process(Bitmap bitmap) {
                                    return BitmapUtils.preprocessBitmap(bitmap);
                                }
                            }).build();

                        if(result.profilePic == null || "".equals(result.profilePic) || "null".equals(result.profilePic)) {
                            grpTv.setVisibility(View.VISIBLE);
                            grpTv.setText("" + Character.toUpperCase(displayName.charAt(0)));
                            GradientDrawable gd = (GradientDrawable) grpTv.getBackground();
                            gd.setColor(ColorUtils.getColorForLetter(Character.toUpperCase(displayName.charAt(0))));

                        } else {
                            grpTv.setVisibility(View.GONE);
                            MImageLoader.getInstance().displayImage(result.profilePic, otherPic, userDisplayOptions);

                        }

                    }


                    // Whatever the kind of thread, the toolbar avatar follows the same rule: a
                    // letter on a coloured circle when there is no picture, otherwise the loaded
                    // image. gd.setStroke(0, 0) removes the circle's outline.
                    if(result.profilePic == null || "".equals(result.profilePic) || "null".equals(result.profilePic)) {
                        civEachChatPicTv.setVisibility(View.VISIBLE);
                        civEachChatPicTv.setText("" + Character.toUpperCase(displayName.charAt(0)));
                        GradientDrawable gd = (GradientDrawable) civEachChatPicTv.getBackground();
                        gd.setColor(ColorUtils.getColorForLetter(Character.toUpperCase(displayName.charAt(0))));
                        gd.setStroke(0, 0);
                    } else {
                        MImageLoader.getInstance().displayImage(result.profilePic, civEachChatPic, userDisplayOptions);
                        civEachChatPicTv.setVisibility(View.GONE);

                    }

                    civEachChatPic.setVisibility(View.VISIBLE);
                    otherPic.setVisibility(View.VISIBLE);
                }
            });

            // The back area in the toolbar is wired only for one-to-one and support threads.
            activity.findViewById(R.id.ripple_back_cont).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    activity.onBackPressed();
                }
            });

            // A support thread hides the settings menu and gives the mute buttons 16 pixels of
            // right padding; other threads attach the options menu and clear that padding.
            if(!isSupportChat) {
                btnSettings.setOnClickListener(buildOptionsListener(activity));
                llEachChatTitlePic.setOnClickListener(l);

                btnUnmute.setPadding(0, 0, 0 ,0);
                btnMute.setPadding(0, 0, 0 ,0);
            }

            else {
                btnSettings.setVisibility(View.GONE);
                btnUnmute.setPadding(0, 0, 16,0);
                btnMute.setPadding(0, 0, 16 ,0);


            }


        } else { // group chat thread
            // On the group's data, the title, both avatars and the meetup row are filled; the
            // group icon serves as the picture placeholder.
            ChatGroupDictionaryController.DictionaryCallback callback = new ChatGroupDictionaryController.DictionaryCallback() {
                @Override
                public void onResult(DictionaryChatGroup group) {
                    tvSayHi.setText("Say hi to " + group.name);

                    tvEachChatTitle.setText(group.name);
                    MImageLoader.getInstance().displayImage(group.groupPic, civEachChatPic, createImageOptions(group.getIconRes()));
                    MImageLoader.getInstance().displayImage(group.groupPic, otherPic, createImageOptions(group.getIconRes()));


                    // Shown only for meetups that have an event time, since 0 means none. A future
                    // event shows a relative time, and a past one shows "Past".
                    if(group.isMeetup() && group.getEventTime() != 0){
                        contMeetupTime.setVisibility(View.VISIBLE);
                        tvDate.setText(StringUtils.formatDate(group.getEventTime(), "dd MMMM"));
                        if(group.getEventTime() > System.currentTimeMillis()){
                            String relativeTime = DateUtils.formatRelativeTime(group.eventTime);
                            // Joins the first two hyphen-separated parts of the relative string
                            // with a space, so a value of "a-b" is shown as "a b".
                            tvTimeRemaining.setText(relativeTime.split("-")[0] + " " + relativeTime.split("-")[1]);
                        } else{// in the past
                            tvTimeRemaining.setText("Past");
                        }
                    } else{
                        contMeetupTime.setVisibility(View.GONE);
                    }
                }
            };
            // The request runs asynchronously; the conversation text and click handlers below are
            // set immediately, without waiting for it.
            ChatGroupDictionaryController.getInstance().requestGroup(threadId, callback);

            tvYourConversation.setText("Your conversation will appear here");

            final SingleClickListener clickListener = new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    activity.openGroupDetails();
                }
            };

            llEachChatTitlePic.setOnClickListener(clickListener);
            btnSettings.setOnClickListener(buildOptionsListener(activity));

            civEachChatPic.setVisibility(View.VISIBLE);
            otherPic.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Default picture options with the generic profile placeholder; bindChatHeader replaces them
     * once the other user or support account is known.
     */
    DisplayImageOptions userDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.dummy_profile_pic)
            .showImageForEmptyUri(R.drawable.dummy_profile_pic)
            .showImageOnFail(R.drawable.dummy_profile_pic)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return BitmapUtils.preprocessBitmap(bitmap);
                }
            }).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    /**
     * Same settings as createImageOptions, with res used for loading, empty and failed images.
     */
    private DisplayImageOptions buildDisplayOptions(int res){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(res)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtils.preprocessBitmap(bitmap);
                    }
                }).build();
    }

    /**
     * Same settings, using the group chat icon as the placeholder; coverDisplayOptions below uses
     * the default group cover image instead.
     */
    DisplayImageOptions groupDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.group_chat_icon)
            .showImageForEmptyUri(R.drawable.group_chat_icon)
            .showImageOnFail(R.drawable.group_chat_icon)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return BitmapUtils.preprocessBitmap(bitmap);
                }
            }).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    DisplayImageOptions coverDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.def_coverpic_creategroup)
            .showImageForEmptyUri(R.drawable.def_coverpic_creategroup)
            .showImageOnFail(R.drawable.def_coverpic_creategroup)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return BitmapUtils.preprocessBitmap(bitmap);
                }
            }).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();


    /**
     * Sends the trimmed text together with any pending preview attachment, then resets the
     * composer. A blocked thread gets the unblock dialog instead. Whitespace-only text sends
     * nothing, even when a preview is attached.
     */
    private void setupSendButton() {

        btnSendMessage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.sendButtonClicked,"userId",MainApplication.getInstance().data.userMain.getUserId());

                activity.analyticsController.logEvent(AppState.Event.CHAT_SEND_BUTTON_CLICKED);
                if (EachChatUIHandler.this.thisViewisBlocked()){
                    showBlockedDialog(v);
                    return;
                }

                if(etSendMessage.getText().toString().trim().equals(""))
                    return;

                // The message carries the trimmed text, so leading and trailing spaces are never
                // sent.
                ChatMessageObject msg = activity.getActionsHandler().buildMessage(etSendMessage.getText().toString().trim());
                // The preview is added to the message's own list before attachments is cleared
                // below, so clearing does not remove it from the message.
                msg.attachments.addAll(attachments);

                activity.getActionsHandler().sendMessage(msg);

                activity.refreshMessages();
                // Scrolls after the refresh so that the new message is in the list when the scroll
                // is posted.
                scrollToBottom();
                attachments.clear();
                refreshAttachmentViews();
                // Setting empty text fires the watcher again. lastPreviewedText is reset
                // afterwards, so the same URL can be previewed again in the next message.
                etSendMessage.setText("");
                lastPreviewedText = "";
            }
        });
    }
    /**
     * Starts an asynchronous preview for uri. A result is dropped when the input no longer yields
     * the same URL. A non-null result becomes the only attachment and marks uri as previewed; a
     * null result clears the preview without marking it, so the next edit with the same URL asks
     * again. A failure leaves everything as it was.
     */
    private void fetchAttachmentPreview(final String uri) {
        DeeplinkScraper.fetchAttachment(activity, uri, new ValreniaCallbacks.AttachmentSuccessCallback() {
            @Override
            public void onSuccess(Attachment attachment) {
                // the text may have changed while this request was running; ignore stale results
                String trimmedUri = getTrimmedMessage();
                if (!uri.equals(trimmedUri)) return;

                // only one attachment is kept
                attachments.clear();

                if (attachment != null){
                    attachments.add(attachment);
                    lastPreviewedText = uri;
                }
                refreshAttachmentViews();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Keeps contAttachments in step with attachments and must be called after every change to that
     * list.
     */
    private void refreshAttachmentViews() {
        // just remove all and rebuild
        contAttachments.removeAllViews();
        for (Attachment att : attachments) {
            View attachmentView = ChatAttachmentViewBuilder.createBoundView(activity, att);
            contAttachments.addView(attachmentView);
        }
    }


    /**
     * Attach opens a two-item menu for camera or gallery, while the separate camera, gallery,
     * video and location buttons go straight to their pickers. All five refuse on a blocked thread
     * with the unblock dialog, and only the attach menu also checks the connection. The direct
     * buttons log analytics before the blocked check, so refused taps are counted too.
     */
    private void setupAttachmentButtons() {
        btnAttach.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                activity.analyticsController.logEvent(AppState.Event.CHAT_ATTACH_BUTTON_CLICKED);

                if (EachChatUIHandler.this.thisViewisBlocked()){
                    showBlockedDialog(v);
                    return;
                }

                if (!DialogUtils.checkInternetDialog(activity)) return;


                final SmallListDialog browseDialog = new SmallListDialog(activity);
                browseDialog.addItem("Capture Image", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        String Params = "{\"User\":\""
                                + MainApplication.getInstance().data.userMain.getUserId()
                                + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                                + "\"}";
                        activity.analyticsController.logEvent(AppState.Event.CLICK_CAPTURE_IMAGE_ATTACHMENT);
                        activity.openMediaPicker("fromCamera");
                        // The menu is closed after its choice so that it does not stay over the
                        // picker.
                        if(browseDialog!=null && browseDialog.isShowing())
                            browseDialog.dismiss();
                    }
                });

                browseDialog.addItem("Choose From Gallery", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        String Params = "{\"User\":\""
                                + MainApplication.getInstance().data.userMain.getUserId()
                                + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                                + "\"}";
                        activity.analyticsController.logEvent(AppState.Event.CLICK_FROM_GALLERY_ATTACHMENT);
                        activity.openMediaPicker("fromGallery");
                        if(browseDialog!=null && browseDialog.isShowing())
                            browseDialog.dismiss();
                    }
                });

                browseDialog.setGravity(Gravity.TOP | Gravity.RIGHT);
                browseDialog.setPosition(20, 30);

                browseDialog.showIfNotEmpty(true);
            }
        });

        btnCamera.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.analyticsController.logEvent(AppState.Event.CHAT_CAMERA_BUTTON_CLICKED);
                String Params = "{\"User\":\""
                        + MainApplication.getInstance().data.userMain.getUserId()
                        + "\", \"ChatThreadId\":\"" + threadId
                        + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.cameraButtonClicked,"Params",Params);

                if (EachChatUIHandler.this.thisViewisBlocked()){
                    showBlockedDialog(v);
                    return;
                }

                activity.openMediaPicker("fromCamera");
            }
        });

        btnGallery.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String Params = "{\"User\":\""
                        + MainApplication.getInstance().data.userMain.getUserId()
                        + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                        + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.galleryButtonClicked,"Params",Params);
                if (EachChatUIHandler.this.thisViewisBlocked()){
                    showBlockedDialog(v);
                    return;
                }

                activity.openMediaPicker("fromGallery");
            }
        });

        btnVideo.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                String Params = "{\"User\":\""
                        + MainApplication.getInstance().data.userMain.getUserId()
                        + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                        + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.videoButtonClicked,"Params",Params);
                if (EachChatUIHandler.this.thisViewisBlocked()){
                    showBlockedDialog(v);
                    return;
                }

                // Video opens the activity's video editor with the gallery extra rather than the
                // media picker.
                activity.openVideoEditor(Constants.IntentExtrasConstants.fromGalleryExtra, null);
            }
        });
        btnLocation.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {



                String Params = "{\"User\":\""
                        + MainApplication.getInstance().data.userMain.getUserId()
                        + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                        + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.locationButtonClicked,"Params",Params);

                if (EachChatUIHandler.this.thisViewisBlocked()){
                    showBlockedDialog(v);
                    return;
                }

                activity.openPlacePicker();

            }
        });

    }

    /**
     * Selecting from outside goes through the same path as a tap, including handleOpen.
     */
    public void selectMessage(ChatMessageObject item){
        onMessageClick(item);
    }

    public boolean hasSelectedMessages(){ return (activity.getListViewHandler().getSelectedCount() != 0); }

    /**
     * A long press behaves exactly like a tap. A null message is logged here and then rejected by
     * onMessageClick.
     */
    public void onMessageLongClick(ChatMessageObject item){
        if (item == null) Logg.logError("EachChatUIHandler", "msgobj is null on onItemLongClick. Not possible. Debug it");
        onMessageClick(item);
    }



    /**
     * Puts the list in multiple-choice mode and wires the long press, both back buttons and the
     * four selection actions. Each action works on the selection held by the activity's list view
     * handler and ends by refreshing the list and the toolbar.
     */
    private void setupSelectionActions(){
        lvAllChatMessages.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        lvAllChatMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Logg.logDebug("CLICCKEDDD", "lv_allchatmessages.setOnItemLongClickListener");
                // Position 0 is the header row, added with no data, so its item is null and a long
                // press there is not consumed.
                ChatMessageObject msgobj = (ChatMessageObject) lvAllChatMessages.getItemAtPosition(position);
                if (msgobj == null) return false;
                onMessageLongClick(msgobj);

                return true;
            }
        });

        backButtonChatOption.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.onBackPressed();
            }
        });

        backButtonEachChat.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                activity.onBackPressed();
            }
        });

        eachChatCopy.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ChatMainDataHandler chatMainDataHandler = ChatMainDataHandler.getInstance();
                ArrayList<ChatMessageObject> selectedMsg =  activity.getListViewHandler().getMessages();


                int selectedCount = activity.getListViewHandler().getSelectedCount();

                // The noun follows the count: 1 gives "1 message copied" and 3 gives "3 messages
                // copied".
                String sToastString = selectedCount==1?" message ":" messages ";


                // The selection is in tap order; sorting by each message's index in the list
                // restores conversation order before copying. A single message needs no sort.
                if(selectedCount>1)
                    Collections.sort(selectedMsg, new Comparator<ChatMessageObject>() {
                        @Override
                        public int compare(ChatMessageObject lhs, ChatMessageObject rhs) {
                            return (activity.getListViewHandler().getMessageIndex(lhs) - activity.getListViewHandler().getMessageIndex(rhs));
                        }
                    });

                chatMainDataHandler.copyMessages(selectedMsg);

                activity.getListViewHandler().refreshList();
                updateSelectionActions();
                Toast.makeText(activity, selectedCount + sToastString +"copied", Toast.LENGTH_SHORT).show();
            }
        });

        eachChatDelete.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ChatMainDataHandler chatMainDataHandler = ChatMainDataHandler.getInstance();
                int selectedCount = activity.getListViewHandler().getSelectedCount();
                String sToastString = selectedCount==1?" message ":" messages ";
                // The count is read and shown before removal, because the selection is gone after
                // the list refreshes.
                Toast.makeText(activity, selectedCount +sToastString +"deleted", Toast.LENGTH_SHORT).show();

                chatMainDataHandler.removeMessages(activity.getListViewHandler().getMessages());
                activity.getListViewHandler().refreshList();
                updateSelectionActions();
            }
        });

        eachChatShare.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                ArrayList <ChatMessageObject> strArray= new ArrayList<>(activity.getListViewHandler().getMessages());


                // Only a single image is shared to other apps; any other selection just refreshes
                // the list and toolbar.
                if(activity.getListViewHandler().getSelectedCount()==1 && strArray.get(0).isImage()) {

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);

                    String path = strArray.get(0).mediaLocalUri;
                    // new File(null) throws NullPointerException, so a message without a local
                    // path ends with an error toast and no share.
                    try {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    }catch (NullPointerException npe){
                        ToastMain.showToast("File read error", "Error in reading file");
                        return;
                    }

                    // The MIME subtype is the text after the last dot. Example: a path ending in
                    // "photo.png" gives "image/png", and a path without a dot keeps "image/jpeg".
                    String mediaType = "jpeg";
                    int index = path.lastIndexOf(".");
                    if(index != -1)
                        mediaType= path.substring(index+1);

                    share.setType("image/"+mediaType);
                    activity.startActivity(Intent.createChooser(share, "Share with"));
                }

                else{
                    activity.getListViewHandler().refreshList();
                    updateSelectionActions();
                }


            }
        });

        // A plain Activity reference used to start the thread picker; inside the listener the
        // handler's own activity field is reached through EachChatUIHandler.this.
        final Activity activity=this.activity;
        eachChatForward.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                ChatMainDataHandler.getInstance();
                ArrayList <ChatMessageObject> strArray= new ArrayList<>(EachChatUIHandler.this.activity.getListViewHandler().getMessages());


                int selectedCount = EachChatUIHandler.this.activity.getListViewHandler().getSelectedCount();

                if(selectedCount>1)
                    Collections.sort(strArray, new Comparator<ChatMessageObject>() {
                        @Override
                        public int compare(ChatMessageObject lhs, ChatMessageObject rhs) {
                            return (EachChatUIHandler.this.activity.getListViewHandler().getMessageIndex(lhs) - EachChatUIHandler.this.activity.getListViewHandler().getMessageIndex(rhs));
                        }
                    });

                // The activity's messageList is replaced by the sorted selection before the thread
                // picker opens.
                EachChatUIHandler.this.activity.messageList.clear();
                EachChatUIHandler.this.activity.messageList=strArray;

                EachChatUIHandler.this.activity.getListViewHandler().refreshList();
                updateSelectionActions();

                Intent intent = new Intent(activity, ThreadSearchActivity.class);

                // The picker's result returns to the activity's onActivityResult under request
                // code 3490.
                activity.startActivityForResult(intent, 3490);
            }
        });
    }

    /**
     * First lets the message handle its own opening; when handleOpen returns false, this ends with
     * a log. Only textual messages then go to the selection, after which the counter and the
     * actions are refreshed. Other message types may be opened but are never selected.
     */
    public void onMessageClick(ChatMessageObject msgobj){

        if (msgobj == null) {
            Logg.logError("EachChatUIHandler", "msgobj is null on itemclick. Not possible. Debug it");
            return;
        }
        if (msgobj.handleOpen(activity) == false) {
            Logg.logError("EachChatUIHandler", "msgobj is not selectable");
            return;
        }


        if (msgobj.isTextual()) {
            activity.getListViewHandler().addMessage(msgobj);

            int selectedCount = activity.getListViewHandler().getSelectedCount();
            eachChatSelNumber.setText(selectedCount + " Selected");
            updateSelectionActions();
        }
    }


    /**
     * True only when every condition holds: a private, non-support thread with no messages yet;
     * the current user is a male regular USER; the other user is not male and is a regular USER,
     * which is how isFemale is set in bindChatHeader; and the two are not friends. Example: a
     * single message in the thread makes it false.
     */
    public boolean shouldShowFriendRequest(boolean isMale, boolean isFemale) {
        return (!isGroupChat && !isSupportChat && activity.messages.isEmpty()
                && Constants.UserType.USER.equals(MainApplication.getInstance().data.userMain.userType)
                && MainApplication.getInstance().data.userMain.isMale
                && !isMale && isFemale && !FriendsController.getInstance().isFriend(ThreadIdAnalyzer.getOtherUserId(threadId)));
    }

    /**
     * Decides whether the composer, attachments and block notice show. A group thread is active
     * only while the user is a member, meaning a favorite; a private thread is always active.
     */
    public void refreshChatState(){
        boolean isThreadBlocked = chatMainDataHandler.isBlocked(threadId);

        boolean isChatActive ;
        if(isGroupChat){
            isChatActive = (ChatMainDataHandler.getInstance().isFavorite(threadId));
        } else{
            isChatActive = true;
        }

        if(isChatActive){

            // While a friend request is needed, the composer and the attach button hide even in an
            // active chat.
            if(shouldShowFriendRequest(isOtherUserMale,isOtherUserFemale)){
                contSendMessage.setVisibility(View.GONE);
                btnAttach.setVisibility(View.GONE);
            }
            else{
                contSendMessage.setVisibility(View.VISIBLE);
                btnAttach.setVisibility(View.VISIBLE);
            }
            if(isThreadBlocked){
                if(isGroupChat){
                    showBlockNotice(true, "You blocked this group");
                } else{
                    showBlockNotice(true, "You blocked this user");
                }
            }else{
                showBlockNotice(false, null);
            }

        }else{
            // The activity's intent says whether the user was a member when the screen opened.
            // Only a non-member gets the notice and loses the composer; a group that is not a
            // favorite while the intent still says member leaves the views unchanged.
            EachChatActivity.IntentBuilder builder = EachChatActivity.IntentBuilder.parseIntent(activity.getIntent());
            if(!builder.isMember()){
                showBlockNotice(true,"you are no longer part of this group");
                contSendMessage.setVisibility(View.GONE);
                btnAttach.setVisibility(View.GONE);
                rlvMessageSuggestions.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Requests the group for threadId, for private threads too, and on the result sets up the
     * location row, the invite button and their click handlers. The editor object is built for
     * each result and captured by both handlers.
     */
    public void loadGroupDetails(){
        ChatGroupDictionaryController.getInstance().requestGroup(threadId, new ChatGroupDictionaryController.DictionaryCallback() {
            @Override
            public void onResult(DictionaryChatGroup group) {
                bindGroupLocation(group);

                btnInvite.setVisibility(View.GONE);
                // Example: a private group in which the user is a member but not an admin shows no
                // invite button, and so does any group the user is not a member of.
                if(isGroupChat && !ThreadIdAnalyzer.isUnqualifiedId(threadId)){
                    boolean isMember = ChatMainDataHandler.getInstance().isFavorite(threadId);

                    if((group.isPublic() || group.isAdmin) && isMember){
                        btnInvite.setVisibility(View.VISIBLE);
                    }
                }
                final ChatGroupEditorObject editorObject = new ChatGroupEditorObject();
                editorObject.groupId = threadId;
                editorObject.shortUniqueIdentifier = group.shareId;
                if(group.isAdmin){
                    editorObject.addAdmin(MainApplication.getInstance().data.userMain.getUserId());
                }

            btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logg.logDebug("EachChatUIHandler", "invite button onclick");

                    String Params = "{\"User\":\""
                            + MainApplication.getInstance().data.userMain.getUserId()
                            + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                            + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.groupInvite,"Params",Params);

                    // The tap is logged before the connection check, so taps made while offline
                    // are counted as well.
                    if (!DialogUtils.checkInternetDialog(activity)) return;
                    EditGroupDialog frag = new EditGroupDialog();
                    frag.setStyle(0, R.style.DialogSlideAnim);
                    frag.setEditorObject(editorObject);
                    frag.addPageType(1);

                    frag.show(activity.getSupportFragmentManager(), "Dialog frag");
                }
            });

            contGroupLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DialogUtils.checkInternetDialog(activity)) return;
                    Logg.logDebug("EachChatUIHandler", "add location on click");

                    String Params = "{\"User\":\""
                            + MainApplication.getInstance().data.userMain.getUserId()
                            + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                            + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.groupAddLocation,"Params",Params);
                    EditGroupDialog frag = new EditGroupDialog();
                    frag.setStyle(0, R.style.DialogSlideAnim);
                    frag.setEditorObject(editorObject);
                    frag.addPageType(2);
                    frag.show(activity.getSupportFragmentManager(), "Dialog frag");
                }
            });

            }
        });
    }

    /**
     * Loads the item whose id is extracted from the thread id. On error the card is still bound,
     * with null.
     */
    public void loadP2PItem(){
        PeerPeerItemDictionaryController.getInstance().getItem(ThreadIdAnalyzer.extractP2PId(threadId),
                new PeerPeerItemDictionaryController.DictionaryCallback() {

                    @Override
                    public void onResult(DictionaryP2PItem item) {
                        bindP2PItem(item);
                    }

                    @Override
                    public void onError() {
                        bindP2PItem((DictionaryP2PItem)null);
                    }
                });
    }



    /**
     * locVisible is read before anything changes, so it tells whether the row was already on
     * screen from an earlier result.
     */
    private void bindGroupLocation(DictionaryChatGroup group){
        boolean locVisible = contGroupLocation.getVisibility() == View.VISIBLE;
        // The add prompt appears only for a public group whose admin is the current user and whose
        // address is still empty.
        boolean showAdd = (group.isAdmin && group.isPublic() && group.address.isEmpty());

        if(showAdd){
            contGroupLocation.setVisibility(View.VISIBLE);
            imgLoc.setVisibility(View.VISIBLE);
            tvLocAction.setVisibility(View.VISIBLE);
            tvLocAction.setText("Add a location");

            tvLocDescription.setVisibility(View.VISIBLE);
            if(MainApplication.getInstance().data.userMain.isMale){
                tvLocDescription.setText("& reach nearby dads");
            } else{
                tvLocDescription.setText("& reach nearby moms");
            }

        } else if(group.isPublic() && locVisible){
            Handler handler= new Handler();
            imgLoc.setVisibility(View.GONE);
            tvLocDescription.setVisibility(View.GONE);
            tvLocAction.setText("Group Location has been added");
            // When a public group's row was showing and no add prompt is due, the confirmation
            // stays for 3000 ms before the row hides.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contGroupLocation.setVisibility(View.GONE);
                }
            },3000);
        } else{

            contGroupLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Block changes redraw through refreshChatState, which covers both the composer and the
     * notice.
     */
    private void refreshBlockState(){
        refreshChatState();
    }
    /**
     * The message is set only when showing, so hiding keeps the last text.
     */
    public void showBlockNotice(boolean show, String blockMessage) {
        if(show){
            tvBlockedMessage.setVisibility(View.VISIBLE);
            tvBlockedMessage.setText(blockMessage);
        }else{
            tvBlockedMessage.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the selection actions from the types of the selected messages: copy needs all to be
     * textual, forward needs all media to be ready, share needs exactly one message that is image
     * type, and delete and the options bar need at least one. The normal toolbar returns when
     * nothing is selected.
     */
    public void updateSelectionActions()
    {
        int selCount = activity.getListViewHandler().getMessages().size();
        boolean selText = true, selImage = true, selVideo = true;  //checking the types for showing various handlers
        for (ChatMessageObject msgobj : activity.getListViewHandler().getMessages()) {
            if(!msgobj.isMediaReady())
                selImage=false;
            if(!msgobj.isImageType())
                selVideo=false;
            if(!msgobj.isTextual())
                selText=false;
        }

        // With nothing selected the loop never runs and all three flags stay true; the options bar
        // that holds these buttons is hidden instead.
        eachChatCopy.setVisibility(selText? View.VISIBLE : View.GONE);
        eachChatForward.setVisibility(selImage? View.VISIBLE : View.GONE);
        eachChatShare.setVisibility(selVideo && selCount==1 ? View.VISIBLE : View.GONE);
        eachChatDelete.setVisibility(selCount != 0 ? View.VISIBLE : View.GONE);
        eachChatOptions.setVisibility(selCount != 0 ? View.VISIBLE : View.GONE);
        eachChatProfileTop.setVisibility(selCount == 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Reads the singleton data handler, not the field, on every call.
     */
    public boolean thisViewisBlocked() {

        return ChatMainDataHandler.getInstance().isBlocked(threadId);
    }

    /**
     * The message chooses between a left group (an unqualified group id), a blocked group and a
     * blocked user. A toast appears first; both dialog buttons go to unblockDialogListener, which
     * acts only on Yes.
     */
    public void showBlockedDialog(View v) {
        String type = isGroupChat ? "group" : "user";

        String dialogMessage = "You've blocked this user. Do you wish to unblock?";
        if(isGroupChat){

            // User Left Group case
            if(ThreadIdAnalyzer.isUnqualifiedId(threadId)){
                dialogMessage = "You've left this group. Do you wish to join again?";
            }else {
                // User blocked group
                dialogMessage = "You've blocked this group. Do you wish to unblock?";
            }
        } else{
            // User blocked other user
            dialogMessage = "You've blocked this user. Do you wish to unblock?";
        }
        ToastMain.showToast("This "+type+" is blocked. Check for Unblocking");

        DialogUtils.buildMessageDialog(v.getContext(), dialogMessage, false)
                .setPositiveButton("Yes", unblockDialogListener)
                .setNegativeButton("No", unblockDialogListener)
                .show();
    }

    /**
     * Posted so that it runs after the list has taken in the latest adapter changes; it selects
     * the position equal to the message adapter's count.
     */
    public void scrollToBottom()
    {
        if(activity != null) {
            lvAllChatMessages.post(new Runnable() {
                public void run() {
                    lvAllChatMessages.setSelection(activity.getListViewHandler().getAdapter().getCount());
                }
            });
        }
    }

    /**
     * The fetch-earlier button shows only while the message store reports that older messages
     * exist.
     */
    public void applyDbPrefs(){
        setFetchHistoryVisible(DbPrefs.getInstance().getMessagesRepo().getOlderMessagesExist());
    }


    /**
     * The counts include the header row. Example: 30 rows with row 28 the last visible gives a
     * delta of 2, which counts as near the bottom; row 27 gives 3, which does not.
     */
    public boolean isNearBottom(){
        ListView lv = getListView();
        if(lv == null || getListView().getAdapter() == null) return false;
        int delta = getListView().getAdapter().getCount() - getListView().getLastVisiblePosition();

        return (delta <= 2);
    }

    public void scrollToPositionFromEnd(int offset)
    {
        scrollFromEnd(offset);
    }
    public void scrollToLast(){
        scrollFromEnd(0);
    }
    /**
     * Posted so that the count is read after pending list updates. Example: 20 rows with offset 3
     * selects position 16, and offset 0 selects the last row, 19; an empty list selects 0.
     */
    private void scrollFromEnd(final int offset) {
        lvAllChatMessages.post(new Runnable() {
            @Override
            public void run() {
                int scrollVal = getListView().getCount() == 0 ? 0 : lvAllChatMessages.getCount() - offset - 1;
                lvAllChatMessages.setSelection(scrollVal);
            }
        });
    }


    public ListView getListView() {
        return lvAllChatMessages;
    }




    /**
     * Requires headerViewHolder, which initViews builds before setupListeners first calls this.
     */
    public void setHeaderLoadingVisible(boolean b){
        headerViewHolder.setLoadingVisible(b);
    }



    public static class InviteDialog {
        public static Dialog dialog = null;
    }
    /**
     * Reads the static chatGroupEditorObject, so a group editor object must have been stored
     * before this runs. true opens the invite screen on the friends tab, false on the phone tab,
     * with the group's deep link in the share text.
     */
    private static void launchInviteActivity(boolean addValreniaFriends, Activity activity) {
        String inviteLink = Router.DeepLink.inviteLink(chatGroupEditorObject.getDisplayId());

        Intent intent = new InviteGeneralActivity.IntentBuilder()
                .setTabOrder(addValreniaFriends ? InviteGeneralActivity.InviteTabOrder.ORDER_FRIENDS_DEFAULT :
                        InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_DEFAULT)
                .setShareText("Join this group : " + inviteLink)
                .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.GROUP_INVITE)
                .setGroupId(chatGroupEditorObject.getGroupId())
                .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.CREATE_GROUP_ACTIVITY)
                .createIntent(activity);
        activity.startActivityForResult(intent, Constants.requestCodeFourth);
    }
    /**
     * Builds the share sheet for a group invite from editorObject: three apps before "see more",
     * two custom entries that open the invite screen, and a callback that logs which app package
     * was chosen. Touching outside the sheet does not cancel it.
     */
    public static void showInviteDialog(final Activity activity, final ChatGroupEditorObject editorObject){

        Dialog dialog = new ShareExternalDialogBuilder()
                .setTitle("Add friends from")
                .setIncludeValrenia(false)
                .setSeeMoreLimit(3)
                .setFeature(FeatureId.CHAT)
                .setTextGenerator(TextHandler.InviteGroup.createGroupInviteShare(editorObject))
                .setSubjectGenerator(TextHandler.InviteGroup.createGroupEmailInviteShare(editorObject))
                .addCustomOption("Cradlecove", R.drawable.invite_valrenia, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchInviteActivity(true, activity);
                    }
                })
                .addCustomOption("Contacts", R.drawable.invite_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchInviteActivity(false, activity);

                    }
                })
                .setSelectCallback(new ShareExternalDialogBuilder.OnSelectCallback() {
                    @Override
                    protected void onOptionSelected(ShareExternalDialogBuilder.ShareOption option) {
                        String Params = "{\"UserId\":\""
                                + MainApplication.getInstance().data.userMain.getUserId()
                                + "\", \"CallingActivity\":\"" + FeatureId.GROUPDETAIL.getKey()
                                + "\", \"AppChosen\":\"" + option.packageName
                                + "\"}";
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.referralAppSelect, "params", Params);

                    }
                })
                .createDialog(activity);


        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        if(activity != null)
            dialog.show();
    }

    /**
     * Opens the group editor after a connection check, with two pages for a group whose type is
     * "private" and three for any other type.
     */
    public void showEditGroupDialog(ChatGroupEditorObject editorObject) {
        if (!DialogUtils.checkInternetDialog(activity)) return;

        EditGroupDialog dialog = new EditGroupDialog();
        dialog.setStyle(0, R.style.DialogSlideAnim);
        dialog.setEditorObject(editorObject);

        if(editorObject.groupType.equals("private")){
            dialog.addTwoPages();
        } else{
            dialog.addThreePages();
        }

        dialog.show(activity.getSupportFragmentManager(), "Dialog frag");
    }

    /**
     * Appends text to the composer and moves the cursor to the end. setText fires the text
     * watcher, so inserted text that contains a URL can start a preview.
     */
    public void insertText(String text){
        etSendMessage.setText(etSendMessage.getText() + text);
        etSendMessage.setSelection(etSendMessage.getText().length());
    }

    /**
     * Shows or hides the block banner, which a read-only thread keeps hidden. Only a change from
     * shown to hidden starts initProgressiveHelpers; hiding a banner that was already hidden does
     * not.
     */
    public void setBlockAdviceVisible(boolean blockAdviceVisible) {
        if(isReadOnly){ contBlockAdvice.setVisibility(View.GONE); return; }

        boolean blockAdviceVisibleBefore = isChatBlockAdviceShown;

        contBlockAdvice.setVisibility(blockAdviceVisible ? View.VISIBLE : View.GONE);
        updateBlockButtons();

        isChatBlockAdviceShown = blockAdviceVisible;
        if(blockAdviceVisibleBefore && !blockAdviceVisible){
            // block advice has just been hidden
            initProgressiveHelpers();
        }

    }

    public void setBlockHintVisible(boolean blockHintVisible) {
        headerViewHolder.setBlockHintVisible(blockHintVisible);
    }

    public HeaderViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }


    public void onGroupEditorChanged(ChatGroupEditorObject editorObject){

    }
    /**
     * Writes the static field, so the change also affects every other instance and
     * launchInviteActivity.
     */
    public void setChatGroupEditorObject(ChatGroupEditorObject editorObject){
        chatGroupEditorObject = editorObject;
    }

    /**
     * Runs only when the activity says the places prompt should show. Once the group data arrives,
     * it fills the strip with six greetings, two of them worded for the current user's gender.
     */
    private void initChatSuggestions() {
        Logg.logDebug("EachChatUIHandler", "initializeChatSuggestions");
        if(!activity.shouldShowPlacesPrompt()) {
            Logg.logDebug("EachChatUIHandler","no suggesitons to show");
            return;
        }

        ChatGroupDictionaryController.DictionaryCallback callback = new ChatGroupDictionaryController.DictionaryCallback() {
            @Override
            public void onResult(DictionaryChatGroup group) {
                rlvMessageSuggestions.setVisibility(View.VISIBLE);
                rlvMessageSuggestions.setHasFixedSize(true);
                rlvMessageSuggestions.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));
                rlvMessageSuggestions.setItemAnimator(new DefaultItemAnimator());

                ArrayList<String> suggestions = new ArrayList<>();
                String groupStringDad = "Hi mommies";
                String groupStringMom = "Hey gals";

                // The default wording is used when the current user is not male; male users get
                // the other pair.
                if(MainApplication.getInstance().data.userMain.isMale){
                    groupStringDad = "Hi dads";
                    groupStringMom = "Hey boys";
                }
                suggestions.add("Hi all!");
                suggestions.add(groupStringDad);
                suggestions.add("Hello everyone!");
                suggestions.add("Hi :)");
                suggestions.add(groupStringMom);
                suggestions.add("What's up? :)");

                // A second result reuses the adapter and only swaps its suggestions.
                if(suggestionsAdapter == null){
                    suggestionsAdapter = new SuggestionsViewAdapter(suggestions, activity);
                    rlvMessageSuggestions.setAdapter(suggestionsAdapter);
                }
                else{
                    suggestionsAdapter.setSuggestions(suggestions);
                }
                // Logs an analytics event on every change of scroll state in the strip, before
                // passing the call to the base listener.
                rlvMessageSuggestions.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        String Params = "{\"User\":\""
                                + MainApplication.getInstance().data.userMain.getUserId()
                                + "\", \"ChatThreadId\":\"" + (threadId != null ? threadId : "")
                                + "\"}";

                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.suggestionsScrolled,"Params",Params);
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                });
            }
        };
        ChatGroupDictionaryController.getInstance().requestGroup(activity.threadId, callback);
    }




    /**
     * Hides the strip without clearing its adapter, so a later result can show it again.
     */
    public void hideSuggestions() {

        rlvMessageSuggestions.setVisibility(View.GONE);
    }
}
