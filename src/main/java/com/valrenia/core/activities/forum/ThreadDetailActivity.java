/*
 * Shows one forum thread: a question header, its answers in a RecyclerView, and an inline editor
 * for posting or editing an answer. The thread arrives either serialized in the launching intent,
 * and is drawn at once, or through loadThreadDetail, whose response goes through populateThread;
 * on the first load both paths also wire the answer input and the answer prompt. The answers list
 * is one shared instance handed to ThreadDetailActivityAdapter, so every change mutates it in
 * place and then calls notifyDataSetChanged. Follow, save, answer-request and answer-upload
 * actions update the screen first or on their callbacks, and Broadcaster sends local broadcasts
 * that this screen's own receivers also consume to stay in sync. initViews must run before
 * populateThread, and the adapter must exist before any helper that casts getAdapter() to
 * ThreadDetailActivityAdapter.
 */
package com.valrenia.core.activities.forum;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.feedback.RateUsDialog;
import com.valrenia.core.activities.forum.models.Expert_Types;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.AnswerUploadController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ResponsePopupController;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ForumFilter;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.models.SuggestedThreadsObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.forum.Dialogs.PostAnswerDialog;
import com.valrenia.core.modules.forum.Dialogs.SavedInfoDialog;
import com.valrenia.core.modules.forum.Model.AnswerDrafts;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.networkers.ForumNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.EditEntityDialog;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.TaskCallback2;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.ContextUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.CustomBackPressEditText;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ValreniaActivity, which supplies the analyticsController, askPermissions and getResumed
 * members used below, and whose overrides at the end (view id, content node, analytics flags)
 * describe this screen to the base class.
 */
public class ThreadDetailActivity extends ValreniaActivity {
    /**
     * MODE_NONE has no initializer, so it is 0 and differs from MODE_VIEW (1) and MODE_EDIT (2);
     * none of these constants is final.
     */
    public static int MODE_NONE;
    public static int MODE_VIEW = 1, MODE_EDIT = 2;
    public static int REQUEST_CODE_PLACEHOLDER_1 = 2123;
    public static int REQUEST_CODE_PLACEHOLDER_2 = 2124;
    /**
     * onCreate compares this boxed value with the int extra "action", so the comparison unboxes
     * it; an intent whose "action" is 2000 makes the screen open with the deleted-answer toast.
     */
    public static final Integer ANSWER_DELETED_ACTION = 2000;
    TextView requestText, requestCount;
    TextView stageLabel;
    RelativeLayout errorDetailLayout;
    ImageView questionPicView;
    TextView followButton;
    TextView followCount;
    TextView saveButton;
    TextView babyAgeText;
    TextView answerCountText;
    ImageView backButton;
    RecyclerView answersRecyclerView;
    LinearLayout answerQuestionLayout;
    SwipeRefreshLayout refreshLayout;
    View headerView;

    LinearLayout categoryLayout;
    ImageView categoryImage;
    TextView categoryText;
    TextView helperRewardText;
    CustomBackPressEditText answerEditText;
    MaterialRippleLayout sendAnswerButton;
    LinearLayout addAnswerLayout;
    ScrollView answerScrollView;
    ProgressBar progressBar;
    Tracker analyticsTracker;
    ImageView helperBadgeImage;
    /**
     * Becomes true once, in loadThreadDetail, only after indexName, indexDescription and
     * deepLinkUri are set; onStart and onStop check it, so buildAppIndexAction never runs before
     * those three fields exist.
     */
    private Boolean appIndexed = false;
    private static String LOG_TAG = "THREAD_DETAIL_ACTIVITY";
    /**
     * getStringExtra returns null when the extra is absent, which replaces this empty default; the
     * value, null or not, goes into the completeV2 URL for the first page of answers.
     */
    String visibleAnswerId = "";
    /**
     * The back button returns this intent with RESULT_OK; onActivityResult stamps it with an
     * ACTION_NEWANSWER, ACTION_NEWCOMMENT or ACTION_QUESTION action plus RESULT_THREADID, so the
     * caller learns what changed here.
     */
    private Intent resultIntent = new Intent();
    /**
     * Holds at most one path, because showSelectedImage clears it before adding; it goes to
     * AnswerUploadController alongside selectedMedia, and to broadcastAnswerEdited after an edit
     * succeeds.
     */
    ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * The adapter is built around this exact list object, so code only clears, adds or removes on
     * it and never reassigns it; otherwise the adapter would keep drawing the old list.
     */
    ArrayList<Answer> answers = new ArrayList<>();
    /**
     * A pinned answer from the intent; populateThread moves it to the front once and then sets it
     * to null, so later refreshes do not insert it again.
     */
    Answer topAnswer = null;
    /**
     * Stays -1 until the category fetch callback finds an entry whose tag matches categoryTag;
     * populateThread shows the category chip only when this is not -1.
     */
    int selectedCategoryIndex = -1;
    /**
     * Recomputed from thread.asker in populateThread and appendAnswers, and also set to true in
     * updateAnswerPrompt; it decides which of the two empty-state layouts is touched.
     */
    boolean isOwnThread = false;

    /**
     * These fields belong to each instance. onCreate sets them from the launching intent.
     */
    boolean isAnswerEdit;
    /**
     * The three edit fields are read only when isAnswerEdit is true: prefillAnswerEdit puts the
     * text in the editor and shows the image URL, and uploadAnswer sends editAnswerId to the
     * controller.
     */
    String editAnswerText;
    String editAnswerId;
    String editAnswerImageUrl;

    /**
     * Filled with a copy of the fetched forum categories on success and set to null on fetch
     * error; populateThread also searches it for the thread's first tag.
     */
    ArrayList<PostForumCategory> categories;
    TagsDataController tagsController;
    String categoryName;
    /**
     * Read from the "isQueryForSelf" extra with a default of false; the age label in
     * populateThread reads thread.isQueryForSelf from the thread object.
     */
    boolean isQueryForSelf;
    /**
     * Built in onCreate with the AppIndex API only; onStart connects it and onStop disconnects it,
     * and the index start and end calls in between use this same client.
     */
    private GoogleApiClient apiClient;
    private Uri deepLinkUri;
    ImageView uploadImageButton, cancelImageButton;
    ImageView uploadedImageView;
    TextView answerNowBarText, waitText;
    View askerImage;
    View imageFrame;
    RelativeLayout imageLayout;
    RelativeLayout answerNowBar;
    RelativeLayout uploadAnswerBar;
    String threadId;
    String askedText;
    /**
     * Both listeners are kept in fields because other code temporarily swaps them out (a no-op
     * during upload, an "already selected" notice after picking an image) and later has to put the
     * originals back.
     */
    View.OnClickListener uploadImageClickListener;
    View.OnClickListener sendAnswerClickListener;
    private String indexName;
    private String indexDescription;
    private ResponsePopupController responsePopupController;
    private TextView questionMenuButton;
    private TextView optionsButton;
    private RelativeLayout noAnswersLayout;
    private RelativeLayout noAnswersSelfLayout;
    private long lastLoadTime;
    String ageText;
    String childLabel;
    String stageName;
    String categoryTag;
    /**
     * Null until it comes from the intent or a successful load; loadThreadDetail replaces it with
     * a new object on every load, so code that needs current data reads the field rather than
     * keeping an old reference.
     */
    private ThreadObject thread;
    /**
     * context is the application context set in onCreate, so every startActivity made through it
     * needs FLAG_ACTIVITY_NEW_TASK, as openUserProfile adds; activity is this screen itself.
     */
    ValreniaActivity activity;
    Context context;
    /**
     * Holds the upload-error dialog from showUploadError so that either its 3-second timer or
     * onDestroy can dismiss it.
     */
    Dialog pendingDialog;
    View answerNowPic;
    ProfilePictureViewBuilder.ViewHolder answerNowPicHolder;
    ProfilePictureViewBuilder.ViewHolder askerPicHolder;
    TextView questionText, infoText;
    View requestNowView;



