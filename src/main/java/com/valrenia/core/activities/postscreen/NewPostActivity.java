/*
 * Runs the screen for writing a new post or editing an existing one, with text, photos, one video
 * or a link preview, and hands the result to PostUploadController. The launch settings travel in
 * an Intent built and parsed by the nested IntentBuilder; onCreate reads them, or on recreation
 * reads the copy that onSaveInstanceState stored along with the picked media. Picked media goes
 * through the picker result handler and processPickedMedia, which compresses it, appends it to
 * localMedia and adds removable preview views. The three media lists, attachment and the text are
 * shared state that the send check, the close check, the limits and the link preview all read.
 */
package com.valrenia.core.activities.postscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.utility_activities.ViewVideoActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.DeeplinkScraper;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.PostUploadController;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Linkifier.LinkableEditText;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MovementMethod;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.LinkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.AttachmentViews.NewPostAttachmentViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts are limited to 10 photos, or to a single video with no photos; a link preview is only
 * shown while no media of any kind is present.
 */
public class NewPostActivity extends ValreniaActivity {
    /**
     * Taken from the first launch category, or null when none was given; the send check treats
     * text that is only this category as empty.
     */
    public String category;
    /**
     * Copied to the post only when non-null, whereas groupName is always copied.
     */
    public String groupId = null;
    public String groupName = "";
    Dialog loadingDialog;

    /**
     * Set from the local plus server media count after the fallback result branch in
     * onActivityResult saves images.
     */
    int lastMediaCount=0;
    int layoutId = R.layout.activity_new_posts;
    Context appContext;
    String TAG = "NewPostActivity";

    /**
     * The link preview for a tag found in the text; it comes from DeeplinkScraper, or from the
     * launch data when editing, and is cleared by the preview's remove button.
     */
    Attachment attachment = null;
    /**
     * The tag last sent for fetching, so typing around the same tag does not fetch it again; a
     * failed fetch resets it so a later edit retries.
     */
    String lastDeeplink = null;


    NewPostAttachmentViewBuilder.ViewHolder attachmentViewHolder = null;

    @BindView(R.id.ll_scroll)
    ScrollView ll_scroll;

    @BindView(R.id.upload_media) View upload_media;

    @BindView(R.id.ll_cont)
    LinearLayout ll_cont;

    /**
     * Media picked and compressed on this device; it is the only media list written to the saved
     * instance state.
     */
    ArrayList<LocalMediaObj> localMedia = new ArrayList<>();
    /**
     * Already uploaded images of the post being edited; removing a preview drops the item from
     * this list.
     */
    ArrayList<MediaObj> serverMedia = new ArrayList<>();
    /**
     * Already uploaded videos of the post being edited, counted together with local videos against
     * the one-video limit.
     */
    ArrayList<VideoObject> videos = new ArrayList<>();
    ArrayList<PostChannelObject> channels = new ArrayList<>();

    @BindView(R.id.et)
    LinkableEditText et;

    private Dialog progressDialog;
    /**
     * Launch settings, parsed from the launching Intent or from the Intent rebuilt in
     * onSaveInstanceState.
     */
    private IntentBuilder.IntentData intentData;
    @BindView(R.id.cont_attachment2) LinearLayout cont_attachment;
    private TagsDataController tagsDataController;
    private boolean isEdit;
    private String editPostId;
    private String initialText;
    private boolean fromDialog;
    /**
     * Checked by the send and cancel buttons so neither acts while this is true.
     */
    private boolean posting = false;

    @BindView(R.id.tv_progressText) TextView tv_progressText;
    @BindView(R.id.btn_cancelRipple) View btn_cancelRipple;
    @BindView(R.id.btn_sendRipple) View btn_sendRipple;

    private long lastActionTime;

