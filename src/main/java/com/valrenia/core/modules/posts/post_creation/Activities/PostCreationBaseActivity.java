/*
 * Serves as the base screen for composing or editing a post or poll. Subclasses supply the layout
 * work, validation, submission and exit, while this class binds the shared title, back, send and
 * text views and builds the PostObject to send. Callers launch it through IntentBuilder, which
 * writes an IntentData into Intent extras. loadIntentData reads those extras back through
 * fromIntent and copies edit mode, group, category, post id and starting text into fields.
 * updateSendButton then re-styles the send button from canSubmit, which decides whether a tap
 * submits or only shows getValidationMessage.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.posts_polls.Model.PollOptionObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Linkifier.LinkableEditText;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.LinkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostCreationBaseActivity extends ValreniaActivity {

    /**
     * Bound by ButterKnife inside setupContentView and null before that, so listeners,
     * fillEditText and createPostObject all depend on setupContentView having run.
     */
    @BindView(R.id.tv_title) protected View tv_title;
    @BindView(R.id.back) protected View back;
    @BindView(R.id.btn_sendRipple) protected TextView btn_sendRipple;
    @BindView(R.id.et) protected LinkableEditText et;

    // intent args
    protected IntentBuilder.IntentData intentData;
    /**
     * Copied from intentData by loadIntentData. In edit mode fillEditText prefills the field and
     * createPostObject reuses postId instead of making a new id.
     */
    protected boolean isEditMode;
    protected String postId;
    protected boolean fromDialog;
    /**
     * Becomes the post's label and its single category; null or empty means the post gets neither.
     */
    String selectedCategory;
    /**
     * Stays null unless the launching intent carried a group id. createPostObject copies both
     * group fields only when it is non-null.
     */
    String groupId = null;
    String groupName = "";
    /**
     * Starting text, taken from the forwarded messages extra or "". Only edit mode writes it into
     * the field, through fillEditText.
     */
    protected String initialText;

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public ContentNode getContentNode() {
        // Unless a subclass overrides this, every screen built on this class reports the
        // CREATE_POLL feature, whatever its CreationType.
        return new ContentNode(FeatureId.CREATE_POLL);
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back press takes the same exitScreen path as the back and title taps instead of simply
        // finishing.
        exitScreen();
    }

    protected abstract void exitScreen();

    @Override
    public Context provideContext() {
        return this;
    }


    /**
     * For new posts the field is left untouched, even when initialText holds forwarded messages.
     */
    protected void fillEditText() {
        if (isEditMode) {
            et.setText(initialText);
        }
    }

    /**
     * The flag passed on is the inverse of canSubmit. A submittable form gets false, which gives
     * white text and a tap that calls submit.
     */
    protected void updateSendButton() {
        if (canSubmit()) {
            styleSendButton(false);
        } else {
            styleSendButton(true);
        }
    }

    protected abstract boolean canSubmit();

    /**
     * Builds the outgoing post from the signed-in user held by MainApplication and the current
     * text. Media and video lists start empty for the caller to fill. POLL gives a POLL post,
     * while LINK and MEDIA both give POST.
     */
    protected PostObject createPostObject(CreationType creationtype) {

        PostObject postobj = new PostObject();
        postobj.timestamp = System.currentTimeMillis();
        postobj.postType = creationtype.equals(CreationType.POLL) ? PostObject.PostType.POLL : PostObject.PostType.POST;
        postobj.isMale = MainApplication.getInstance().data.userMain.isMale;
        postobj.userName = MainApplication.getInstance().data.userMain.name;
        postobj.userProfilePic = MainApplication.getInstance().data.userMain.profilePic;
        postobj.userType = MainApplication.getInstance().data.userMain.userType;
        postobj.poster = MainApplication.getInstance().data.userMain.getUserId();
        postobj.friendStatus = FriendObject.FriendStatus.SELF;
        // The body is the cleaned text in the field at the moment of the call, not initialText.
        postobj.body = StringUtils.cleanText(et.getText().toString());

        if (selectedCategory != null && !selectedCategory.isEmpty()) {
            postobj.label = selectedCategory;
            postobj.categories = new ArrayList<>();
            postobj.categories.add(selectedCategory);
        }
        postobj.mediaList = new ArrayList<>();
        postobj.videos = new ArrayList<>();
        if (groupId != null) {
            postobj.groupId = groupId;
            postobj.groupName = groupName;
        }
        // A new post gets a local id made of the current time followed by the user id, so time
        // 1000 and user "u42" give "1000u42". An edit keeps the id read from the intent.
        if (isEditMode)
            postobj.postId = postId;
        else
            postobj.postId = "" + System.currentTimeMillis() + MainApplication.getInstance().data.userMain.getUserId();

        return postobj;
    }


    // When the flag is set the button is dimmed and a tap only shows the validation message.
    protected void styleSendButton(final boolean enabled) {
        btn_sendRipple.setTextColor(enabled ? getResources().getColor(R.color.translucent_white) : getResources().getColor(R.color.white));
        // Each call replaces any earlier click listener, including the one from setupListeners.
        // The listener keeps this call's flag until styleSendButton runs again.
        btn_sendRipple.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (enabled) {
                    ToastMain.showToast("", getValidationMessage());
                } else {
                    submit();
                }
            }
        });
    }

    protected abstract String getValidationMessage();


    /**
     * Until updateSendButton is first called, the send button calls submit without any canSubmit
     * check.
     */
    protected void setupListeners() {
        back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                exitScreen();
            }
        });

        tv_title.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                exitScreen();
            }
        });

        btn_sendRipple.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                submit();
            }
        });

        // Registers the plain hashtag link pattern on the text field.
        et.addLink(LinkUtils.createPlainHashtagLink());

        // On each touch the cursor is shown and the parent may intercept touch events again.
        // Returning false leaves the event to the field's own handling.
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.setCursorVisible(true);
                et.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

    }

    /**
     * Order matters here. The layout must be set before ButterKnife.bind looks up views, and
     * binding must come before initViews and setupListeners use the bound fields.
     */
    protected void setupContentView(int contentViewId) {
        setContentView(contentViewId);
        // getSupportActionBar() is checked for null before hide() is called on it, so a screen where it returns null
        // still gets bound and wired.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);
        initViews();
        setupListeners();
    }


    /**
     * Must run before fillEditText and createPostObject, which read the fields set here. On a
     * fresh start the activity's own intent is parsed; after recreation, an Intent stored in the
     * bundle under STATE_INTENTDATAD is parsed instead.
     */
    protected void loadIntentData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            intentData = IntentBuilder.fromIntent(getIntent());
        } else {
            Logg.logDebug("TSACTIVITY", "regenerating from savedInstanceState");
            intentData = IntentBuilder.fromIntent(
                    (Intent) savedInstanceState.getParcelable("STATE_INTENTDATAD"));
        }

        isEditMode = intentData.isEdit();
        fromDialog = intentData.fromDialog;
        groupId = intentData.groupId;
        // groupName becomes null here, replacing the "" default, when the intent has no group name
        // extra.
        groupName = intentData.groupName;
        boolean channel = intentData.channelSpecific;

        // For new channel-specific posts the first category is preselected. An empty list leaves
        // the category null.
        if (channel && !isEditMode)
            selectedCategory = intentData.categories.size() > 0 ? intentData.categories.get(0) : null;

        // Both actions take initialText from the forwarded messages, or "" when there are none.
        // EDIT also restores the first category and the post id being edited, overriding the
        // channel choice above.
        switch (intentData.action) {
            case NEW:
                initialText = intentData.getForwardedMessagesOrEmpty();
                break;
            case EDIT:
                initialText = intentData.getForwardedMessagesOrEmpty();
                selectedCategory = intentData.categories.size() > 0 ? intentData.categories.get(0) : null;
                postId = intentData.postId;
                break;
        }

    }

    protected abstract void initViews();

    protected abstract void resetState();

    protected abstract void submit();

    /**
     * Only POLL changes the PostType chosen by createPostObject; LINK and MEDIA are treated alike
     * there.
     */
    public enum CreationType {
        LINK, MEDIA, POLL;
    }


    /**
     * Each setter fills one field of a fresh IntentData and returns the builder for chaining.
     * buildIntent writes the collected values as extras under the keys below, and fromIntent reads
     * them back the same way.
     */
    public static class IntentBuilder {

        /**
         * These extra names are shared by buildIntent and fromIntent, so renaming one breaks
         * reading of intents written under the old name. newGroupCreatedKey carries the Action.
         */
        private static String postIdKey = "postId";
        private static String newGroupCreatedKey = "new_group_created";
        private static String imageUriKey = "imageUri";
        private static String showInviteDialogKey = "show_invite_dialog";
        private static String showAddImageKey = "show_addimage";
        private static String addVideoKey = "addvideo";
        private static String prefillImageUriKey = "prefill_img_uri";
        private static String forwardedMessagesKey = "forwardedMessagesJSONArray";
        private static String imagesKey = "images_arr";
        private static String categoriesKey = "categories";
        private static String fromDialogKey = "fromDialog";
        private static String localMediaKey = "localmedia";
        private static String videosKey = "videos_arr";
        private static String attachmentKey = "attachment";
        private static String optionsKey = "options";
        private static String channelSpecificKey = "channel_specific";
        private static String groupIdKey = "groupId";
        private static String groupNameKey = "groupName";

        IntentData data = new IntentData();

        public IntentBuilder setAction(IntentData.Action action) {
            data.action = action;
            return this;
        }

        public IntentBuilder setPostId(String s) {
            data.postId = s;
            return this;
        }

        public IntentBuilder setForwardedMessages(String json) {
            data.forwardedMessages = json;
            return this;
        }

        public IntentBuilder setForwardedMessagesArray(String jsonArray) {
            data.forwardedMessages = jsonArray;
            return this;
        }

        /**
         * Copies the given list, so later changes to it do not reach the builder. A null list
         * throws NullPointerException.
         */
        public IntentBuilder setPollOptions(ArrayList<PollOptionObject> list) {
            data.pollOptions = new ArrayList<>();
            data.pollOptions.addAll(list);
            return this;
        }

        public IntentBuilder setChannelSpecific(boolean ispc) {
            data.channelSpecific = ispc;
            return this;
        }

        public IntentBuilder setFromDialog(boolean value) {
            data.fromDialog = value;
            return this;
        }

        /**
         * Appends to the existing list, so repeated calls add up. A null list throws
         * NullPointerException, whereas addVideos ignores null.
         */
        public IntentBuilder addImages(List<MediaObj> imageList) {
            data.images.addAll(imageList);
            return this;
        }

        public IntentBuilder addCategories(List<String> categories) {
            data.categories.addAll(categories);
            return this;
        }

        public IntentBuilder setAttachment(Attachment attachment) {
            data.attachment = attachment;
            return this;
        }

        public IntentBuilder addVideos(List<VideoObject> videos) {
            if (videos != null)
                data.videos.addAll(videos);
            return this;
        }


        /**
         * Null or empty ids are ignored, leaving groupId null, so buildIntent writes neither group
         * extra.
         */
        public IntentBuilder setGroupId(String groupID) {
            if (TextUtils.isEmpty(groupID))
                return this;
            data.groupId = groupID;
            return this;
        }

        public IntentBuilder setGroupName(String groupName) {
            data.groupName = groupName;
            return this;
        }

        /**
         * Flags, action, categories, poll options and images are always written. Strings, local
         * media, videos, the attachment and group data are written only when non-null. Local
         * media, videos and the attachment are sent as JSON strings, and the rest as native
         * extras.
         */
        public Intent buildIntent(Context from, Class<?> to) {
            Intent i = new Intent(from, to);
            i.putExtra(showInviteDialogKey, data.showInviteDialog);
            i.putExtra(showAddImageKey, data.showAddImage);
            i.putExtra(addVideoKey, data.addVideo);
            i.putExtra(fromDialogKey, data.fromDialog);
            // The Action enum is stored as a Serializable and cast back to IntentData.Action in
            // fromIntent.
            i.putExtra(newGroupCreatedKey, data.action);
            i.putExtra(categoriesKey, data.categories);
            i.putExtra(optionsKey, data.pollOptions);
            i.putExtra(imagesKey, data.images);
            i.putExtra(channelSpecificKey, data.channelSpecific);
            if (data.prefillImageUri != null)
                i.putExtra(prefillImageUriKey, data.prefillImageUri);
            if (data.forwardedMessages != null)
                i.putExtra(forwardedMessagesKey, data.forwardedMessages);
            if (data.postId != null)
                i.putExtra(postIdKey, data.postId);

            if (data.localMedia != null) {
                i.putExtra(localMediaKey, LocalMediaObj.toDataJsonArray(data.localMedia).toString());
            }
            if (data.videos != null) {
                i.putExtra(videosKey, VideoObject.toJSONArray(data.videos).toString());
            }
            if (data.attachment != null) {
                i.putExtra(attachmentKey, data.attachment.toJson().toString());
            }

            // groupName is sent only together with a group id.
            if (data.groupId != null) {
                i.putExtra(groupIdKey, data.groupId);
                i.putExtra(groupNameKey, data.groupName);
            }

            return i;
        }


        /**
         * Each field is overwritten only when its extra is present. Missing extras keep the
         * IntentData defaults, such as action NEW and showAddImage true.
         */
        public static IntentData fromIntent(Intent i) {
            IntentData data = new IntentData();
            if (i.hasExtra(postIdKey))
                data.postId = i.getStringExtra(postIdKey);
            if (i.hasExtra(forwardedMessagesKey))
                data.forwardedMessages = i.getStringExtra(forwardedMessagesKey);
            if (i.hasExtra(prefillImageUriKey))
                data.prefillImageUri = i.getStringExtra(prefillImageUriKey);
            if (i.hasExtra(newGroupCreatedKey))
                data.action = (IntentData.Action) i.getSerializableExtra(newGroupCreatedKey);
            if (i.hasExtra(showInviteDialogKey))
                data.showInviteDialog = i.getBooleanExtra(showInviteDialogKey, false);
            if (i.hasExtra(showAddImageKey))
                data.showAddImage = i.getBooleanExtra(showAddImageKey, true);
            if (i.hasExtra(addVideoKey))
                data.addVideo = i.getBooleanExtra(addVideoKey, false);
            if (i.hasExtra(channelSpecificKey))
                data.channelSpecific = i.getBooleanExtra(channelSpecificKey, false);
            if (i.hasExtra(imagesKey))
                data.images = (ArrayList<MediaObj>) i.getSerializableExtra(imagesKey);
            if (i.hasExtra(categoriesKey))
                data.categories = i.getStringArrayListExtra(categoriesKey);
            if (i.hasExtra(fromDialogKey))
                data.fromDialog = i.getBooleanExtra(fromDialogKey, false);
            // If a JSON string fails to parse, the stack trace is printed and the field keeps its
            // default: an empty list for local media and videos, and null for the attachment.
            if (i.hasExtra(localMediaKey)) {
                String s = i.getStringExtra(localMediaKey);
                try {
                    data.localMedia = LocalMediaObj.fromDataJsonArray(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (i.hasExtra(videosKey)) {
                String s = i.getStringExtra(videosKey);
                try {
                    data.videos = VideoObject.fromJSONArray(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (i.hasExtra(optionsKey)) {
                data.pollOptions = (ArrayList<PollOptionObject>) i.getSerializableExtra(optionsKey);
            }
            if (i.hasExtra(attachmentKey)) {
                String a = i.getStringExtra(attachmentKey);
                try {
                    data.attachment = Attachment.fromJson(new JSONObject(a));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (i.hasExtra(groupIdKey)) {
                data.groupId = i.getStringExtra(groupIdKey);
            }

            if (i.hasExtra(groupNameKey)) {
                data.groupName = i.getStringExtra(groupNameKey);
            }


            return data;
        }

        /**
         * The lists start empty so callers can add to them without null checks, while pollOptions
         * and attachment start null.
         */
        public static class IntentData {
            public String forwardedMessages;
            public String postId;
            public String prefillImageUri;
            public String groupId;
            public String groupName;
            public boolean showAddImage = true;
            public boolean showInviteDialog = false;
            public boolean addVideo = false;
            public boolean fromDialog = false;
            public boolean channelSpecific = false;
            public IntentData.Action action = IntentData.Action.NEW;
            public ArrayList<MediaObj> images = new ArrayList<>();
            public ArrayList<String> categories = new ArrayList<>();
            public ArrayList<VideoObject> videos = new ArrayList<>();
            public List<LocalMediaObj> localMedia = new ArrayList<>();
            public ArrayList<PollOptionObject> pollOptions;
            public Attachment attachment;

            /**
             * Edit mode depends on the action alone. A post id set without Action.EDIT still
             * counts as a new post.
             */
            public boolean isEdit() {
                return action.equals(Action.EDIT);
            }

            /**
             * Never returns null, so the result can go straight into initialText.
             */
            public String getForwardedMessagesOrEmpty() {
                if (forwardedMessages == null)
                    return "";

                return forwardedMessages;
            }

            public enum Action {
                NEW, EDIT;
            }


        }

    }

}