    /**
     * Order matters here: the intent extras are read before setContentView and initViews, and
     * initViews has to finish before either populateThread or the posted load touches any view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        context = getApplicationContext();
        this.activity = this;
        analyticsTracker = MainApplication.getInstance().getTracker();
        apiClient = new GoogleApiClient.Builder(MainApplication.getInstance()).addApi(AppIndex.API).build();
        // A restored instance has a non-null bundle, so the deleted-answer toast shows only on a
        // fresh launch and not again after a configuration change.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                int resultCode = extras.getInt("action");
                if (resultCode == ANSWER_DELETED_ACTION) {
                    ToastMain.showToast(null, "Your answer was successfully deleted.");
                }
            }
        }

        setContentView(R.layout.activity_thread_detail);
        lastLoadTime = 0;
        categoryName = null;
        threadId = getIntent().getStringExtra("threadId");
        if (getIntent().hasExtra("callingFeature")) {
            callingFeature = getIntent().getStringExtra("callingFeature");
        }
        if (getIntent().hasExtra("topAnswer")) {
            topAnswer = (Answer) getIntent().getSerializableExtra("topAnswer");
        }
        categoryTag = null;
        // A serialized thread wins over the "threadId" extra, so threadId always matches the
        // object that populateThread will draw.
        if (getIntent().hasExtra("thread")) {
            thread = (ThreadObject) getIntent().getSerializableExtra("thread");
            threadId = thread.threadId;
        }
        visibleAnswerId = getIntent().getStringExtra("visibleAnswerId");

        isQueryForSelf = getIntent().getBooleanExtra("isQueryForSelf", false);

        // Edit mode is on only when the extra is true; the three answer fields stay null
        // otherwise, and isAnswerEdit is set to false explicitly in that case.
        if (getIntent().getBooleanExtra("isAnswerEdit", false)) {
            isAnswerEdit = true;
            editAnswerText = getIntent().getStringExtra("answerText");
            editAnswerId = getIntent().getStringExtra("answerId");
            editAnswerImageUrl = getIntent().getStringExtra("answerImageUrl");
        } else {
            isAnswerEdit = false;
        }

        // A popup passed in by the launching screen gets its share button wired to a share dialog
        // before it is handed to the ResponsePopupController singleton to show.
        PopupData popupData = (PopupData) getIntent().getSerializableExtra("INTENT_POPUP");
        if (popupData != null) {
            final PopupData popup = popupData;
            popup.button.setClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    new ShareExternalDialogBuilder()
                            .setTitle("Share via")
                            .setSeeMoreLimit(3)
                            .setIncludeValrenia(false)
                            .setTextGenerator(popup.shareContent.titleGenerator)
                            .setSubjectGenerator(popup.shareContent.messageGenerator)
                            .createDialog(ThreadDetailActivity.this)
                            .show();
                }
            });
            responsePopupController = ResponsePopupController.getInstance();
            responsePopupController.setPopupData(popupData);
            // The isFinishing check keeps the popup from being shown on an activity that is
            // already closing.
            if (this != null && !this.isFinishing()) {
                responsePopupController.showPopup(this, FeatureId.THREAD_DETAIL);
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("User", MainApplication.getInstance().data.userMain.getUserId());
        params.put("Thread", threadId);
        // Receivers are registered here and removed in onDestroy; between those two calls they may
        // change answers and refresh the adapter.
        registerReceivers();
        initViews();
        // Without a thread, the load is posted to refreshLayout so the spinner is set after
        // layout, with isFirstTime true so the answer input gets wired once data arrives; with a
        // thread, the same setup steps run at once in the else branch.
        if(thread == null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadThreadDetail(null, false, true);
                }
            });
        }else{
            populateThread(thread);
            setupAnswerInput();
            // The showKeyboard extra opens the editor right away, and only in edit mode is it
            // prefilled with the old answer text and image.
            if(activity.getIntent().getBooleanExtra("showKeyboard",false)){
                showAnswerEditor();
                if (isAnswerEdit) {
                    prefillAnswerEdit();
                }
            }
            updateAnswerPrompt();
        }
        // Runs after both branches because the answer-bar avatar needs only the current user, not
        // the thread.
        initUserAvatar();
    }

    @Override
    public void onBackPressed() {
        // The slide-in animations set in onCreate are reversed here so that leaving mirrors
        // entering.
        Logg.logDebug("TESDT", "onBackPressed");
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Requires a non-null thread. A user who did not ask the question sees the answer layout only
     * when numAns is above 0, and gets a badge and reward text chosen by the user's own gender and
     * service-admin flag; the asker is marked as owner and always sees the layout. Example: a male
     * non-admin sees "Be the first to answer and get your next Dad Guru badge!".
     */
    public void updateAnswerPrompt() {
        UserMain myUser = MainApplication.getInstance().data.userMain;
        askedText = "Asked " + StringUtils.formatTimeAgo(thread.timestamp, true);
        if (!myUser.getUserId().equals(thread.asker)) {
            if (thread.numAns > 0) {
                answerQuestionLayout.setVisibility(View.VISIBLE);
            }
            boolean isMale = MainApplication.getInstance().data.userMain.isMale;
            helperBadgeImage.setImageResource(isMale ? R.drawable.badge_guru_dad : R.drawable.badge_guru_mom);

            if (!myUser.isServiceAdmin()) {
                helperRewardText.setText("Be the first to answer and get your next " +
                        (isMale ? "Dad " : "Mom ") + "Guru badge!");
            } else {
                helperRewardText.setText("Be the first to answer this question and help the" +
                        (thread.askerIsMale ? "dad " : "mom ") + " to get a quick answer");
            }
        } else {
            isOwnThread = true;
            answerQuestionLayout.setVisibility(View.VISIBLE);
        }
    }