    /**
     * Sets up views and state in a fixed order: views and the text field first, then the launch
     * data, then previews, text and listeners, and only on a fresh start the auto-opened pickers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutId);
        ButterKnife.bind(this);
        tagsDataController = TagsDataController.getInstance();
        lastActionTime = 0;

        appContext = getApplicationContext();
        // Runs before intentData exists because it reads the "question" extra straight from
        // getIntent() to choose the hint.
        setupEditText();

        // On recreation the launch data comes from the Intent stored under STATE_INTENTDATAD
        // rather than getIntent(), together with the local media picked before.
        if(savedInstanceState==null)
            intentData = IntentBuilder.fromIntent(getIntent());
        else {
            Logg.logDebug(TAG, "regenerating from savedInstanceState");
            try {
                intentData = IntentBuilder.fromIntent((Intent)savedInstanceState.getParcelable("STATE_INTENTDATAD"));
                // If this JSON fails to parse, intentData is already set and localMedia stays the
                // empty list from its field.
                localMedia = LocalMediaObj.fromDataJsonArray(new JSONArray(savedInstanceState.getString("STATE_MEDIASADDEDD")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fromDialog = intentData.fromDialog;
        isEdit = intentData.isEdit();
        groupId = intentData.groupId;
        groupName = intentData.groupName;

        // NEW keeps the media lists empty; EDIT copies the stored post's id, images, videos and
        // attachment into the activity's own fields.
        switch (intentData.action){
            case NEW:
                // Create new
                this.initialText = intentData.getForwardedMessagesOrEmpty();
                this.category = intentData.categories.size()>0?intentData.categories.get(0):null;

                // Only on a fresh start: after recreation the prefilled image is already in the
                // restored localMedia, so processing it again would add it twice.
                if(savedInstanceState==null && intentData.prefillImageUri!=null){
                    LocalMediaObj prefillMedia = LocalMediaObj.Builder.fromUri(Uri.parse(intentData.prefillImageUri));
                    List<LocalMediaObj> prefillList = new ArrayList<>();
                    prefillList.add(prefillMedia);
                    processPickedMedia(prefillList);
                }
                break;
            case EDIT:
                // Editing existing post
                this.initialText = intentData.getForwardedMessagesOrEmpty();
                this.category = intentData.categories.size()>0?intentData.categories.get(0):null;
                // When editing, the post id arrives in the chatThreadId slot of the launch data.
                this.editPostId = intentData.chatThreadId;
                this.serverMedia = intentData.images;
                this.videos = intentData.videos;
                this.attachment = intentData.attachment;
                break;
            default:
                break;
        }

        // The attachment container must exist and be hidden before text is set, because the text
        // watcher added later may fetch a preview and show it.
        setupAttachmentViews();
        restoreInitialText();

        // Edit-mode server previews go in first, then any local media restored from saved state,
        // in the order they were held.
        addExistingMediaViews();
        addMediaViews(localMedia);
        // Applied after addMediaViews, which can make the upload button visible again through
        // updateAttachmentVisibility.
        if(!intentData.showAddImage) upload_media.setVisibility(View.GONE);
        setupListeners();

        // The auto-open options run only on a fresh start so recreating the screen does not open a
        // picker again; the media picker wins if both are set.
        if(savedInstanceState==null) {
            if(intentData.showInviteDialog) openMediaPicker();
            else if(intentData.addVideo) openVideoEditor(Constants.IntentExtrasConstants.fromGalleryExtra);
        }

    }
    /**
     * Builds removable previews for the server videos and images of the post being edited; in
     * new-post mode both lists are empty and it returns at once.
     */
    public void addExistingMediaViews(){
        if(!isEdit)
            return;
        for(final VideoObject videoObj:videos){
            final PostDeletableViewBuilder.ViewHolder container = new PostDeletableViewBuilder.ViewHolder(LayoutInflater.from(appContext).inflate(R.layout.view_post_uploadedimage, null), appContext);
            final View imgView = container.bindUrl(videoObj.thumbnailUrl, Constants.MediaType.VIDEO);

            container.setCrossClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The preview is only hidden, not removed from ll_cont; the post's content
                    // follows the list, not the views.
                    imgView.setVisibility(View.GONE);
                    videos.remove(videoObj);

                }
            });
            container.setPlayClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent videoIntent = new Intent(NewPostActivity.this, ViewVideoActivity.class);

                    videoIntent.putExtra("VIDEO", videoObj.videoUrl);
                    videoIntent.putExtra("THUMBNAILURI", videoObj.thumbnailUrl);
                    startActivity(videoIntent);
                }
            });
            ll_cont.addView(imgView);
            // Scrolling is posted so it runs after the new view has been laid out and the scroll
            // range includes it.
            ll_scroll.post(new Runnable() {
                @Override
                public void run() {
                    ll_scroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }

        for(final MediaObj obj:serverMedia){

            final PostDeletableViewBuilder.ViewHolder container = new PostDeletableViewBuilder.ViewHolder(LayoutInflater.from(appContext).inflate(R.layout.view_post_uploadedimage, null), appContext);
            final View imgView = container.bindUrl(obj.getMediaUrl(), Constants.MediaType.PHOTO);

            container.setCrossClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    imgView.setVisibility(View.GONE);
                    serverMedia.remove(obj);

                }
            });
            ll_cont.addView(imgView);
            ll_scroll.post(new Runnable() {
                @Override
                public void run() {
                    ll_scroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Builds a PostObject from the entered text, the current user's profile, the category and
     * group and the media lists, then hands it to PostUploadController and closes the screen.
     */
    public void submitPost(){
        final PostObject post = new PostObject();

        post.timestamp=System.currentTimeMillis();
        post.postType= PostObject.PostType.POST;

        post.isMale = MainApplication.getInstance().data.userMain.isMale;
        post.userName = MainApplication.getInstance().data.userMain.name;
        post.userProfilePic = MainApplication.getInstance().data.userMain.profilePic;
        post.userType = MainApplication.getInstance().data.userMain.userType;
        post.poster = MainApplication.getInstance().data.userMain.getUserId();
        post.friendStatus = FriendObject.FriendStatus.SELF;
        // The body is the text of et passed through StringUtils.sanitize.
        post.body = StringUtils.sanitize((et.getText()).toString());
        post.attachment = attachment;

        post.category = category;
        // The list always holds exactly one entry, the category, which may be null.
        post.categories = new ArrayList<>();
        post.categories.add(category);

        if(groupId!=null)
            post.groupId = groupId;
        post.groupName = groupName;

        // An edit keeps the original id and the server media still left after removals; a new post
        // gets an id combined from the current time and the user id and empty server lists.
        if(isEdit){
            post.postId = editPostId;
            post.mediaList = serverMedia;
            post.videos = videos;
            post.localMedia = localMedia;
        } else {
            post.postId = System.currentTimeMillis()+MainApplication.getInstance().data.userMain.getUserId();
            post.mediaList = new ArrayList<>();
            post.videos = new ArrayList<>();
            post.localMedia = localMedia;
        }

        // The callback ignores the outcome, and the screen finishes with RESULT_OK right away
        // without waiting for the upload.
        PostUploadController.getInstance().uploadPost(post, localMedia, isEdit, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {
            }
        });
        setResult(RESULT_OK);
        finish();

    }

    /**
     * Wires the focus handling on the scroll area, the send, cancel and upload buttons, and
     * finally the text watcher.
     */
    private void setupListeners() {

        ll_cont.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.clearFocus();
                ll_scroll.requestFocus();
                KeyboardUtils.hideKeyboard(NewPostActivity.this, et);
                // Returning false lets the touch continue to normal handling, so scrolling and
                // clicks still work after the keyboard is hidden.
                return false;
            }
        });

        ll_cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.clearFocus();
                ll_scroll.requestFocus();
                KeyboardUtils.hideKeyboard(NewPostActivity.this, et);
            }
        });

        ll_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.clearFocus();
                ll_scroll.requestFocus();
                KeyboardUtils.hideKeyboard(NewPostActivity.this, et);
                return false;
            }
        });
        ll_scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.clearFocus();
                ll_scroll.requestFocus();
                KeyboardUtils.hideKeyboard(NewPostActivity.this, et);
            }
        });

        btn_sendRipple.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Content counts as empty when the trimmed text is blank or is only the category
                // tag, no media is present (new: no local media; edit: none of the three lists),
                // and no attachment; e.g. category "food" and text "#Food" becomes "Food" after
                // removing "#", matches ignoring case, and is treated as empty.
                if(("".equals(et.getText().toString().trim()) || (category!=null && et.getText().toString().trim().replace("#", "").equalsIgnoreCase(category))) && ((!isEdit&&localMedia.isEmpty()) || (isEdit && serverMedia.isEmpty() && localMedia.isEmpty() && videos.isEmpty())) && attachment ==null){

                    // The wording depends on whether the launching Intent carried the "question"
                    // or "openDialog" extra.
                    String msg;
                    if (getIntent().hasExtra("question"))
                        msg = "Woops the question content seems empty, please add more detail";
                    else if(getIntent().hasExtra("openDialog"))
                        msg = "Woops the post content seems empty, please attach an image";
                    else
                        msg = "Woops, there is no content to post. Please add more content";

                    Dialog d = DialogUtils.showLoadingDialog(NewPostActivity.this, msg, false);
                    d.show();

                    return;

                } else {
                    // Stops a second send while posting is set, and stops when
                    // DialogUtils.checkInternetDialog returns false.
                    if (posting)
                        return;
                    if (!DialogUtils.checkInternetDialog(NewPostActivity.this))
                        return;


                    // The send button is swapped for progress text and the editor is locked so the
                    // text cannot change while the post is built.
                    setPostingState(true, "Posting ...");
                    et.setEnabled(false);

                    submitPost();

                }
            }
        });

        btn_cancelRipple.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Cancelling is ignored while a post is being sent.
                if (posting) return;

                // The analytics value is JSON-like text built by joining the user id and the
                // trimmed body.
                String params = "{\"User\":\"" +
                        MainApplication.getInstance().data.userMain.getUserId() + "\", \"body\":\"" +
                        et.getText().toString().trim() + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.CreatePost.cancel, "Params", params);

                //Hide keyboard
                KeyboardUtils.hideKeyboard(NewPostActivity.this, et);

                // When opened from a dialog, the posts screen is started before the discard check
                // runs, whatever choice is then made.
                if (fromDialog){
                    final Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(provideContext(), new ContentNode(FeatureId.POSTS));
                    provideContext().startActivity(intent);
                }
                confirmAndClose();
            }


        });

        upload_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.CreatePost.picSelected, "Source", "Gallery");
                openMediaPicker();
            }
        });

        // Added last, after initial text is set, and it then checks the existing text itself.
        setupTextWatcher();

    }

    /**
     * Watches the text for a tag to turn into a link preview, only while the post has no media and
     * no preview yet.
     */
    private void setupTextWatcher() {
        TextWatcher tw =  new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = et.getText().toString().trim();
                // Media and a link preview never appear together, so any media in the three lists
                // stops the lookup.
                if(serverMedia.size()!=0)
                    return;
                if(localMedia.size()!=0)
                    return;
                if(videos.size()!=0)
                    return;

                String deeplink = StringUtils.extractTag(text);
                // A new fetch starts only for a tag different from lastDeeplink and only when no
                // attachment is held; e.g. typing after "#x" keeps extracting "#x" and does not
                // refetch.
                if(deeplink!=null && attachment ==null && !deeplink.equals(lastDeeplink)) {
                    lastDeeplink = deeplink;
                    fetchAttachmentFor(deeplink);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                et.setCursorVisible(true);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        et.addTextChangedListener(tw);
        // setText ran before this watcher was added, so prefilled or forwarded text is checked
        // here once by calling afterTextChanged directly.
        if(!et.getText().toString().isEmpty()) tw.afterTextChanged(et.getText());
        et.setMovementMethod(MovementMethod.getInstance());
    }

    /**
     * Adds hashtag links to the editor, keeps its cursor showing on touch, and picks the hint from
     * the "question" extra.
     */
    private void setupEditText() {
        et.addLink(LinkUtils.createPlainHashtagLink());
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.setCursorVisible(true);
                // Lets the parent intercept touches again, so a drag that starts on the editor can
                // still scroll the scroll view.
                et.getParent().requestDisallowInterceptTouchEvent (false);
                return false;
            }
        });

        if(getIntent().hasExtra("question")) et.setHint(""+getString(R.string.post_type_your_question_here));
        else et.setHint(getString(R.string.post_write_something));

    }

    /**
     * Asks DeeplinkScraper for a preview of the tag; on success it stores it and rechecks
     * visibility, which keeps it hidden if media was added while the fetch ran.
     */
    private void fetchAttachmentFor(String deeplink) {
        DeeplinkScraper.fetchAttachment(this, deeplink, new ValreniaCallbacks.AttachmentSuccessCallback() {
            @Override
            public void onSuccess(Attachment x) {
                attachment = x;
                updateAttachmentVisibility();
            }

            @Override
            public void onFailure() {
                // Clearing the remembered tag lets the same tag be fetched again on the next text
                // change.
                lastDeeplink = null;
            }
        });
    }

    /**
     * Starts with the preview container hidden and builds the holder that binds an Attachment into
     * the attachment_main view.
     */
    private void setupAttachmentViews() {
        cont_attachment = (LinearLayout) findViewById(R.id.cont_attachment2);
        cont_attachment.setVisibility(View.GONE);
        View view = findViewById(R.id.attachment_main);
        attachmentViewHolder = new NewPostAttachmentViewBuilder.ViewHolder(view, this);
    }

    /**
     * Shows the preview only when an attachment is held and all three media lists are empty;
     * otherwise hides it and lets showAddImage decide the upload button.
     */
    private void updateAttachmentVisibility() {
        if(attachment !=null && serverMedia.size()==0 && localMedia.size()==0 && videos.size()==0) {
            cont_attachment.setVisibility(View.VISIBLE);
            attachmentViewHolder.bind(attachment);
            attachmentViewHolder.setRemoveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attachment = null;
                    updateAttachmentVisibility();
                }
            });
            // While a preview is shown the upload button is hidden, so media cannot be added on
            // top of it.
            upload_media.setVisibility(View.GONE);
        } else {
            cont_attachment.setVisibility(View.GONE);
            // Hiding the preview puts the upload button back only if the launch data allows adding
            // images.
            upload_media.setVisibility(intentData.showAddImage?View.VISIBLE:View.GONE);
        }
    }


    /**
     * Saves the launch data as a rebuilt Intent plus the local media as JSON; onCreate reads both
     * keys back, so the keys must stay the same in both places.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logg.logDebug(TAG, "onSaveInstanceState");
        outState.putParcelable("STATE_INTENTDATAD", new IntentBuilder().setData(intentData).build(this));
        outState.putString("STATE_MEDIASADDEDD", LocalMediaObj.toDataJsonArray(localMedia).toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_answer_editor, menu);
        return true;
    }

    /**
     * The home button closes with RESULT_CANCELED and skips the discard check that back and cancel
     * use.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            // The send item is consumed here without sending; sending goes through btn_sendRipple.
            case R.id.action_send:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * true swaps the send button for the progress text, false swaps it back; a null text keeps
     * whatever progress text was set before.
     */
    private void setPostingState(boolean state, String text){
        tv_progressText.setVisibility(state?View.VISIBLE:View.GONE);
        btn_sendRipple.setVisibility(state?View.GONE:View.VISIBLE);

        if (text!=null)
            tv_progressText.setText(text);
    }

    /**
     * Logs the back event and asks to discard instead of calling super, so back never closes a
     * post with content straight away.
     */
    @Override
    public void onBackPressed() {
        String params = "{\"User\":\"" +
                MainApplication.getInstance().data.userMain.getUserId() + "\", \"body\":\"" +
                et.getText().toString().trim() + "\"}";
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.CreatePost.back, "Params", params);

        confirmAndClose();
    }

    /**
     * Closes at once only when nothing would be lost: new mode needs blank text and no local
     * media, edit mode needs blank text and no server images or videos (local media is not checked
     * then); anything else shows the discard dialog.
     */
    private void confirmAndClose() {

        if((et.getText().toString().trim()).equals("") && (isEdit || localMedia==null || localMedia.size()<=0) && (!isEdit || (serverMedia==null || serverMedia.size()<=0) && (videos==null || videos.size()<=0)))
            {
                setResult(RESULT_CANCELED);
                finish();
            }
            else {
                // Only a positive answer finishes with RESULT_CANCELED; a negative one leaves the
                // screen as it is.
                DialogUtils.showDiscardDialog(NewPostActivity.this,getResources().getString(R.string.post_are_you_sure_you_want_to_delete_the_post),
                        new DialogUtils.DialogUtilsBinaryCallback() {
                            @Override
                            public void onPositive() {
                                setResult(RESULT_CANCELED);
                                finish();
                            }

                        @Override
                        public void onNegative() {
                        }
                    }
                );
            }
    }

    /**
     * Photos left under the limit of 10; e.g. 3 server images and 2 local photos leave 5 slots.
     */
    private int remainingImageSlots(){
        return 10 - countPhotos();
    }

    /**
     * Counts every server image plus local items of type PHOTO.
     */
    private int countPhotos(){
        int count = 0;
        for(LocalMediaObj obj: localMedia)
            if(obj.getMediaType() == Constants.MediaType.PHOTO)
                count++;

        return serverMedia.size() + count;
    }
    /**
     * Counts server videos plus local items of type VIDEO.
     */
    private int countVideos() {
        int count = 0;
        for (LocalMediaObj obj : localMedia)
            if (obj.getMediaType() == Constants.MediaType.VIDEO)
                count++;
        return videos.size() + count;
    }

    private void restoreInitialText() {
        et.setText(initialText);
    }

    /**
     * Opens the gallery/camera picker under the limits: nothing once a video or 10 photos exist,
     * images only up to the free slots once any photo exists, and images or video when the post
     * has no photos.
     */
    public void openMediaPicker() {
        if(countVideos() >= 1) {
            ToastMain.showToast("", "You can't upload more than 1 video");
            return;
        }
        if(countPhotos() >= 10){
            ToastMain.showToast("", "You can't upload more than 10 images");
            return;
        }

        final MediaPicker.IntentBuilder intentBuilder = new MediaPicker.IntentBuilder();
        intentBuilder.limit(10000);

        // Once a photo exists the picker offers only images, so a video cannot be mixed in; e.g.
        // with 7 photos at most 3 more can be picked.
        if (countPhotos() > 0)
            intentBuilder.pick(MediaPicker.Pick.IMAGE).allowMultiple(true).from(MediaPicker.From.GALLERY_AND_CAMERA)
                    .maxCount(remainingImageSlots());
        else
            intentBuilder.pick(MediaPicker.Pick.IMAGE_VIDEO).from(MediaPicker.From.GALLERY_AND_CAMERA);

        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissionList.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        permissionList.add(Permissions.PermissionType.camera);
        // The picker starts only after storage and camera permissions are granted, and its result
        // comes back under request code 3026.
        askPermissions(permissionList, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    startActivityForResult(intentBuilder.build(NewPostActivity.this), 3026);
                } else {


                    // On denial only the two storage permissions are logged as denied.
                    FlurryObject.logPermissionEvent(FeatureId.NEW_POST, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.NEW_POST, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                }
            }
        }, null, FeatureId.NEW_POST);
    }

    /**
     * Opens the video-only gallery picker; it refuses when a video exists or any photo is present,
     * since a post holds one video or photos, not both.
     */
    public void openVideoEditor(final String from){

        if (countVideos() >= 1) {
            ToastMain.showToast("", "You can't upload more than 1 video");
            return;
        }   else if(countPhotos()>0){
            ToastMain.showToast("", "You can't upload both image and video on same post");
            return;
        }

        // Gallery is the only source handled; any other source value is logged as an error and
        // nothing opens.
        if(from.equals(Constants.IntentExtrasConstants.fromGalleryExtra)) {

            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Permissions.PermissionType.STORAGE.readExternalStorage);

            askPermissions(permissionList, new Permissions.PermissionsCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        // A single-select, video-only picker without camera; its result comes back
                        // under request code 3027.
                        Intent intent = new AddMedia.IntentBuilder()
                                .setPickType(Configuration.PickType.VIDEO)
                                .setShowCamera(false)
                                .setMultiSelect(false).setShowCounter(false).setAllowVideo(false).build(NewPostActivity.this);
                        startActivityForResult(intent, 3027);

                    } else {
                        FlurryObject.logPermissionEvent(FeatureId.NEW_POST, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                    }
                }
            }, null, FeatureId.NEW_POST);

        } else
            Logg.logError(TAG, "openVideoEditor: Invalid From");
    }



    /**
     * Routes results by request code: 3026 from the media picker, 3027 from the video picker, and
     * any other code to a branch that saves images from a "fileUri" list.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // With no data, as when the picker is closed, nothing is added; this code always returns
        // here so the fallback branch never sees it.
        if(requestCode== 3026){
            if(data!=null){
                List<LocalMediaObj> selectedMedias = new ArrayList<>();
                for(SelectedMedia m: MediaPicker.getData(data).getSelectedMedia()){
                    selectedMedias.add(LocalMediaObj.Builder.fromSelectedMedia(m));
                }
                processPickedMedia(selectedMedias);
            }
            return;
        }
        // Items picked in the video picker are converted into local media; any exception during
        // conversion or processing is printed and nothing is added.
        if(requestCode==3027){
            if(data!=null){
                AddMedia.ResultData resultData = AddMedia.ResultData.fromIntent(data);
                List<PickedObj> pickedItems = resultData.getPickedItems();

                // An empty pick adds nothing and shows no loading dialog.
                if(pickedItems.size()==0)
                    return;

                List<LocalMediaObj> selectedMedias = null;
                try {
                    selectedMedias = VaultUtils.extractLocalMedia(pickedItems);
                    if(selectedMedias.size()>0)
                        Logg.logDebug(TAG, "Media"+selectedMedias.get(0).getUri());
                    if(selectedMedias.size()>1)
                        Logg.logDebug(TAG, "Multipe Videos Picked. Bug Bug Bug Bug");
                    processPickedMedia(selectedMedias);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            return;
        }

        // The fallback branch first dismisses progressDialog if it is showing and the activity is
        // not finishing.
        try {

            if (progressDialog != null && progressDialog.isShowing()) {
                if (!isFinishing())
                    progressDialog.dismiss();
            }

            if(resultCode != RESULT_CANCELED && data !=null) {

                final ArrayList<Uri> images = data.getParcelableArrayListExtra("fileUri");

                // Nothing is saved when local and server media together already reach 10.
                if(localMedia.size()+serverMedia.size()>= 10){
                    ToastMain.showToast("", "You can't upload more than 10 images");
                    return;
                }

                ArrayList<Object> media = new ArrayList<>();

                for(Uri uri: images) {
                    try {
                        // stops parsing once the limit is reached
                        if(media.size()>= 10)
                            break;
                        media.add(BitmapUtils.saveImageToFile(uri, appContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // Recorded after saving; the counts come from the lists, which this branch does
                // not change.
                lastMediaCount = localMedia.size()+serverMedia.size();
            }

            else  ToastMain.showToast("","No image selected!");

        } catch (Exception e) {
            Logg.logError("Bitmap parsing error", e!=null?e.getLocalizedMessage(): "");
        }
    }

    /**
     * Hides the keyboard, shows a blocking loading dialog, compresses the picked media, then
     * appends what succeeded to localMedia and adds its previews.
     */
    private void processPickedMedia(List<LocalMediaObj> selectedMedias) {
        prepareForMediaLoad();
        // The title follows the first item: "Loading Video" for a video, "Loading Images"
        // otherwise, and "Loading Media" for an empty list.
        loadingDialog = DialogUtils.showLoadingDialog(this, selectedMedias.size() > 0 ?(selectedMedias.get(0).getMediaType() == Constants.MediaType.VIDEO ? "Loading Video" : "Loading Images") : "Loading Media", true);
        // Not cancelable, so the user cannot act on the screen until compression reports back.
        loadingDialog.setCancelable(false);
        MediaProcessor.getInstance().compressMedia(selectedMedias, new BaseTasks.CompressMediaCallback() {
            @Override
            public void onCompressed(final List<LocalMediaObj> successes, List<LocalMediaObj> failures) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                loadingDialog = null;
                // Only successful items join localMedia; failed ones are neither added nor
                // reported here.
                localMedia.addAll(successes);
                // View changes are routed through runOnUiThread so they run on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addMediaViews(successes);
                        ll_scroll.clearFocus();
                        ll_scroll.requestFocusFromTouch();
                        ll_scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                ll_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Adds one removable preview per local item, with a play button for videos, and then rechecks
     * whether a link preview may still be shown.
     */
    private void addMediaViews(List<LocalMediaObj> parsedImages) {
        for(final LocalMediaObj media:parsedImages){
            final PostDeletableViewBuilder.ViewHolder container = new PostDeletableViewBuilder.ViewHolder(LayoutInflater.from(appContext).inflate(R.layout.view_post_uploadedimage, null), appContext);
            final View imgView = container.bindMedia(media, appContext);

            container.setCrossClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The view is hidden and the item dropped from localMedia, which also frees a
                    // slot for the photo limit.
                    imgView.setVisibility(View.GONE);
                    localMedia.remove(media);
                }
            });

            // Local videos play from their compressed file path.
            if (media.getMediaType() == Constants.MediaType.VIDEO) {
                container.setPlayClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent videoIntent = new Intent(NewPostActivity.this, ViewVideoActivity.class);
                        videoIntent.putExtra("VIDEO", media.getCompressedPath());
                        startActivity(videoIntent);
                    }
                });
            }
            ll_cont.addView(imgView);

        }
        // Adding media hides any link preview and shows the upload button only if showAddImage
        // allows it.
        updateAttachmentVisibility();
    }

    /**
     * Takes focus off the editor and hides the keyboard before a loading dialog appears.
     */
    private void prepareForMediaLoad() {
        et.clearFocus();
        ll_cont.requestFocus();
        KeyboardUtils.hideKeyboard(this, et);
    }


    /**
     * Builds the launch Intent for this screen from an IntentData and parses it back; every value
     * build writes is read by fromIntent under the same key, which onSaveInstanceState relies on.
     */
    public static class IntentBuilder {


        /**
         * Launch settings with their defaults: new-post action, upload button shown, no
         * auto-opened picker, empty lists and no group.
         */
        public static class IntentData{
            /**
             * Gives callers "" instead of null so setText and the empty checks always get a
             * string.
             */
            public String getForwardedMessagesOrEmpty(){
                return forwardedMessages==null?"":forwardedMessages;
            }

            //Shows the add-media button
            public boolean showAddImage = true;
            //Opens the media picker on activity load

            public boolean showInviteDialog = false;
            //Opens the video picker on activity load
            public boolean addVideo = false;
            public boolean fromDialog =false;

            public String forwardedMessages;
            public String prefillImageUri;
            public String chatThreadId;

            /**
             * The screen is in edit mode exactly when the action is EDIT.
             */
            public boolean isEdit(){
                return action.equals(Action.EDIT);

            }
            public enum Action {NEW, EDIT}

            /**
             * Stored under NEW_GROUP_CREATED_KEY by build and read back from there by fromIntent.
             */
            public Action action = Action.NEW;
            public ArrayList<MediaObj> images = new ArrayList<>();
            public ArrayList<String> categories = new ArrayList<>();
            public ArrayList<VideoObject> videos = new ArrayList<>();

            public List<LocalMediaObj> localMedia = new ArrayList<>();

            /**
             * Private, yet the activity and the builder read it directly because both enclose this
             * class.
             */
            private Attachment attachment = null;

            public String groupId=null;
            public String groupName=null;
        }

        IntentData data;

        /**
         * Starts from a fresh IntentData with the defaults above.
         */
        public IntentBuilder(){
            this.data = new IntentData();
        }


        /**
         * Extra keys shared by build and fromIntent; changing one breaks reading Intents and saved
         * state made with the old key.
         */
        private static String CHAT_THREAD_ID_KEY = "chatThreadId";
        private static String NEW_GROUP_CREATED_KEY = "new_group_created";
        private static String IMAGE_URI_KEY = "imageUri";
        private static String SHOW_INVITE_DIALOG_KEY = "show_invite_dialog";
        private static String SHOW_ADD_IMAGE_KEY = "show_addimage";
        private static String ADD_VIDEO_KEY = "addvideo";
        private static String PREFILL_IMAGE_URI_KEY = "prefill_img_uri";
        private static String FORWARDED_MESSAGES_KEY = "forwardedMessagesJSONArray";
        private static String IMAGES_KEY = "images_arr";
        private static String CATEGORIES_KEY = "categories";
        private static String FROM_DIALOG_KEY = "fromDialog";
        private static String LOCAL_MEDIA_KEY = "localmedia";
        private static String VIDEOS_KEY = "videos_arr";
        private static String ATTACHMENT_KEY = "attachment";
        private static String GROUP_ID_KEY = "groupId";
        private static String GROUP_NAME_KEY = "groupName";

        /**
         * Replaces the whole data object, as onSaveInstanceState does to rebuild an Intent from
         * the current launch settings.
         */
        public IntentBuilder setData(IntentData data){
            this.data = data;
            return this;
        }

        public IntentBuilder setAction(IntentData.Action action){
            this.data.action = action;
            return this;
        }

        public IntentBuilder setChatThreadId(String chatThreadId) {
            data.chatThreadId=chatThreadId;
            return this;
        }

        public IntentBuilder setForwardedMessages(String forwardedMessages){
            data.forwardedMessages = forwardedMessages;
            return this;
        }
        public IntentBuilder setForwardedMessagesAlt(String forwardedMessages){
            data.forwardedMessages = forwardedMessages;
            return this;
        }
        public IntentBuilder setPrefillImageUri(String imageUri){
            data.prefillImageUri = imageUri;
            return this;
        }
        public IntentBuilder setShowInviteDialog(boolean showInviteDialog){
            data.showInviteDialog =showInviteDialog;
            return this;
        }

        /**
         * Appends to any images already added rather than replacing them.
         */
        public IntentBuilder addImages(List<MediaObj> images){
            data.images.addAll(images);
            return this;
        }

        /**
         * Appends, so the activity's category is the first category ever added.
         */
        public IntentBuilder setCategories(List<String> categories){
            data.categories.addAll(categories);
            return this;
        }

        public IntentBuilder setAttachment(Attachment attachment){
            data.attachment=attachment;
            return this;
        }

        /**
         * A null list is ignored and existing videos are kept.
         */
        public IntentBuilder setVideos(List<VideoObject> videos){
            if(videos!=null) data.videos.addAll(videos);
            return this;
        }
        /**
         * A null or empty group id is ignored, so the field stays null and the post gets no group
         * id.
         */
        public IntentBuilder setGroupId(String groupId){
            if(TextUtils.isEmpty(groupId))
                return this;
            data.groupId = groupId;
            return this;
        }
        public IntentBuilder setGroupName(String groupName){
            data.groupName = groupName;
            return this;
        }

        /**
         * Booleans, the action, categories, images and group name are always written; the other
         * values only when non-null, local media, videos and attachment as JSON strings.
         */
        public Intent build(Context context){

            Intent intent = new Intent(context, NewPostActivity.class);

            intent.putExtra(SHOW_INVITE_DIALOG_KEY, data.showInviteDialog);
            intent.putExtra(SHOW_ADD_IMAGE_KEY, data.showAddImage);
            intent.putExtra(ADD_VIDEO_KEY, data.addVideo);
            intent.putExtra(FROM_DIALOG_KEY, data.fromDialog);
            // The enum is stored as a Serializable extra, read back with getSerializableExtra.
            intent.putExtra(NEW_GROUP_CREATED_KEY, data.action);
            intent.putExtra(CATEGORIES_KEY, data.categories);
            intent.putExtra(IMAGES_KEY, data.images);

            // Absent values are left out so fromIntent keeps its defaults for them.
            if(data.prefillImageUri!=null)
                intent.putExtra(PREFILL_IMAGE_URI_KEY, data.prefillImageUri);
            if(data.forwardedMessages !=null)
                intent.putExtra(FORWARDED_MESSAGES_KEY, data.forwardedMessages);
            if(data.chatThreadId!=null)
                intent.putExtra(CHAT_THREAD_ID_KEY, data.chatThreadId);
            if(data.localMedia !=null)
                intent.putExtra(LOCAL_MEDIA_KEY, LocalMediaObj.toDataJsonArray(data.localMedia).toString());
            if(data.videos !=null)
                intent.putExtra(VIDEOS_KEY, VideoObject.toJSONArray(data.videos).toString());
            if(data.attachment !=null)
                intent.putExtra(ATTACHMENT_KEY, data.attachment.toJson().toString());
            if(data.groupId!=null)
                intent.putExtra(GROUP_ID_KEY, data.groupId);
            intent.putExtra(GROUP_NAME_KEY, data.groupName);
            return intent;
        }

        /**
         * Starts from the defaults and overwrites only the values whose key is present, so an
         * Intent with no extras yields a new post with the upload button shown.
         */
        public static IntentData fromIntent(Intent intent){
            IntentData data = new IntentData();

            if(intent.hasExtra(CHAT_THREAD_ID_KEY))
                data.chatThreadId = intent.getStringExtra(CHAT_THREAD_ID_KEY);

            if(intent.hasExtra(FORWARDED_MESSAGES_KEY))
                data.forwardedMessages = intent.getStringExtra(FORWARDED_MESSAGES_KEY);

            if(intent.hasExtra(PREFILL_IMAGE_URI_KEY))
                data.prefillImageUri = intent.getStringExtra(PREFILL_IMAGE_URI_KEY);
            // The action is read back from the same key build wrote it to.
            if(intent.hasExtra(NEW_GROUP_CREATED_KEY))
                data.action = (IntentData.Action)intent.getSerializableExtra(NEW_GROUP_CREATED_KEY);
            if(intent.hasExtra(SHOW_INVITE_DIALOG_KEY))
                data.showInviteDialog = intent.getBooleanExtra(SHOW_INVITE_DIALOG_KEY, false);
            if(intent.hasExtra(SHOW_ADD_IMAGE_KEY))
                data.showAddImage = intent.getBooleanExtra(SHOW_ADD_IMAGE_KEY, true);
            if(intent.hasExtra(ADD_VIDEO_KEY))
                data.addVideo = intent.getBooleanExtra(ADD_VIDEO_KEY, false);

            if(intent.hasExtra(IMAGES_KEY))
                data.images = (ArrayList<MediaObj>)intent.getSerializableExtra(IMAGES_KEY);

            if(intent.hasExtra(CATEGORIES_KEY))
                data.categories = intent.getStringArrayListExtra(CATEGORIES_KEY);

            if(intent.hasExtra(FROM_DIALOG_KEY))
                data.fromDialog = intent.getBooleanExtra(FROM_DIALOG_KEY, false);

            // A JSON parse failure is printed and the default empty list stays; videos and
            // attachment below follow the same rule.
            if(intent.hasExtra(LOCAL_MEDIA_KEY)) {
                String s = intent.getStringExtra(LOCAL_MEDIA_KEY);
                try {
                    data.localMedia = LocalMediaObj.fromDataJsonArray(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(intent.hasExtra(VIDEOS_KEY)) {
                String s = intent.getStringExtra(VIDEOS_KEY);
                try {
                    data.videos = VideoObject.fromJSONArray(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(intent.hasExtra(ATTACHMENT_KEY)) {
                String jsonString = intent.getStringExtra(ATTACHMENT_KEY);
                try {
                    data.attachment = Attachment.fromJson(new JSONObject(jsonString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(intent.hasExtra(GROUP_ID_KEY))
                data.groupId = intent.getStringExtra(GROUP_ID_KEY);
            if(intent.hasExtra(GROUP_NAME_KEY))
                data.groupName = intent.getStringExtra(GROUP_NAME_KEY);

            // Missing values keep their defaults; a null group name stays null unless the key is
            // present.
            return data;
        }
    }

    /**
     * Always turns analytics on for this screen.
     */
    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * The activity itself, used as the context when starting the posts screen from the cancel
     * button.
     */
    @Override
    public Context provideContext() {
        return this;
    }

    /**
     * The view state reported for this screen, NEW_POST_MAIN.
     */
    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NEW_POST_MAIN;
    }

    /**
     * A content node for the NEW_POST feature, built fresh on each call.
     */
    @Override
    public ContentNode getContentNode(){
        return new ContentNode(FeatureId.NEW_POST);
    }


}