    public void initViews() {
        // Inflating with a null parent drops the root's layout params, which is why
        // RecyclerView.LayoutParams with MATCH_PARENT width and WRAP_CONTENT height are set on the
        // header right after.
        headerView = getLayoutInflater().inflate(R.layout.thread_detail_header, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        backButton = (ImageView) findViewById(R.id.btn_back);
        errorDetailLayout = (RelativeLayout) findViewById(R.id.error_detail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // Most header widgets are looked up in headerView and not in the activity, since the
        // header is a separate inflated view that the adapter places inside the list.
        stageLabel = (TextView) headerView.findViewById(R.id.babyageImage);
        followButton = (TextView) headerView.findViewById(R.id.td_follow_button);
        followCount = (TextView) headerView.findViewById(R.id.td_numFollow);
        saveButton = (TextView) headerView.findViewById(R.id.btn_save);
        questionMenuButton = (TextView) headerView.findViewById(R.id.td_question_menu_button);
        optionsButton = (TextView) headerView.findViewById(R.id.button_options);
        babyAgeText = (TextView) headerView.findViewById(R.id.babyageText);
        answerCountText = (TextView) headerView.findViewById(R.id.numAnswer);
        infoText = (TextView) headerView.findViewById(R.id.tv_questionInfo);
        askerImage = headerView.findViewById(R.id.img_asker);
        imageFrame = headerView.findViewById(R.id.img_frame);
        questionPicView = (ImageView) headerView.findViewById(R.id.questionDetailsPic);
        questionText = (TextView) headerView.findViewById(R.id.tv_question);
        answersRecyclerView = (RecyclerView) findViewById(R.id.forum_rv_allanswers);
        answerQuestionLayout = (LinearLayout) findViewById(R.id.answer_question_layout);
        noAnswersLayout = (RelativeLayout) headerView.findViewById(R.id.no_answers_layout);
        noAnswersSelfLayout=(RelativeLayout) headerView.findViewById(R.id.no_answers_layout_self);
        helperRewardText = (TextView) headerView.findViewById(R.id.helper_reward_text);
        helperBadgeImage = (ImageView) headerView.findViewById(R.id.helper_badge_img);
        categoryLayout = (LinearLayout) headerView.findViewById(R.id.thread_category_name);
        categoryImage = (ImageView) categoryLayout.findViewById(R.id.category_image);
        answerNowBar = (RelativeLayout) headerView.findViewById(R.id.answer_now_bar);
        requestNowView = headerView.findViewById(R.id.requestnow);
        requestText = (TextView) headerView.findViewById(R.id.request_text);
        requestCount = (TextView) headerView.findViewById(R.id.request_count);
        answerNowBarText = (TextView) findViewById(R.id.answer_now_bar_text);
        categoryText = (TextView) categoryLayout.findViewById(R.id.tv_category_forum);
        answersRecyclerView.setHasFixedSize(true);
        answersRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        answersRecyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.forum_answerDetails_refresh_cont);

        // setupAnswerInput calls initAnswerViews again later; the calls only look up the same ids,
        // so repeating them just reassigns the same views.
        initAnswerViews();

        // Pull-to-refresh reloads with isFirstTime false, so the answer input listeners and the
        // view analytics event are not set up again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadThreadDetail(null, false, false);
                }
            }
        );

        // The result is set before onBackPressed so the caller receives resultIntent with whatever
        // action onActivityResult put in it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadDetailActivity.this.setResult(RESULT_OK, resultIntent);
                ThreadDetailActivity.this.onBackPressed();
            }
        });

        optionsButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The options dialog reports a status: 0 starts a spam report for this thread, 2
                // logs the tap and opens PostAnswerDialog, and any other value does nothing.
                ReportSpamController.showQuestionOptions(ThreadDetailActivity.this, thread.isFavourited, new DialogUtils.GenericDialogCallback() {
                    @Override
                    public void onResult(Integer status) {
                        switch (status) {
                            case 0 : ReportSpamController.startReportAbuse(ReportSpamController.SPAM_PRODUCT_TYPE.FORUM, ReportSpamController.SPAM_ITEM_TYPE.THREAD, threadId, ThreadDetailActivity.this); break;
                            case 2 : {
                                Map<String, Object> params = new HashMap<>();
                                params.put("threadId", threadId);
                                params.put("callingFeature", "Options");
                                FlurryObject.logEventWithParams(FlurryObject.App.NavDrawer.Forum.ThreadDetail.answerPressed, params);
                                PostAnswerDialog.newInstance(thread, null, false).show(getFragmentManager(), "Dialog frag");
                            } break;
                        }
                    }
                });
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetail.followTap, "ThreadId", threadId);
                toggleFollow();
            }
        });
        // Save is optimistic: the flag flips and the button text changes before the network call;
        // on success the server's Boolean replaces the flag, and on failure the flag is flipped
        // back. Example: isSaved false becomes true and shows "Unsave", and a failure returns it
        // to false and "Save".
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thread == null) {
                    return;
                }
                thread.isSaved = !thread.isSaved;
                Map<String, Object> params = new HashMap<>();
                params.put("Feature", "thread");
                params.put("action", thread.isSaved);
                FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.toggleSaveInfo, params);

                updateSaveButton();
                ForumNetworker.toggleSaveThread(threadId, new ForumNetworker.NetworkCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        thread.isSaved = ((Boolean) result).booleanValue();
                        updateSaveButton();

                        // The saved-info dialog appears only when the final server state is saved,
                        // not after an unsave.
                        if (!thread.isSaved) { return; }

                        SavedInfoDialog.newInstance(SavedInfoDialog.ActionType.SAVED_THREAD).show(getFragmentManager(), "SaveThread");
                    }

                    @Override
                    public void onFailure() {
                        thread.isSaved = !thread.isSaved;
                        updateSaveButton();
                    }
                });
            }
        });

        answersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events are ignored while a refresh spinner is active.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.getChildCount();
                layoutManager.getItemCount();
                layoutManager.findFirstVisibleItemPosition();
                if((newState == RecyclerView.SCROLL_STATE_IDLE) && (thread != null) && thread.hasAnswers){
                    return;
                }
            }
        });

        // The retry tap first checks connectivity, then shows the spinner, hides the error view
        // and loads with isFirstTime true, because a thread that never loaded still needs its
        // answer input wired.
        errorDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DialogUtils.checkInternetDialog(ThreadDetailActivity.this)) {
                    return;
                }
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                errorDetailLayout.setVisibility(View.GONE);
                loadThreadDetail(null, false, true);
            }
        });

        // Needs threadId to be set already, since the draft lookup is keyed by it; onCreate reads
        // it before calling initViews.
        updateDraftHint();
    }
    
    /**
     * Dereferences thread, so it is called only after populateThread or from the save handlers
     * that check for a null thread first.
     */
    void updateSaveButton() {
        if (thread.isSaved) {
            saveButton.setText("Unsave");
        } else {
            saveButton.setText("Save");
        }
    }

    /**
     * The AnswerDrafts singleton keeps drafts per threadId; a stored draft changes the answer-bar
     * prompt, and the forum broadcast's onInfoSaved for this thread calls this again.
     */
    void updateDraftHint() {
        if (AnswerDrafts.getInstance().getAnswerDraft(threadId) != null) {
            answerNowBarText.setText("Continue editing draft");
        } else {
            answerNowBarText.setText("Please answer...");
        }
    }

    /**
     * Binds the signed-in user's picture, name and gender into the answer bar's 30-size avatar;
     * its click listener has an empty body.
     */
    private void initUserAvatar() {
        answerNowPic = findViewById(R.id.answer_now_bar_pic);
        answerNowPicHolder = new ProfilePictureViewBuilder.ViewHolder(answerNowPic, activity);
        answerNowPicHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
        answerNowPicHolder.bind(MainApplication.getInstance().data.userMain.profilePic, MainApplication.getInstance().data.userMain.name,
                MainApplication.getInstance().data.userMain.isMale, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Builds a fresh 20-size avatar holder on each call; a tap logs the asker id when known and
     * then opens the profile for profileId.
     */
    private void bindAskerAvatar(String name, String profilePic, final String profileId) {
        askerPicHolder = new ProfilePictureViewBuilder.ViewHolder(askerImage, activity);
        askerPicHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_20);

        askerPicHolder.bind(name, profilePic, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thread != null && thread.asker != null) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.userProfileOpened, "UserId", thread.asker);
                }
                openUserProfile(profileId);
            }
        });
    }

    /**
     * Needs setupAnswerInput to have run so the editor views exist. It stops if offline, swaps the
     * answer prompt for the editor, and clears focus before requesting it so the focus listener
     * fires again and shows the keyboard.
     */
    private void showAnswerEditor() {
        if (!DialogUtils.checkInternetDialog(this)) {
            return;
        }

        answerQuestionLayout.setVisibility(View.GONE);
        addAnswerLayout.setVisibility(View.VISIBLE);
        uploadAnswerBar.setVisibility(View.VISIBLE);
        answerEditText.clearFocus();
        answerEditText.requestFocus();
        answerEditText.setCursorVisible(true);
    }

    /**
     * Only looks up the editor widgets; no listeners are attached here.
     */
    private void initAnswerViews() {
        addAnswerLayout = (LinearLayout) findViewById(R.id.add_answer_et_layout);
        answerEditText = (CustomBackPressEditText) findViewById(R.id.et_send_answer);
        sendAnswerButton = (MaterialRippleLayout) findViewById(R.id.send_answer);
        uploadImageButton = (ImageView) findViewById(R.id.upload_image_button);
        waitText = (TextView) findViewById(R.id.wait_text);
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        cancelImageButton = (ImageView) imageLayout.findViewById(R.id.cancel_button);
        uploadedImageView = (ImageView) imageLayout.findViewById(R.id.image_uploaded);
        uploadAnswerBar = (RelativeLayout) findViewById(R.id.upload_answer_bar);
        answerScrollView = (ScrollView) findViewById(R.id.scroll_answer_view);
    }

    /**
     * Wires the editor: focus shows the keyboard and scrolls, back collapses an empty editor, send
     * checks the text and uploads, and the image button picks a photo. Both click listeners are
     * stored in fields so they can be put back later.
     */
    public void setupAnswerInput() {
        initAnswerViews();
        answerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    KeyboardUtils.showKeyboard(activity, answerEditText);
                    // The 200 ms delay gives the keyboard time to resize the layout before the
                    // scroll view moves to its top.
                    answerScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            answerScrollView.smoothScrollTo(0, answerScrollView.getTop());

                        }
                    }, 200);
                }
            }
        });

        answerEditText.setBackButtonCallback(new CustomBackPressEditText.BackButtonCallback() {
            @Override
            public void onBack() {
                // Back collapses the editor only when the trimmed text, selectedImagePaths and
                // selectedMedia are all empty, so a half-written answer or a chosen image keeps it
                // open.
                if (answerEditText.getText().toString().trim().length() != 0 || selectedImagePaths.size() != 0 || selectedMedia.size() != 0){
                    return;
                }
                addAnswerLayout.setVisibility(View.GONE);
                uploadAnswerBar.setVisibility(View.GONE);
                answerQuestionLayout.setVisibility(View.VISIBLE);
            }
        });

        sendAnswerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DialogUtils.checkInternetDialog(ThreadDetailActivity.this)) {
                    return;
                }

                String answerText = answerEditText.getText().toString().trim();

                // An answer needs at least 20 characters after trimming; the upload itself only
                // happens when some view holds focus, because that view is needed to hide the
                // keyboard. Example: "Thanks a lot!" is 13 characters and gets the 2200 ms notice
                // instead.
                if (answerText.length() >= 20) {
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        KeyboardUtils.hideKeyboard(ThreadDetailActivity.this, view);
                        uploadAnswer(answerText, MainApplication.getInstance().data.userMain.getUserId(), thread, selectedMedia);
                    }
                } else {
                    final Dialog dialog = DialogUtils.showLoadingDialog(ThreadDetailActivity.this,
                            "Please elaborate your answer to at least 20 characters", false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // dismiss on a dialog whose window is no longer attached throws
                            // IllegalArgumentException; it is caught so a late timer does not
                            // crash after the screen is gone.
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    // After the notice closes, a further 250 ms passes before
                                    // focus returns to the editor so the user can keep typing.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            answerEditText.clearFocus();
                                            answerEditText.requestFocus();
                                            answerEditText.setCursorVisible(true);
                                        }
                                    }, 250);
                                }
                            } catch (IllegalArgumentException e) {

                            }
                        }
                    }, 2200);

                }
            }
        };

        sendAnswerButton.setOnClickListener(sendAnswerClickListener);

        uploadImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DialogUtils.checkInternetDialog(ThreadDetailActivity.this)) {
                    return;
                }
                pickImage();
            }
        };
        uploadImageButton.setOnClickListener(uploadImageClickListener);
    }

    /**
     * Shows the upload-error message for 3 seconds; the timer skips the dismiss when the activity
     * is already invalid, and onDestroy also dismisses pendingDialog.
     */
    private void showUploadError() {
        pendingDialog = DialogUtils.showLoadingDialog(this,
                "Sorry, there was some problem in uploading the answer. Please try again.", false);
        pendingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityInvalid(ThreadDetailActivity.this)) {
                    return;
                }
                pendingDialog.dismiss();
                pendingDialog = null;

            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a screen view named by LOG_TAG to the analytics tracker, when one was
        // obtained in onCreate.
        if (analyticsTracker != null){
            Log.d(ThreadDetailActivity.LOG_TAG, "Setting screen name");
            analyticsTracker.setScreenName(ThreadDetailActivity.LOG_TAG);
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void prefillAnswerEdit() {
        // Clearing and then appending, instead of calling setText, leaves the cursor at the end of
        // the old answer text.
        answerEditText.setText("");
        answerEditText.append(editAnswerText + "");
        if (editAnswerImageUrl != null) {
            showSelectedImage(editAnswerImageUrl);
        }
    }

    /**
     * Asks for read storage, write storage and camera together; when granted, opens the picker for
     * a single image from gallery or camera with request code 3026, which onActivityResult sends
     * on to handlePickedMedia, and when refused, logs one denial per permission.
     */
    private void pickImage() {
        ArrayList<String> permTypeArray = new ArrayList<String>();
        permTypeArray.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permTypeArray.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        permTypeArray.add(Permissions.PermissionType.camera);
        askPermissions(permTypeArray, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent intent = new MediaPicker.IntentBuilder()
                            .pick(MediaPicker.Pick.IMAGE)
                            .from(MediaPicker.From.GALLERY_AND_CAMERA)
                            .allowMultiple(false)
                            .build(ThreadDetailActivity.this);
                    startActivityForResult(intent, 3026);
                    analyticsController.trackEvent(AppState.Event.ANSWER_PIC_ADDED_GALLERY);
                } else {
                    FlurryObject.logPermissionEvent(FeatureId.THREAD_DETAIL, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.THREAD_DETAIL, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.THREAD_DETAIL, "denied", Permissions.PermissionType.camera);
                }
            }
        }, null, FeatureId.THREAD_DETAIL);
    }

    /**
     * Looks up the wait text and upload button again on each call, then shows either the "wait"
     * text or the upload and send controls, never both.
     */
    public void setUploading(boolean isUpload) {
        waitText = (TextView) findViewById(R.id.wait_text);
        uploadImageButton = (ImageView) findViewById(R.id.upload_image_button);
        if(isUpload){
            waitText.setVisibility(View.VISIBLE);
            uploadImageButton.setVisibility(View.GONE);
            sendAnswerButton.setVisibility(View.GONE);
        }
        else{
            waitText.setVisibility(View.GONE);
            uploadImageButton.setVisibility(View.VISIBLE);
            sendAnswerButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids
        // leaking its window; the receivers are removed in the same step.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        unregisterReceivers();
        super.onDestroy();
    }

    private void hideSelfPrompt() {
        if (isOwnThread) {
            noAnswersSelfLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the typed text and both image lists and restores the original upload listener that
     * showSelectedImage or the preview had replaced.
     */
    private void resetAnswerInput() {
        answerEditText.setText("");
        selectedImagePaths.clear();
        selectedMedia.clear();
        imageLayout.setVisibility(View.GONE);
        uploadImageButton.setOnClickListener(uploadImageClickListener);
    }

    private void showAnswerList() {
        answerQuestionLayout.setVisibility(View.VISIBLE);
        addAnswerLayout.setVisibility(View.GONE);
        uploadAnswerBar.setVisibility(View.GONE);
    }

    /**
     * Compressed media from the picker, set by handlePickedMedia; uploadAnswer sends this list as
     * the answer's images.
     */
    ArrayList<LocalMediaObj> selectedMedia = new ArrayList<>();

    /**
     * askerId receives the current user's id from the send listener. The thread parameter hides
     * the field, so the answer count below is changed through ThreadDetailActivity.this.thread.
     */
    private void uploadAnswer(String answerText, String askerId, final ThreadObject thread, List<LocalMediaObj> images) {
        final AnswerUploadController controller = AnswerUploadController.getInstance();

        setUploading(true);
        progressBar.setVisibility(View.VISIBLE);

        // A no-op listener blocks repeated taps while the upload runs; every branch of the
        // callback puts sendAnswerClickListener back.
        sendAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { return; }
        });

        // isAnswerEdit and editAnswerId choose between editing an existing answer and posting a
        // new one.
        controller.uploadAnswer(activity, answerText, images, threadId, askerId, isAnswerEdit, editAnswerId,
                new AnswerUploadCallBack() {
            @Override
            public void onUploadResult(boolean status, JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    if (status) {
                        Logg.logDebug("sendNewAnswer success", response.toString());
                        // "result" is read before "status" is checked, so a response without
                        // "result" throws and is handled by the JSONException branch.
                        JSONObject result = response.getJSONObject("result");
                        String responseStatus = response.getString("status");
                        if (responseStatus.equalsIgnoreCase("success")) {
                            Answer answer = Answer.fromJson(result);
                            PopupData popupData = null;
                            if (result.has("popupContent")) {
                                popupData = PopupData.fromJson(result.getJSONObject("popupContent"));
                                PopupData.setupBadgePopup(popupData);
                                final PopupData popup = popupData;
                                popupData.button.setClickListener(new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        new ShareExternalDialogBuilder()
                                                .setTitle("Share via")
                                                .setIncludeValrenia(false)
                                                .setSeeMoreLimit(3)
                                                .setTextGenerator(popup.shareContent.titleGenerator)
                                                .setSubjectGenerator(popup.shareContent.messageGenerator)
                                                .createDialog(activity)
                                                .show();
                                    }
                                });
                                // When the activity is finishing, the method stops here, so the
                                // answer is not added and the input is not reset.
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                // Service admins do not get the badge popup; the popup data is
                                // still passed on through broadcastNewAnswer.
                                if (!MainApplication.getInstance().data.userMain.isServiceAdmin()) {
                                    new GenericBigDialog(activity, FeatureId.THREAD_DETAIL)
                                            .bindPopupData(popup)
                                            .showDialog(true);
                                }
                            }
                            
                            // Fills in the author's details from the local user and sorted kids so
                            // the new answer can be drawn without fetching the thread again.
                            answer.populateFromUser(MainApplication.getInstance().data.userMain, MainApplication.getInstance().data.kidHandler.getSortedKids());
                            // The answer goes to the front in both modes; in edit mode the reload
                            // below rebuilds the list through populateThread, which clears this
                            // early insert.
                            answers.add(0, answer);
                            hideSelfPrompt();

                            // JSONObject.quote escapes the body, so quotes or newlines in the
                            // answer keep the logged JSON string valid; for example a body of He
                            // said "hi" is written as "He said \"hi\"".
                            String params = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"body\":" + JSONObject.quote(answerText) + "}";
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.AnswerEditor.postSuccess, "Params", params);
                            // Only a new answer raises the count; after the increment it is at
                            // least 1, so the else branch sets the text. Example: numAns 2 becomes
                            // 3 and the header reads "3 ANSWERS".
                            if (!isAnswerEdit) {
                                ThreadDetailActivity.this.thread.numAns++;
                                if(ThreadDetailActivity.this.thread.numAns == 0){
                                    answerCountText.setText("");
                                }else{
                                    answerCountText.setText(ThreadDetailActivity.this.thread.numAns + " ANSWERS");
                                }

                                // With an adapter in place, the answer's suggested threads are
                                // shown, the list is refreshed and scrolled to the top.
                                if (answersRecyclerView.getAdapter() != null) {
                                    setRelatedThreads(answer.suggestedThreads);
                                    answersRecyclerView.getAdapter().notifyDataSetChanged();
                                    answersRecyclerView.scrollToPosition(0);
                                }
                            } else {
                                loadThreadDetail(null, false, false);
                            }
                            // This screen receives its own broadcast as well: onThreadAnswered
                            // finds the answer already present by id and skips it, and
                            // onThreadAnswerEdited updates the matching entry in place. popupShown
                            // is true whenever the response carried popupContent.
                            if (isAnswerEdit) {
                                Broadcaster.broadcastAnswerEdited(context, threadId, editAnswerId, answerText, selectedImagePaths);
                            } else {
                                Broadcaster.broadcastNewAnswer(thread, answer, popupData == null ? false : true);
                            }
                            // Clearing the edit flag stops the next send from being treated as an
                            // edit.
                            isAnswerEdit = false;
                            // Restores controls in this order: image picker listener, visible
                            // upload and send controls, an empty editor, the collapsed answer bar,
                            // and finally the send listener.
                            uploadImageButton.setOnClickListener(uploadImageClickListener);
                            setUploading(false);
                            resetAnswerInput();
                            showAnswerList();
                            sendAnswerButton.setOnClickListener(sendAnswerClickListener);
                        } else {
                            showAnswerEditor();
                            setUploading(false);
                            showUploadError();
                            sendAnswerButton.setOnClickListener(sendAnswerClickListener);
                            isAnswerEdit = false;
                            Logg.logDebug("sendNewAnswer failure", response.toString());
                        }
                    } else {
                        sendAnswerButton.setOnClickListener(sendAnswerClickListener);
                        showAnswerEditor();
                        setUploading(false);
                        showUploadError();
                        isAnswerEdit = false;
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.AnswerEditor.postFailure, "ThreadId", threadId);
                    }
                } catch (JSONException e) {
                    sendAnswerButton.setOnClickListener(sendAnswerClickListener);
                    showAnswerEditor();
                    setUploading(false);
                    showUploadError();
                    isAnswerEdit = false;
                    e.printStackTrace();
                }
            }
        }, selectedImagePaths);
    }

    /**
     * Offline taps only show a toast. Otherwise the button, colour and counter change at once and
     * the request follows; the request's error handler only shows a toast and leaves the local
     * state as toggled. Example: favouritesLen 4 and not followed becomes 5, followed, with
     * isUnfollow false.
     */
    private void toggleFollow() {
        if(!NetworkUtils.isNetworkAvailable()){
            ToastMain.showToast(null, "Please check your internet connection");
            return;
        }

        Boolean isUnfollow = false;
        if(!thread.isFavourited){
            isUnfollow = false;
            followButton.setText(R.string.thread_followed);
            followButton.setTextColor(getResources().getColor(R.color.forum_lighter_text_color));

            thread.favouritesLen++;
            thread.isFavourited = true;
            followCount.setText(Integer.toString(thread.favouritesLen));
        } else {
            isUnfollow = true;
            followButton.setText(R.string.thread_follow);
            thread.favouritesLen--;
            thread.isFavourited = false;
            followCount.setText(Integer.toString(thread.favouritesLen));
            followButton.setTextColor(getResources().getColor(R.color.ColorSecondary));
        }
        setThreadFavourite(threadId, isUnfollow);
    }

    /**
     * Static helpers that turn forum changes into ForumUpdateBroadcastObj intents sent through
     * LocalBroadcastHandler; forumUpdateReceiver here, and any other registered screen, receive
     * them.
     */
    public static class Broadcaster {
        static void broadcastThreadDeleted(String threadId) {
            LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.threadDeleted(threadId).toIntent());
        }

        /**
         * Builds its intent with threadAnswerDeleted, carrying both the id to replace and the
         * answer that takes its place, which may be null.
         */
        static void broadcastAnswerUpdated(String threadId, String answerIdToReplace, Answer newAnswer) {
            LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.threadAnswerDeleted(threadId, answerIdToReplace, newAnswer).toIntent());
        }

        /**
         * Wraps the thread in a feed item whose feedId is the thread id and whose type is "forum",
         * so receivers get it in the same form as a forum feed entry.
         */
        public static void broadcastNewAnswer(ThreadObject thread, Answer answer, boolean popupShown) {
            ForumFeedDataObject threadFeed = new ForumFeedDataObject();
            threadFeed.thread = thread;
            threadFeed.feedId = thread.threadId;
            threadFeed.type = "forum";
            LocalBroadcastHandler.send(
                    ForumUpdateBroadcastObj.Builder.threadAnswered(threadFeed, answer, popupShown).toIntent());
        }

        /**
         * Sends the new body and image list keyed by thread and answer id; receivers replace those
         * fields on their copy of the answer.
         */
        public static void broadcastAnswerEdited(Context context, String threadId, String answerId,
                                                 String body, List<String> images) {
            LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.threadAnswerEdited(threadId, answerId,
                    body, images).toIntent());
        }
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.THREAD_DETAIL_MAIN;
    }

    /**
     * The content node ties this screen to FEATURE THREAD_DETAIL and the current threadId, which
     * stays null until the intent supplies one.
     */
    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.THREAD_DETAIL, threadId);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
    }

    /**
     * status is the controller's success flag for the request; result is the raw server JSON,
     * which uploadAnswer parses for "status", "result" and an optional "popupContent".
     */
    public interface AnswerUploadCallBack {
        void onUploadResult(boolean status, JSONObject result);
    }
    
    /**
     * One friend receiver listens for two actions, status updates and accepted requests;
     * unregisterReceivers removes each receiver by instance.
     */
    private void registerReceivers() {
        LocalBroadcastHandler.register(friendStatusReceiver, LocalBroadcastHandler.FRIEND_STATUS_UPDATED);
        LocalBroadcastHandler.register(friendStatusReceiver, LocalBroadcastHandler.FRIEND_REQUEST_ACCEPTED);

        LocalBroadcastHandler.register(forumUpdateReceiver, LocalBroadcastHandler.FORUM_BROADCAST);
    }
    
    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(friendStatusReceiver);
        LocalBroadcastHandler.unregister(forumUpdateReceiver);
    }
    
    /**
     * Stays empty unless the intent carries "callingFeature"; it goes into the first-load view
     * event.
     */
    String callingFeature = "";
    
    /**
     * Updates friendStatus on every answer written by the profile in the broadcast, then refreshes
     * the list; intents that are null or have no profileId are ignored.
     */
    BroadcastReceiver friendStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String profileId = intent.getStringExtra("profileId");
            if (profileId == null) {
                return;
            }
            FriendObject.FriendStatus newFriendStatus = (FriendObject.FriendStatus) intent.getSerializableExtra("status");
            for (Answer answer : answers) {
                if (answer == null || answer.answerer == null || !answer.answerer.equals(profileId)) {
                    continue;
                }
                answer.friendStatus = newFriendStatus;
            }
            answersRecyclerView.getAdapter().notifyDataSetChanged();
        }
    };
    
    /**
     * Handles forum broadcasts for this screen; each dispatch callback edits the shared answers
     * list in place before refreshing the adapter.
     */
    private BroadcastReceiver forumUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ForumUpdateBroadcastObj.dispatch(intent, new ForumUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onThreadAnswered(ForumFeedDataObject forumFeedObj,
                                             Answer newAnswer, boolean popupShown) {
                    // Answers already in the list by id are skipped, which is how this screen's
                    // own new-answer broadcast avoids a duplicate entry.
                    if (findAnswerById(newAnswer.answerId) != null) {
                        return;
                    }
                    answers.add(0, newAnswer);
                    if (answersRecyclerView.getAdapter() != null) {
                        answersRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    // Scrolls to adapter position 1 after the insert.
                    answersRecyclerView.scrollToPosition(1);
                }

                @Override
                public void onThreadAnswerEdited(String oldAnswerId, String answerId, String body, List<String> images) {
                    // The lookup uses answerId, not oldAnswerId; the matching answer's body and
                    // image list are replaced in place, and an id that is not present is ignored.
                    Answer oldAnswer = findAnswerById(answerId);
                    if (oldAnswer == null) { return; }
                    oldAnswer.body = body;
                    oldAnswer.images.clear();
                    oldAnswer.images.addAll(images);
                    if (answersRecyclerView.getAdapter() != null) {
                        answersRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onInfoSaved(String threadId, Boolean actionTaken) {
                    // Only a save for this same thread refreshes the draft hint.
                    if (ThreadDetailActivity.this.threadId.equals(threadId)) {
                        updateDraftHint();
                    }
                }
            });
        }
    };
    
    /**
     * Linear search that returns the first answer with an equal id, or null when none matches;
     * each listed answer needs a non-null answerId for equals to be called on it.
     */
    Answer findAnswerById(String answerId) {
        for (Answer answer : answers) {
            if (answer.answerId.equals(answerId)) {
                return answer;
            }
        }
        return null;
    }

    /**
     * answerIdToScrollTo and scrollToBottom only trigger broadcastAnswerUpdated; isFirstTime adds
     * the one-time input wiring and the view event. Every call inside this class passes null and
     * false for the first two arguments.
     */
    public void loadThreadDetail(String answerIdToScrollTo, boolean scrollToBottom, boolean isFirstTime) {
        // Offline, the spinner stops and the error view appears only when nothing was ever loaded,
        // so a failed refresh keeps the current content visible.
        if (!DialogUtils.checkInternetDialog(this)) {
            refreshLayout.setRefreshing(false);
            if (thread == null) {
                errorDetailLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        // The first page is requested with arguments 0 and 3 along with visibleAnswerId; the 3
        // here is the same size used in the fewer-than-3 check below.
        String url = Router.Thread.completeV2(threadId, 0, 3, visibleAnswerId);
        JSONObject params = new JSONObject();
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logDebug("getThreadDetail success", response.toString());
                        try {
                            JSONObject result = response.getJSONObject("result");
                            thread = ThreadObject.fromJSON(result);

                            // A first page with fewer than 3 answers means nothing is left to
                            // load, so hasAnswers is set and later passed as setLoadMoreHidden.
                            // Example: 2 answers hide "load more", while 3 answers keep the parsed
                            // flag.
                            if(thread.answers!=null && thread.answers.size()<3){
                                thread.hasAnswers=true;
                            }
                            Logg.logDebug("Complete loading", "done");
                            populateThread(thread);
                            // The input wiring, prompt and view analytics run only for first-time
                            // loads, so pull-to-refresh and reloads after edits do not attach
                            // listeners twice.
                            if (isFirstTime) {
                                setupAnswerInput();
                                updateAnswerPrompt();
                                if(activity.getIntent().getBooleanExtra("showKeyboard",false)){
                                    showAnswerEditor();
                                    if (isAnswerEdit) {
                                        prefillAnswerEdit();
                                    }
                                }
                                Map<String, Object> params = new HashMap<>();
                                params.put("threadId", thread.threadId);
                                params.put("sessionId", thread.sessionId);
                                params.put("isAnonymous", thread.isAskerAnonymous);
                                if (Expert_Types.containsExpertType(thread.applicableExpertTypes)) {
                                    params.put("isExpertQuestion", true);
                                } else {
                                    params.put("isExpertQuestion", false);
                                }
                                params.put("callingFeature", callingFeature);
                                FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.viewQuestionSuccess, params);
                            }
                            // Sends the first loaded answer, or null when the page is empty, as
                            // the replacement for answerIdToScrollTo.
                            if (scrollToBottom && answerIdToScrollTo != null) {
                                Broadcaster.broadcastAnswerUpdated(thread.threadId, answerIdToScrollTo,
                                        thread.answers.isEmpty() ? null : thread.answers.get(0));
                            }

                            // Indexing is set up once per activity, using the slug in
                            // shortenedText. Example: "how-to-sleep" splits into [how, to, sleep],
                            // Arrays.toString gives "[how, to, sleep]", and removing commas and
                            // brackets leaves "how to sleep".
                            if (!appIndexed && thread.shortenedText != null && thread.shortenedText.length() > 0){
                                deepLinkUri = Uri.parse(Router.DeepLink.threadLink(thread.threadId));
                                indexName = Arrays.toString(thread.shortenedText.split("-")).replace(",", "").replace("[", "").replace("]", "").trim();
                                indexDescription = thread.body;
                                appIndexed = true;
                                if (activity != null) {
                                    // Indexing starts here only if the activity is resumed;
                                    // otherwise onStart starts it later because appIndexed is now
                                    // true.
                                    if (activity.getResumed()) {
                                        AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction());
                                    }
                                }
                            }
                            refreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug("SERVER ERROR", "reloadWithThreadId : " + error.getLocalizedMessage());
                        refreshLayout.setRefreshing(false);
                        // As with the offline case, the error view appears only when no thread has
                        // ever loaded.
                        if(thread == null) {
                            errorDetailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, null);
    }

    /**
     * Fetches the next page after the answers already shown and appends it. It needs a loaded
     * thread and stops the spinner when offline.
     */
    public void loadMoreAnswers() {
        if (thread == null) {
            Logg.logDebug("Fetching more answers", "Thread object should not have been null");
            return;
        }

        // A one-element array lets the anonymous callback write a result that the method reads
        // afterwards; this check only sees the flag if showNoInternetDialogIfOffline calls
        // onNoInternet before it returns.
        boolean[] result = {false};
        DialogUtils.showNoInternetDialogIfOffline(this, new DialogUtils.DialogNoInternetCallback() {
            @Override
            public void onNoInternet() {
                result[0] = true;
            }
        });

        if (result[0]) {
            refreshLayout.setRefreshing(false);
            return;
        }

        // The offset is the current list size. Example: with 5 answers shown, the next page starts
        // at 5 and asks for Settings.defaultRetryLimit answers.
        String url = Router.Thread.answers(threadId, answers.size(), Settings.defaultRetryLimit);
        JSONObject params = new JSONObject();

        MainApplication.getInstance().sendRequest(Request.Method.GET, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug("getThreadDetail success", response.toString());
                try {
                    ArrayList<Answer> newAnswers = ThreadObject.parseAnswers(response.getJSONArray("result"));
                    Logg.logDebug("Complete loading", "done");
                    // A page shorter than the requested size marks the end, and
                    // setAdapterHeaderFlag then hides "load more".
                    if (newAnswers.size() < Settings.defaultRetryLimit) {
                        thread.hasAnswers = true;
                    }
                    appendAnswers(newAnswers);
                    refreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logDebug("SERVER ERROR", "reloadWithThreadId : " + error.getLocalizedMessage());
                refreshLayout.setRefreshing(false);
                if(thread == null) {
                    errorDetailLayout.setVisibility(View.VISIBLE);
                }
            }
        }, "Error in fetch answer");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_thread_detail, menu);
        // The menu is inflated so the ids exist, but every item is hidden, so no action items
        // appear.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed and does nothing; the home button closes the screen; other
        // ids go to the base class.
        switch (id){
            case R.id.action_settings:{
                return true;
            }
            case android.R.id.home:{
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the asker Edit, Delete and Cancel, anchored at the tapped view. Edit opens
     * NewQuestionsActivity prefilled from the thread with request code 2023, whose result triggers
     * a reload in onActivityResult.
     */
    private void showThreadOptions(View anchor) {
        final EditEntityDialog editEntityDialog = new EditEntityDialog(this);
        editEntityDialog.addItem("Edit question", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NewQuestionsActivity.IntentBuilder intentBuilder = new NewQuestionsActivity.IntentBuilder()
                        .setEdit(true)
                        .setQuestionText(questionText.getText().toString().trim())
                        .setThreadId(threadId)
                        .setKidId(thread.kidId)
                        .setSelf(thread.isQueryForSelf)
                        .setExpertTypes(thread.applicableExpertTypes)
                        .setCategories(thread.categories)
                        .setSessionId(thread.sessionId);

                // The question is treated as anonymous when there is no asker info or its picture
                // is empty, the same test populateThread uses to show the asker's identity.
                if (thread.askerInfo == null || thread.askerInfo.profilePic.isEmpty()) {
                    intentBuilder.setAnonymous(true);
                } else {
                    intentBuilder.setAnonymous(false);
                }

                Intent intent = intentBuilder.build(activity);
                startActivityForResult(intent, 2023);
            }
        });
        
        editEntityDialog.addConfirmItem(this, "Delete question", "Are you sure you would like to delete?", new TaskCallback2() {
            @Override
            public void onStart() {
                // After the server confirms the delete, the screen closes and, when the
                // application context is set, a toast shows and a thread-deleted broadcast goes
                // out so other screens can drop the thread.
                DialogUtils.deleteEntity(threadId, DialogUtils.EntityToModify.THREAD, new DialogUtils.DialogUtilsCallback() {
                    @Override
                    public void onDeleted(String messageId) {
                        finish();
                        if (context != null) {
                            ToastMain.showToast(null, "Your question was successfully deleted");
                            Broadcaster.broadcastThreadDeleted(thread.threadId);
                        }
                    }
                });
            }
        });
        editEntityDialog.addItem("Cancel", null);
        editEntityDialog.anchorTo(anchor);
        editEntityDialog.setGravity(Gravity.TOP | Gravity.LEFT);
        editEntityDialog.showIfNotEmpty(true);
    }

    /**
     * Draws the whole header and answer list from one ThreadObject and configures the adapter's
     * flags. Since it runs on every load, each listener is rebuilt against the thread passed in,
     * and the shared answers list is refilled in place.
     */
    private void populateThread(final ThreadObject thread) {
        Logg.logDebug(LOG_TAG, "Debug populate with thread called");
        infoText.setVisibility(View.VISIBLE);
        imageFrame.setVisibility(View.GONE);
        // Starting from empty askerId and the anonymous label means anonymous threads get a
        // subtitle with no bold name part.
        String askerId = "";
        String askerName = getResources().getString(R.string.forum_anonymous_txt);
        String askedTxt = StringUtils.formatTimeAgo(thread.timestamp, true);

        if (thread.askerInfo != null && !thread.askerInfo.profilePic.isEmpty()) {
            // The asker's name is passed as the first argument of buildThreadSubtitle, which is
            // placed in bold after the text.
            askerId = thread.askerInfo.name;
            imageFrame.setVisibility(View.VISIBLE);
            askerName = getResources().getString(R.string.forum_unanonymous_txt);
            bindAskerAvatar(thread.askerInfo.name, thread.askerInfo.profilePic, thread.asker);

            infoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(thread.asker);
                }
            });
        }
        infoText.setText(buildThreadSubtitle(askerId, askerName, askedTxt));
        questionText.setText(thread.body);
        StringUtils.addLinks(questionText, this);
        questionMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetail.editQuestionPressed, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                showThreadOptions(v);
            }
        });

        // Only the first category tag is used; a null or empty list leaves categoryTag null, and
        // then no category can match.
        final List<String> myTags = thread.categories;
        if (myTags != null) {
            if (!myTags.isEmpty()) {
                categoryTag = myTags.get(0);
            } else {
                categoryTag = null;
            }
        } else {
            categoryTag = null;
        }
        Logg.logDebug(LOG_TAG, "Debug catTag is " + categoryTag);
        tagsController =  TagsDataController.getInstance();
        // A one-element array lets the callback hand back the matched category, since an anonymous
        // class can only capture effectively final locals.
        final PostForumCategory[] category = new PostForumCategory[1];
        tagsController.fetchCategories(TagsDataController.CategoryType.FORUM, new TagsDataController.FetchDataCallback() {
            @Override
            public void onSuccess(ArrayList<PostForumCategory> categories) {
                ThreadDetailActivity.this.categories = (ThreadDetailActivity.this.categories == null) ? new ArrayList<PostForumCategory>() : ThreadDetailActivity.this.categories;
                ThreadDetailActivity.this.categories.clear();
                ThreadDetailActivity.this.categories.addAll(categories);

                categoryName = null;
                // The loop does not break, so if several categories share the tag, the last one's
                // name and object are kept.
                for(PostForumCategory cat1 : ThreadDetailActivity.this.categories){
                    if(cat1.tag.equals(categoryTag)){
                        categoryName = cat1.name;
                        category[0] = cat1;
                        selectedCategoryIndex = ThreadDetailActivity.this.categories.indexOf(cat1);
                    }
                }
            }

            @Override
            public void onError() {
                Logg.logDebug(LOG_TAG, "Debug category network call failed");
                ThreadDetailActivity.this.categories = null;
            }
        });

        // This reads the values the fetch callback writes. The layout is updated only if that
        // callback has already run during the call above; otherwise it is left as it was.
        if(selectedCategoryIndex != -1 && category[0] != null) {
            // When the category is known, the chip shows its name, image and a rounded background
            // and opens that category's results when tapped; a match without a name hides the chip
            // instead.
            categoryLayout.setVisibility(View.VISIBLE);
            if(categoryName != null) {
                categoryText.setText(categoryName);
                MImageLoader.getInstance().displayImage(category[0].pic, categoryImage, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
                GradientDrawable gd = buildRoundedDrawable(ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.ColorPrimaryLight2), ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.white));
                categoryLayout.setBackground(gd);

                categoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new ForumCategorySearchResultsActivity.IntentBuilder()
                                .setCategoryId(categoryTag).setCallingFeature("THREAD_DETAIL")
                                .setCategoryName(categoryName)
                                .build(activity);
                        // NEW_TASK with CLEAR_TOP reuses an existing results screen in the stack
                        // instead of piling another one on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                });
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        }

        stageName = StringUtils.getStageName(thread.kidAgeGroup);
        stageLabel.setText(stageName);

        // Each known stage label gets a fixed text colour; an unknown label keeps whatever colour
        // the view already had.
        switch (stageName){
            case "Infant" : stageLabel.setTextColor(Color.parseColor("#FF76C1")); break;
            case "Toddler" : stageLabel.setTextColor(Color.parseColor("#F4952F")); break;
            case "Preschooler" : stageLabel.setTextColor(Color.parseColor("#A324AA")); break;
            case "Gradeschooler" : stageLabel.setTextColor(Color.parseColor("#1D99BF")); break;
            case "1st Trimester" : stageLabel.setTextColor(Color.parseColor("#195689")); break;
            case "2nd Trimester" : stageLabel.setTextColor(Color.parseColor("#51C422")); break;
            case "3rd Trimester" : stageLabel.setTextColor(Color.parseColor("#ED1C24")); break;
        }

        // A negative kidAgeGroup is a pregnancy value, negated before formatting, so -12 is passed
        // as 12. Otherwise getAgeText returns text split on "@@@", and its second part becomes the
        // label, with "boy" or "girl" appended directly when the gender is known and "Dad of " or
        // "Mom of " prefixed for self questions.
        if(thread.kidAgeGroup < 0){
            ageText = StringUtils.getPregnancyAgeText(0 - thread.kidAgeGroup);
            babyAgeText.setText(ageText);
        }else{
            ageText = StringUtils.getAgeText(thread.kidAgeGroup);
            childLabel = ageText.split("@@@")[1];
            if(thread.kidIsMale != null) {
                childLabel = childLabel + (thread.kidIsMale.equals(true)? "boy":"girl");
            }
            babyAgeText.setText(((thread.isQueryForSelf)?((thread.askerIsMale)? "Dad of " : "Mom of ") :"") + childLabel);
        }

        // The age label opens age-filtered results whose past and future bounds ForumFilter
        // derives from the same kidAgeGroup and self flag.
        babyAgeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long startAgeFuture = ForumFilter.FilterStrategy.toFutureBound(thread.isQueryForSelf, thread.kidAgeGroup);
                Long startAgeNegative = ForumFilter.FilterStrategy.toPastBound(thread.isQueryForSelf, thread.kidAgeGroup);
                Intent intent = new ForumAgeFilterResultsActivity.IntentBuilder()
                        .aboutSelf(thread.isQueryForSelf)
                        .negativeAge(startAgeNegative)
                        .endAge(startAgeFuture)
                        .callingActivity(FeatureId.FORUM.getKey())
                        .build(activity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });


        // Only the first question image is shown; tapping it opens ViewPicture with that URL and
        // the question text as the caption.
        if (thread.images.size() > 0) {
            questionPicView.setVisibility(View.VISIBLE);
            final DisplayImageOptions options = MDisplayOptionsController.createRgb565Options(R.drawable.default_cover_pic);
            MImageLoader.getInstance().displayImage(thread.images.get(0), questionPicView, options);
            questionPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent localIntent = new Intent(context, ViewPicture.class);
                    localIntent.putExtra("BitmapImage", thread.images.get(0));
                    localIntent.putExtra("InfoType", "Question asked:");
                    localIntent.putExtra("InfoDetails", questionText.getText());
                    startActivity(localIntent);
                }
            });
        }else{
            questionPicView.setVisibility(View.GONE);
        }

        // The follow count and button reflect the server state here; toggleFollow later changes
        // them locally.
        followCount.setText(String.valueOf(thread.favouritesLen));
        if(thread.isFavourited) {
            followButton.setText(R.string.thread_followed);
            followButton.setTextColor(getResources().getColor(R.color.forum_lighter_text_color));
        } else {
            followButton.setText(R.string.thread_follow);
            followButton.setTextColor(getResources().getColor(R.color.ColorSecondary));
        }

        // The asker gets the edit and delete menu, everyone else gets the report and answer
        // options.
        if(thread.asker.equalsIgnoreCase(MainApplication.getInstance().data.userMain.getUserId())) {
            questionMenuButton.setVisibility(View.VISIBLE);
            optionsButton.setVisibility(View.GONE);
        } else {
            questionMenuButton.setVisibility(View.GONE);
            optionsButton.setVisibility(View.VISIBLE);
        }

        LayoutInflater.from(this);
        // The answer bar opens PostAnswerDialog for this thread instead of the inline editor.
        findViewById(R.id.answer_now_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                params.put("threadId", thread.threadId);
                params.put("callingFeature", "AnswerBar");
                FlurryObject.logEventWithParams(FlurryObject.App.NavDrawer.Forum.ThreadDetail.answerPressed, params);
                PostAnswerDialog.newInstance(thread, null, false).show(getFragmentManager(), "Dialog frag");
            }
        });

        String myId = MainApplication.getInstance().data.userMain.getUserId();

        if(MainApplication.getInstance().data.userMain.getUserId().equals(thread.asker)){
            isOwnThread = true;
        }else{
            isOwnThread = false;
        }
        // The shared list is refilled rather than replaced, so the adapter keeps the same
        // reference.
        answers.clear();
        answers.addAll(thread.answers);

        Boolean isTopAnswerAdded = false;
        
        // The pinned answer goes first and its later copy is removed. Example: [a, b, c] with top
        // answer b becomes [b, a, b, c], then the copy at index 2 is removed, leaving [b, a, c].
        if (topAnswer != null) {
            answers.add(0, topAnswer);
            for (int i = 1; i < answers.size(); i++) {
                if (answers.get(i).answerId.equals(topAnswer.answerId)) {
                    answers.remove(i);
                    break;
                }
            }
            isTopAnswerAdded = true;
            topAnswer = null;
        }
        
        // Counts only the user's own answers that have at least one like.
        boolean isThereMyAnswer = false;
        for (Answer answer : answers) {
            if (answer.answerer.equals(myId) && (answer.likesNum > 0)) {
                isThereMyAnswer = true;
            }
        }

        // Example: 0 shows nothing, 1 shows "1 ANSWER", 7 shows "7 ANSWERS".
        if(thread.numAns == 0){
            answerCountText.setText("");
        }else if(thread.numAns == 1){
            answerCountText.setText("1 ANSWER");
        }else{
            answerCountText.setText(thread.numAns + " ANSWERS");
        }

        // Only the empty-state view that fits the viewer, owner or not, is shown or hidden; the
        // other one is left as it was.
        if(answers == null || answers.isEmpty()){
            if(isOwnThread) {
                noAnswersSelfLayout.setVisibility(View.VISIBLE);
            }else{
                noAnswersLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(isOwnThread) {
                noAnswersSelfLayout.setVisibility(View.GONE);
            }else{
                noAnswersLayout.setVisibility(View.GONE);
            }
        }

        // The adapter is created once with the shared list, the header and this thread; later
        // loads only notify it.
        if(answersRecyclerView.getAdapter() == null){
            answersRecyclerView.setAdapter(new ThreadDetailActivityAdapter(answers, R.layout.forum_answer_subview, headerView, thread, this));
        }
        
        // && binds tighter than ||, so rate-us is suppressed when the user has a liked answer, or
        // when the user owns the thread and it has any answers.
        if (isThereMyAnswer || isOwnThread && answers.size() > 0) {
            RateUsDialog.suppressRateUs();
        }

        Boolean isAsker = thread.asker.equalsIgnoreCase(MainApplication.getInstance().data.userMain.getUserId());
        // An asker whose expert-type question has no doctor answers gets the adapter's
        // no-doctor-answer state, and both generic empty states are hidden.
        if(thread.numDocAns == 0 && isAsker && Expert_Types.containsExpertType(thread.applicableExpertTypes)) {
            ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).setNoDocAnswers(true);
            noAnswersLayout.setVisibility(View.GONE);
            noAnswersSelfLayout.setVisibility(View.GONE);
        } else {
            ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).setNoDocAnswers(false);
        }
        // A non-null threadAnswers switches the adapter to showing session info and hides both
        // empty states.
        if(thread.threadAnswers != null) {
            noAnswersLayout.setVisibility(View.GONE);
            noAnswersSelfLayout.setVisibility(View.GONE);
            ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).setSessionInfoShown(true);
        } else {
            ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).setSessionInfoShown(false);
        }
        // Suggestions and blogs are set only when present, the load-more flag follows hasAnswers,
        // and related threads from a previous post are cleared before the single refresh.
        setSuggestedThreads(thread.suggestions);
        setBlogs(thread.blogSuggestions);
        setAdapterHeaderFlag(thread.hasAnswers);

        refreshAdapterState();
        answersRecyclerView.getAdapter().notifyDataSetChanged();
        // When the pinned answer was inserted, the list scrolls to position 1.
        if(isTopAnswerAdded) {
            answersRecyclerView.scrollToPosition(1);
        }

        updateRequestNowView();
        updateSaveButton();
    }

    /**
     * The request bar is shown only for threads flagged new. An already requested thread gets the
     * grey background and "Answer Requested"; otherwise the layout's default look stays.
     */
    private void updateRequestNowView(){

        if(thread.isNewThread && thread.isNewThread){
            requestNowView.setVisibility(View.VISIBLE);
        }else{
            requestNowView.setVisibility(View.GONE);
        }

        requestCount.setText(""+thread.answerRequestsCount);
        if(thread.isAnswerRequested) {
            requestNowView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey_bg));
            requestText.setText("Answer Requested ");
        }


        requestNowView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v ) {
                sendAnswerRequest(thread);
            }
        });
    }

    /**
     * Sends a PUT with the thread and user ids. Only a result with "updated" true flips the
     * request flag, the count and the bar's look. Example: count 3 and not requested becomes 4
     * with "Answer Requested".
     */
    private void sendAnswerRequest(final ThreadObject thread){
        String url = Router.Thread.requestAnswer();
        JSONObject params = new JSONObject();

        try {
            params.put("threadId",thread.threadId);
            params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            MainApplication.getInstance().sendRequest(Request.Method.PUT, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("requestAnswer success", response.toString());
                            try {
                                JSONObject result = response.getJSONObject("result");
                                boolean updated = result.has("updated")? result.getBoolean("updated") : false;
                                if(updated) {
                                    if(thread.isAnswerRequested) {
                                        thread.answerRequestsCount-=1;
                                        requestNowView.setBackgroundColor(activity.getResources().getColor(R.color.light_purple_button));
                                        requestText.setText("Request Answer");
                                    }else {
                                        thread.answerRequestsCount+=1;
                                        requestNowView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey_bg));
                                        requestText.setText("Answer Requested");
                                    }
                                    requestCount.setText(""+thread.answerRequestsCount);
                                    thread.isAnswerRequested = !thread.isAnswerRequested;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logg.logDebug("SERVER ERROR", "requestAnswer" + error.getLocalizedMessage());
                    ToastMain.showToast("requestAnswer send failed");
                    // On a network error the flag and count are flipped too, but only the count
                    // text is updated.
                    if(thread.isAnswerRequested) {
                        thread.answerRequestsCount-=1;
                        thread.isAnswerRequested = false;
                    }else {
                        thread.answerRequestsCount+=1;
                        thread.isAnswerRequested = true;
                    }
                    requestCount.setText(""+thread.answerRequestsCount);
                }
            }, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds only answers whose id is not already listed, then repeats populateThread's empty-state,
     * rate-us and adapter steps for the longer list.
     */
    private void appendAnswers(ArrayList<Answer> newAnswers) {
        String myId = MainApplication.getInstance().data.userMain.getUserId();
        boolean isThereMyAnswer = false;
        for (Answer newAnswer : newAnswers) {
            // checking if this answer is already there
            Boolean isAlreadyIn = false;
            for (Answer oldAnswer: answers){
                if (oldAnswer.answerId.equals(newAnswer.answerId)){
                    isAlreadyIn = true;
                    break;
                }
            }
            if (!isAlreadyIn){
                answers.add(newAnswer);
            }
            // Checks every answer in the page, including ones that were already listed, for a
            // liked answer by the current user.
            if (newAnswer.answerer.equals(myId) && newAnswer.likesNum > 0){
                isThereMyAnswer = true;
            }
        }
        if(MainApplication.getInstance().data.userMain.getUserId().equals(thread.asker)){
            isOwnThread = true;
        }else{
            isOwnThread = false;
        }
        if(answers == null || answers.isEmpty()){
            if(isOwnThread) {
                noAnswersSelfLayout.setVisibility(View.VISIBLE);
            }else{
                noAnswersLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(isOwnThread) {
                noAnswersSelfLayout.setVisibility(View.GONE);
            }else{
                noAnswersLayout.setVisibility(View.GONE);
            }
        }

        if(answersRecyclerView.getAdapter() == null) {
            answersRecyclerView.setAdapter(new ThreadDetailActivityAdapter(answers, R.layout.forum_answer_subview, headerView, thread, ThreadDetailActivity.this));
        }
        if (isThereMyAnswer || isOwnThread && answers.size() > 0) {
            RateUsDialog.suppressRateUs();
        }
        setSuggestedThreads(thread.suggestions);
        setBlogs(thread.blogSuggestions);
        setAdapterHeaderFlag(thread.hasAnswers);
        refreshAdapterState();
        answersRecyclerView.getAdapter().notifyDataSetChanged();
        if (thread.answers.size() == 0){
            return;
        }
        String zeroAnswerId = thread.answers.get(0).answerId;
    }

    /**
     * Skips null or empty suggestions, so the adapter keeps its earlier suggestions; the adapter
     * must already be set.
     */
    private void setSuggestedThreads(SuggestedThreadsObject suggestedThreads) {
        if (suggestedThreads == null) { return; }
        if (suggestedThreads.threads.size() == 0) { return; }
        ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).setSuggestedThreads(suggestedThreads);
    }
    private void setBlogs(ArrayList<BlogObject> suggestedBlogs) {
        if (suggestedBlogs == null) {
            return;
        }
        if (suggestedBlogs.size() == 0) {
            return;
        }
        ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).setSuggestedBlogs(suggestedBlogs);
    }

    /**
     * Shows threads suggested with a newly posted answer; refreshAdapterState clears them again on
     * the next populate or append.
     */
    private void setRelatedThreads(SuggestedThreadsObject suggestedThreads) {
        if (suggestedThreads == null) {
            return;
        }
        if (suggestedThreads.threads.size() == 0) {
            return;
        }
        ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).setRelatedThreads(suggestedThreads);
    }
    private void refreshAdapterState() {
        ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).clearRelatedThreads();
    }
    /**
     * hasAnswers is passed as "load more hidden", so true means no further pages are offered.
     */
    void setAdapterHeaderFlag(Boolean flag) {
        ((ThreadDetailActivityAdapter) (answersRecyclerView.getAdapter())).setLoadMoreHidden(flag);
    }

    /**
     * Used for an edit's existing image URL. It keeps it as the only path, shows the preview, and
     * replaces the upload button's action with a 3-second notice until cancel clears both lists
     * and restores the picker listener.
     */
    private void showSelectedImage(String path) {
        selectedImagePaths.clear();
        selectedImagePaths.add(path);
        // Ensures the upload and send controls are visible while an image is attached.
        setUploading(false);

        imageLayout.setVisibility(View.VISIBLE);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_cover_pic)
                .showImageForEmptyUri(R.drawable.default_cover_pic)
                .showImageOnFail(R.drawable.default_cover_pic)
                .considerExifParams(true)
                .build();

        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = DialogUtils.showLoadingDialog(activity, "Oops! looks like you already selected an image. Remove that to select a new one :)", false);
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                },3000);
            }
        });
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(selectedImagePaths.get(0), ImageController.Size.s300), uploadedImageView, options);

        cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImagePaths.clear();
                selectedMedia.clear();
                imageLayout.setVisibility(View.GONE);
                uploadImageButton.setOnClickListener(uploadImageClickListener);
            }
        });
        answerEditText.clearFocus();
    }

    /**
     * Routes results by request code in an else-if chain; the picker result (3026) is checked
     * separately afterwards, and only when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logg.logDebug(LOG_TAG, "onActivityResult request code " + " " + Integer.toString(requestCode));
        Logg.logDebug(LOG_TAG, "onActivityResult " + " " + Integer.toString(resultCode));

        // Reads the outcome, an optional popup and the new answer; a successful answer goes to the
        // top, the adapter is created if missing, and the result intent is marked
        // ACTION_NEWANSWER.
        if(requestCode == AnswerEditor.RESULT_CANCEL_CODE) {
            Logg.logDebug(LOG_TAG, "onActivityResult  NEW_ANSWER");
            if (data == null) { return; }
            boolean operationSuccessful = data.getBooleanExtra("done", false);
            PopupData popupData = (PopupData) data.getSerializableExtra("INTENT_POPUP");
            Answer newAnswer = (Answer) data.getSerializableExtra("INTENT_NEWANSWER");
            
            if (popupData != null) {
                Logg.logDebug(LOG_TAG,"popup present");
                final PopupData popup = popupData;
                popupData.button.setClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        new ShareExternalDialogBuilder()
                                .setTitle("Share via")
                                .setSeeMoreLimit(3)
                                .setIncludeValrenia(false)
                                .setTextGenerator(popup.shareContent.titleGenerator)
                                .setSubjectGenerator(popup.shareContent.messageGenerator)
                                .createDialog(ThreadDetailActivity.this)
                                .show();
                    }
                });
                responsePopupController = ResponsePopupController.getInstance();
                responsePopupController.setPopupData(popupData);
                if(this !=null && !this.isFinishing()){
                    responsePopupController.showPopup(this, FeatureId.THREAD_DETAIL);
                }
                
            }
            // The toast shows the raw outcome, for example "Send Answer : true".
            ToastMain.showToast("Send Answer : " + operationSuccessful);
            resultIntent.setAction("ACTION_NEWANSWER");
            resultIntent.putExtra("RESULT_THREADID", threadId);
            if (operationSuccessful && newAnswer != null) {
                answers.add(0, newAnswer);
                if (answersRecyclerView.getAdapter() == null) {
                    answersRecyclerView.setAdapter(new ThreadDetailActivityAdapter(answers, R.layout.forum_answer_subview, headerView, thread, this));
                }
                setRelatedThreads(newAnswer.suggestedThreads);
                answersRecyclerView.getAdapter().notifyDataSetChanged();
                answersRecyclerView.scrollToPosition(0);
            }
        } else if(requestCode == 2005) {
            // Any result other than RESULT_OK shows the creation-failed message, which closes
            // after 2200 ms.
            if(resultCode != RESULT_OK){
                final TSDialog dialog = DialogUtils.showLoadingDialog(this, "Kid could not be created, please try again", false);
                dialog.show();
                dialog.dismissAfterDelay(2200);
            }
        } else if(requestCode == 3001) {
            // Reloads the thread and marks the result intent ACTION_NEWCOMMENT so the caller can
            // refresh too.
            loadThreadDetail(null, false, false);
            if (answersRecyclerView.getAdapter() != null) {
                answersRecyclerView.getAdapter().notifyDataSetChanged();
            }
            resultIntent.setAction("ACTION_NEWCOMMENT");
            resultIntent.putExtra("RESULT_THREADID", threadId);
        } else if(requestCode == 2023) {
            // The edit screen launched from showThreadOptions returns "done"; only a true value
            // reloads, while the result intent is marked either way.
            if (data == null) {
                return;
            }
            boolean operationSuccessful = data.getBooleanExtra("done", false);
            resultIntent.setAction("ACTION_QUESTION");
            resultIntent.putExtra("RESULT_THREADID", threadId);

            if (operationSuccessful) {
                loadThreadDetail(null, false, false);
            }
        }

        if (resultCode == RESULT_OK && requestCode == 3026) {
            handlePickedMedia(data);
        }
    }

    /**
     * Turns picker selections into LocalMediaObj entries, shows a toast if none came back, and
     * otherwise compresses them; the compressed list replaces selectedMedia before the preview is
     * drawn.
     */
    private void handlePickedMedia(Intent data) {
        ArrayList<LocalMediaObj> list = new ArrayList<>();
        for (SelectedMedia selectedMedia : MediaPicker.getData(data).getSelectedMedia()) {
            list.add(LocalMediaObj.Builder.fromSelectedMedia(selectedMedia));
        }

        if (list.size() == 0) {
            ToastMain.showToast(null, "Couldn't upload the image..");
            return;
        }

        MediaProcessor.getInstance().compressMedia(list, new BaseTasks.CompressMediaCallback() {
            @Override
            public void onCompressed(List<LocalMediaObj> compressedMedia, List<LocalMediaObj> media) {

                selectedMedia.clear();
                selectedMedia.addAll(compressedMedia);
                showSelectedImagePreview();
            }
        });
    }

    /**
     * Decodes the first compressed file and scales it to 400x400 without keeping the aspect ratio.
     * Unlike showSelectedImage, it does not add to selectedImagePaths, so the upload carries this
     * image through selectedMedia.
     */
    private void showSelectedImagePreview() {
        if (selectedMedia.size() == 0) {
            return;
        }

        Bitmap bmImg = BitmapFactory.decodeFile(selectedMedia.get(0).getCompressedPath());
        bmImg = Bitmap.createScaledBitmap(bmImg, 400, 400, false);
        uploadedImageView.setImageBitmap(bmImg);

        // Duplicated code from showSelectedImage()
        imageLayout.setVisibility(View.VISIBLE);

        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = DialogUtils.showLoadingDialog(activity, "Oops! looks like you already selected an image. Remove that to select a new one :)", false);
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                },3000);
            }
        });

        cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImagePaths.clear();
                selectedMedia.clear();
                imageLayout.setVisibility(View.GONE);
                uploadImageButton.setOnClickListener(uploadImageClickListener);
            }
        });
        answerEditText.clearFocus();
    }

    /**
     * The body is the same for follow and unfollow; isUnfollow only decides which analytics event
     * is tracked after success.
     */
    private void setThreadFavourite(final String threadId , final boolean isUnfollow){
        String url = Router.Thread.favourite();
        JSONObject params = new JSONObject();
        try {
            params.put("threadId", threadId);
            params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            Logg.logDebug("request object", params.toString());
            MainApplication.getInstance().sendRequest(Request.Method.PUT, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("favouriteThread success", response.toString());
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetail.favoriteFromDetails, "ThreadId", threadId);
                            if (!isUnfollow) {
                                analyticsController.trackEvent(AppState.Event.THREAD_FOLLOWED);
                            } else {
                                analyticsController.trackEvent(AppState.Event.THREAD_UNFOLLOWED);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logg.logDebug("SERVER ERROR", "favouriteThread" + error.getLocalizedMessage());
                    ToastMain.showToast("favouriteThread send failed");
                }
            }, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a view action whose object uses the index name, description and deep link that
     * loadThreadDetail set, marked as completed.
     */
    public Action buildAppIndexAction(){
        Thing object = new Thing.Builder()
                .setName(indexName)
                .setDescription(indexDescription)
                .setUrl(deepLinkUri)
        .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
        .build();
    }

    /**
     * Connects the client first, then starts indexing if a thread was already indexed; the second
     * start call attaches a callback that logs success or the failure status.
     */
    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
        if (appIndexed) {
            AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction());
            AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction())
                    .setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (status.isSuccess()) {
                        Logg.logDebug(ThreadDetailActivity.class.getName(),
                                "App Indexing API: Recorded thread view " + thread.body + " view successfully.");
                    } else {
                        Logg.logError(ThreadDetailActivity.class.getName(),
                                "App Indexing API: There was an error recording the thread view."
                                + status.toString());
                    }
                }
            });
        }
    }

    /**
     * Ends the index action before disconnecting, since the end call needs the connected client.
     */
    @Override
    public void onStop() {
        if (appIndexed) {
            AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
        }
        apiClient.disconnect();
        super.onStop();
    }


    /**
     * Corner radius and stroke width are in pixels: a 35-pixel radius and a 1-pixel border in
     * borderColor around a fillColor body.
     */
    static public GradientDrawable buildRoundedDrawable(int fillColor, int borderColor){
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(35f);
        gd.setColor(fillColor);
        gd.setStroke(1,borderColor);
        return gd;
    }

    /**
     * Trims both texts, HTML-escapes the name and builds "<pre>" + label, then " <b>name</b>" when
     * a name is given, then " <b>•</b> " + time + "</pre>". Example: label L, name N and time T
     * give L <b>N</b> <b>•</b> T inside pre tags.
     */
    Spanned buildThreadSubtitle(String profilePic, String anonymousText, String time) {
        anonymousText = anonymousText.trim();
        String name = profilePic.trim();

        String text = "<pre>" + anonymousText;
        if (name != null && !name.isEmpty()) {
            text += " <b>" + TextUtils.htmlEncode(name) + "</b>";
        }
        text += " <b>•</b> " + time;
        text += "</pre>";

        Spanned types =
                Html.fromHtml(text);
        return types;
    }

    /**
     * Stops if offline. The two system users open a chat thread with their id, and everyone else
     * opens their profile through the deep-link controller. NEW_TASK is needed because context is
     * the application context.
     */
    private void openUserProfile(String userId) {
        if (!DialogUtils.checkInternetDialog(this)) {
            return;
        }
        if (UserUtils.isFirstSystemUser(userId) || UserUtils.isSecondSystemUser(userId)) {
            Intent intent = new EachChatActivity.IntentBuilder().setThreadId(userId).buildIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(context, new ContentNode(FeatureId.USER_PROFILE, userId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("profileId", userId);
            context.startActivity(intent);
        }
    }

    @Override
    public Context provideContext() {
        // Returns the activity, not the application context kept in the context field.
        return this;
    }
}
