/*
 * Lets the user write a new forum question or edit an existing one, then sends it to the thread
 * endpoint. onCreate reads the intent extras through IntentBuilder.parseIntent, restores any saved
 * draft, and wires up the buttons, the text field with its live search suggestions, and the kid
 * selector, whose callbacks keep kidId and isQueryForSelf current. The done button goes through
 * submitQuestion to postQuestion, which builds the JSON body from those fields and the checkboxes.
 * A successful response is broadcast through Broadcaster, returned with setResult, and ends the
 * screen. Unless editing or already posted, onPause keeps the typed text as a draft.
 */
package com.valrenia.core.activities.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.models.Expert_Types;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.RecyclerViewClickListener;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SpannedGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewQuestionsActivity extends ValreniaActivity  {

    int layoutId = R.layout.activity_new_questions;

    TextView doneButton;
    View cancelButton;
    EditText questionInput;
    KidSelectorAdapter kidAdapter;
    RecyclerView kidsList;
    SpannedGridView categoryGrid;
    TextView chooseCategoryText;
    CheckBox anonymousCheck, askExpertCheck;
    TextView askingForText;
    View askExpertFtue,ftueCross;

    ArrayList<PostForumCategory> forumCategories=new ArrayList<>();
    LinearLayout relatedQuestions;

    /**
     * Both start from the intent. The kid selector callbacks change isQueryForSelf, and
     * submitQuestion overwrites isAnonymous from the checkbox.
     */
    boolean isQueryForSelf=false,isAnonymous=false;

    /**
     * Holds the first intent category or null. It is sent as a one-element or empty categories
     * array.
     */
    public String category;
    /**
     * When set, the ask-expert option is hidden and the id is added to the post body.
     */
    String sessionId;

    ScrollView scrollView;
    View askLayout;


    UserSessionHandler userSessionHandler;
    SharedPrefs prefs;
    /**
     * Decides whether the draft is restored and saved, which thread id is sent, the request
     * method, and the result code.
     */
    private boolean isEdit;

    private String questionText;
    private String editThreadId;
    private String intentKidId;
    /**
     * Elapsed realtime of the last accepted done click, used for the one-second debounce.
     */
    private long lastClickTime;
    private TagsDataController tagsDataController;
    private Tracker tracker;
    /**
     * Set once the request is handed to sendRequest. After that, any later submitQuestion call
     * returns at once.
     */
    private boolean isQuestionSent=false;
    /**
     * The selected kid. While it is null the done button refuses to submit.
     */
    public String kidId;
    /**
     * The latest suggestion search, kept so the next keystroke can cancel it.
     */
    Request searchRequest = null;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The kid
     * row scrolls horizontally.
     */
    void bindViews(){
        categoryGrid=(SpannedGridView)findViewById(R.id.grid_categories_forum);
        chooseCategoryText=(TextView)findViewById(R.id.choose_category_text);
        cancelButton=findViewById(R.id.new_question_cancel_ripple);
        doneButton=(TextView)findViewById(R.id.new_question_done);
        kidsList=(RecyclerView)findViewById(R.id.rv_kids);
        askingForText=(TextView)findViewById(R.id.asking_for_text);
        scrollView=(ScrollView)findViewById(R.id.ll_scroll);
        askLayout=findViewById(R.id.ask_layout);
        anonymousCheck=(CheckBox)findViewById(R.id.check_isAnonymous);
        askExpertCheck=(CheckBox)findViewById(R.id.check_askExpert);
        askExpertFtue=findViewById(R.id.view_askExpert_ftue);
        ftueCross=findViewById(R.id.ftue_cross);
        relatedQuestions=(LinearLayout)findViewById(R.id.view_related_questions);
        questionInput=(EditText)findViewById(R.id.new_question_QuestionText);
        kidsList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));}

    /**
     * Set only after a new question posts, before finish, so the onPause that follows does not
     * store the posted text as a draft again.
     */
    Boolean questionPosted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_questions);

        userSessionHandler = UserSessionHandler.getInstance();
        prefs= SharedPrefs.getInstance();

        tracker = MainApplication.getInstance().getTracker();

        bindViews();
        lastClickTime = 0;

        tagsDataController = TagsDataController.getInstance();

        // Stays null without extras, which leaves the ask-expert box unchecked.
        ArrayList<String> expertTypes = null;
        // Without extras, the intent-driven fields keep their defaults: not editing, no kid, no
        // category, not anonymous and no session.
        Bundle b = getIntent().getExtras();
        if(b!=null) {
            IntentBuilder.IntentData iData = IntentBuilder.parseIntent(getIntent());
            isEdit = iData.isEdit;
            questionText = iData.questionText;
            editThreadId = iData.threadId;

            isQueryForSelf = iData.isSelf;

            intentKidId = iData.kidId;

            category = iData.categories.size() > 0 ? iData.categories.get(0) : null;
            isAnonymous = iData.isAnonymous;

            expertTypes = iData.expertTypes;

            sessionId = iData.sessionId;
        }

        //Restore the saved question draft when not editing
        if(!isEdit && !TextUtils.isEmpty(prefs.getSavedThreadDraft()))
            questionText = prefs.getSavedThreadDraft();

        anonymousCheck.setChecked(isAnonymous);

        // The box starts checked only if the intent's expert types contain the ALLDOCTORS label.
        if(expertTypes != null && expertTypes.contains(Expert_Types.ALLDOCTORS.getLabel()))
            askExpertCheck.setChecked(true);
        // Only the checkbox and its askExpertFtue hint are hidden. submitQuestion still reads the
        // box, so a box checked from the intent still sends ALLDOCTORS.
        if(!TextUtils.isEmpty(sessionId)) {
            askExpertCheck.setVisibility(View.GONE);
            askExpertFtue.setVisibility(View.GONE);
        }

        // By now questionText holds the saved draft if there is one, otherwise the intent's text.
        // setupKids relies on intentKidId and isQueryForSelf already being read from the intent.
        setupButtons();
        setupQuestionInput();
        setupKids();
        hideCategoryViews();

        // Tapping anywhere in the ask layout moves focus to the text field and opens the keyboard.
        askLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionInput.requestFocus();
                KeyboardUtils.showCurrentFocusKeyboard(NewQuestionsActivity.this);
            }
        });
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Storing the question text for future
        if(!isEdit && !questionPosted){
            // The text is stored collapsed, so "a\r\nb  c" is saved as "a\nb c".
            prefs.setSavedThreadDraft(collapseWhitespace(questionInput.getText().toString()));
        }
    }

    private void hideCategoryViews() {
        chooseCategoryText.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
    }


    /**
     * Kids come sorted from kidHandler. The isFlagged marks set here tell the adapter which kid
     * starts selected.
     */
    private void setupKids() {
        ArrayList<Kid> kids = MainApplication.getInstance().data.kidHandler.getSortedKids();
        boolean kidsOnly = MainApplication.getInstance().data.kidHandler.hasExpectingKid();
        // A single kid in kids-only mode is preselected and the kid selector hidden
        if (kids.size() == 1 && kidsOnly) {
            kidsList.setVisibility(View.GONE);
            kidId = kids.get(0).kidId;
            return;
        }


        //Flag the kid passed in the intent
        for(Kid kid: kids) {
            // Every kid's flag is reset here, so only the intent's kid stays flagged. If no kid
            // matches intentKidId, none is flagged and kidId stays null, and the done button then
            // rejects the post.
            if (intentKidId != null && kid.kidId.equals(intentKidId)) {
                kid.isFlagged = true;
                kidId = intentKidId;
            } else kid.isFlagged = false;
        }

        //Without a kid from the intent, select the first kid
        if(intentKidId == null)
        {
            kids.get(0).isFlagged=true;
            kidId = kids.get(0).kidId;

        }

        // The adapter gets the kids-only mode and the intent's self flag so it can show the self
        // option accordingly.
        kidAdapter = new KidSelectorAdapter(NewQuestionsActivity.this, kids, kidsOnly, isQueryForSelf);


        // Each callback redraws the row to move the highlight. onItemClick always clears the self
        // flag, while onItemClickWithFlag takes the self flag from the adapter.
        kidAdapter.setClickListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClick(View itemView, String KidId) {
                kidAdapter.notifyDataSetChanged();
                kidId = KidId;
                isQueryForSelf = false;
            }

            @Override
            public void onItemClickWithFlag(View itemView, String KidId, boolean IsQueryForSelf) {
                kidAdapter.notifyDataSetChanged();
                kidId = KidId;
                isQueryForSelf = IsQueryForSelf;
            }
        });
        kidsList.setAdapter(kidAdapter);

    }

    private void setupQuestionInput()
    {

        // While a finger is down on the field, the parent is told not to intercept, so dragging
        // scrolls the text and not the outer ScrollView. The lock is released on ACTION_UP.
        // Returning false lets the EditText still handle the touch itself.
        questionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.new_question_QuestionText) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        // The text is set before the watcher is added, so restoring a draft does not start a
        // suggestion search.
        questionInput.setText(questionText);
        // Places the cursor after the last character.
        questionInput.setSelection(questionInput.getText().length());
        questionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                // Each change searches with the trimmed text, page 0 and limit 5. Input that
                // StringUtils.isEmpty rejects clears the suggestions through an empty card list.
                if (!StringUtils.isEmpty(query))
                    searchSuggestions(query, 0, 5);
                else
                {
                    ArrayList<SearchCardObject> cards = new ArrayList<>();
                    showSuggestions(cards);
                }
            }
        });
        // The screen opens with the keyboard hidden and nothing focused, until the user taps the
        // ask layout or the field.
        KeyboardUtils.hideKeyboard(this);
        questionInput.clearFocus();
    }

    private void setupButtons() {
        // This is the same view as doneButton, looked up again by id.
        View done = findViewById(R.id.new_question_done);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the user id and the current field text, embedded as is in a JSON-shaped
                // string.
                String postdata = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"body\":\"" + ((EditText) findViewById(R.id.new_question_QuestionText)).getText().toString() + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.NewQuestions.cancel, "Params", postdata);

                analyticsController.logEvent(AppState.Event.NEW_QUESTION_CANCEL);

                // finish still leads to onPause, which keeps the text as a draft when not editing.
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks less than 1000 ms apart are ignored. For example, with the last accepted
                // click at 5000 ms, a click at 5600 ms returns (600 < 1000), while one at 6100 ms
                // goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (kidId == null){
                    KeyboardUtils.hideKeyboard(NewQuestionsActivity.this);
                    ToastMain.showToast("This should never happen, No kid found");
                    return;
                }

                // The expert choice is recorded before submitting, even if postQuestion then stops
                // on the network or length check.
                userSessionHandler.markAskedExpertQuestion(askExpertCheck.isChecked());
                submitQuestion();
            }
        });
        ftueCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askExpertFtue.setVisibility(View.GONE);
            }
        });
    }

    private void submitQuestion()
    {
        // postQuestion's early returns leave this flag false, so the user can fix the text or
        // connection and press done again.
        if (isQuestionSent) return;
        // The live field is read here, not questionText, and whitespace is collapsed before the
        // length check and the post.
        questionText = ((EditText) findViewById(R.id.new_question_QuestionText)).getText().toString();
        questionText = collapseWhitespace(questionText);

        isAnonymous = anonymousCheck.isChecked();

        boolean askExpert = askExpertCheck.isChecked();
        // The list always holds exactly one label: ALLDOCTORS when the box is checked, otherwise
        // NONE.
        ArrayList<String> applicableExpertTypes = new ArrayList<>();
        if(askExpert)
            applicableExpertTypes.add(Expert_Types.ALLDOCTORS.getLabel());
        else
            applicableExpertTypes.add(Expert_Types.NONE.getLabel());

        postQuestion(questionText, MainApplication.getInstance().data.userMain.getUserId(), isAnonymous, applicableExpertTypes);
    }

    /**
     * Each run of CR/LF characters becomes one newline, and each run of spaces becomes one space.
     * For example, "hi\r\n\nthere   now" becomes "hi\nthere now". Tabs are left as they are.
     */
    private static String collapseWhitespace(String s) {
        return s.replaceAll("[\r\n]+","\n").replaceAll("( )+"," ");
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, a screen-view hit is sent when a tracker exists.
        if (tracker != null) {
            Log.i("NEW_QUESTIONS_ACTIVITY", "Setting screen name");
            tracker.setScreenName("NEW_QUESTIONS_ACTIVITY");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops early when checkInternetDialog reports no connection or the text is too short, leaving
     * the screen editable. Otherwise it locks the controls and sends one request.
     */
    private void postQuestion(String full, String asker, Boolean anonymous, List<String> applicableExpertTypes) {

        if (!(DialogUtils.checkInternetDialog(this)))
            return;

        // Counted after trimming: 14 characters are rejected, while 15 are accepted. The warning
        // closes itself after 3000 ms.
        if (full.trim().length() < 15) {
            TSDialog dialog = DialogUtils.showLoadingDialog(this, "This question needs more detail. Please ask a question with more than 15 characters.", false);
            dialog.show();
            dialog.dismissAfterDelay(3000);
            return;
        }
        // From here the done button reads as processing and is not clickable, and cancel and the
        // text field are disabled. Only the failure paths leave, by finishing, so these never get
        // turned back on here.
        ViewGroup.LayoutParams lp = doneButton.getLayoutParams();
        // The button width switches to wrap content with centred text before the processing label
        // is shown.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        doneButton.setLayoutParams(lp);
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setText(R.string.ask_action_processing);
        doneButton.setClickable(false);
        cancelButton.setEnabled(false);
        findViewById(R.id.new_question_QuestionText).setEnabled(false);

        String url = Router.Thread.threadUrl();

        // kidId and isQueryForSelf come from the kid selector, and category from the intent. tags
        // is always sent as an empty array.
        JSONObject body = new JSONObject();
        try {
            body.put("body", full);
            body.put("kidId", kidId);
            body.put("isQueryForSelf", isQueryForSelf);
            JSONArray categories = new JSONArray();
            // With no category, an empty categories array is still sent.
            if(category!=null) {
                categories.put(category);
            }


            body.put("categories", categories);
            body.put("tags", new JSONArray());
            // sessionId is added only when the intent supplied one.
            if(sessionId!=null)
                body.put("sessionId",sessionId);

            // An edit sends the existing thread id. A new question also sends the asker and builds
            // an id from the current millisecond time and the asker, so time 1000 and asker "u1"
            // give "1000-u1".
            if (isEdit) {
                body.put("threadId", editThreadId);
            } else {
                body.put("asker", asker);
                body.put("threadId", System.currentTimeMillis() + "-" + asker);
            }

            body.put("isAnonymous", anonymous);
            // This is always true for calls from submitQuestion, which passes one label.
            if(applicableExpertTypes != null && !applicableExpertTypes.isEmpty())
            {
                JSONArray expertTypes = new JSONArray();
                for(String applicableExpertType : applicableExpertTypes)
                {
                    expertTypes.put(applicableExpertType);
                }
                body.put("applicableExpertTypes", expertTypes);
            }

            // Edits use POST and new questions use PUT, both to the same thread URL.
            int method = isEdit?Request.Method.POST:Request.Method.PUT;
            body = JSONUtils.sanitize(body);

            Logg.logDebug("NEW_QUESTIONS_ACTIVITY",body.toString());
            // The final argument is the message passed to sendRequest with the error listener.
            MainApplication.getInstance().sendRequest(method, url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The status is compared case-insensitively, so "Success" also counts.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            Logg.logDebug("sendNewQuestion success", response.toString());
                            JSONObject resultJson = response.getJSONObject("result");
                            ThreadObject thread = ThreadObject.fromJSON(resultJson);
                            // threadId falls back to an empty string when the result lacks it.
                            // That value is what is handed to ThreadDetailActivity and the caller.
                            String threadId = resultJson.has("threadId")?resultJson.getString("threadId"):"";

                            // Badge Popup Stuff
                            PopupData popup = null;
                            // A popupContent object is turned into badge popup data. Whether it
                            // existed is passed on in the created-thread broadcast and the detail
                            // intent.
                            if (resultJson.has("popupContent")) {
                                popup = PopupData.fromJson(resultJson.getJSONObject("popupContent"));
                                PopupData.setupBadgePopup(popup);
                            }
                            LocalBroadcastHandler.sendAction(LocalBroadcastHandler.UPDATE_PROFILE);

                            // The analytics values come from the parsed thread, not from the
                            // request body. isExpertQuestion follows
                            // Expert_Types.containsExpertType on the returned types.
                            Map<String, Object> online_question_asked = new HashMap<>();
                            online_question_asked.put("threadId", thread.threadId);
                            online_question_asked.put("asker", thread.asker);
                            online_question_asked.put("isEdit", isEdit);
                            online_question_asked.put("sessionId", thread.sessionId);
                            online_question_asked.put("isAnonymous", thread.isAskerAnonymous);
                            if (Expert_Types.containsExpertType(thread.applicableExpertTypes))
                                online_question_asked.put("isExpertQuestion", true);
                            else
                                online_question_asked.put("isExpertQuestion", false);
                            FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.askSuccess, online_question_asked);
                            // New question path: it broadcasts the new thread, opens its detail
                            // screen, and returns RESULT_OK with done and threadId.
                            if(!isEdit) {
                                Broadcaster.broadcastThreadUpdate(thread,popup != null);
                                Intent intent = new Intent(NewQuestionsActivity.this, ThreadDetailActivity.class);
                                intent.putExtra("threadId", threadId);
                                intent.putExtra("INTENT_POPUP", popup);
                                intent.putExtra("callingFeature", "NewQuestionA");
                                // Opened with NEW_TASK and CLEAR_TOP under request code 4001,
                                // though this activity finishes right after starting it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 4001);
                                Intent forumI = new Intent();
                                forumI.putExtra("done", true);
                                forumI.putExtra("threadId", threadId);
                                setResult(RESULT_OK, forumI);
                                // The draft is cleared and questionPosted set before finish, so
                                // the onPause triggered by finish does not save the text again.
                                prefs.setSavedThreadDraft("");
                                questionPosted = true;

                                finish();
                            }
                            else {
                                // Edit path: it broadcasts the new body and kid for editThreadId
                                // and returns them with result code 2023.
                                Broadcaster.broadcastQuestionUpdate(editThreadId, full, kidId);

                                Intent i = new Intent();
                                i.putExtra("done", true);
                                i.putExtra("threadId", editThreadId);
                                i.putExtra("threadBody",full);
                                i.putExtra("kidId",kidId);
                                setResult(2023, i);
                                finish();
                            }
                        } else {
                            // Any status other than success shows a toast and closes the screen,
                            // dropping the typed text unless onPause saves it as a draft.
                            Logg.logDebug("sendNewQuestion failure", response.toString());
                            ToastMain.showToast("sendNewQuestion failed");
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network or server error also toasts and finishes. The onPause that follows
                    // still stores the draft for a new question.
                    Logg.logDebug("SERVER ERROR", volleyError.getLocalizedMessage() + "");
                    ToastMain.showToast("sendNewQuestion failed");
                    finish();
                }
            },"Unable to post question");

            // Reached only after sendRequest returns. A JSONException while building the body
            // skips it.
            isQuestionSent = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a GET to the forum search route with the given query, page and limit, and shows the
     * response's thread suggestions.
     */
    private void searchSuggestions(final String query, int page, int limit) {

        if (StringUtils.isEmpty(query))
            return;

        String ftsUrl = Router.Search.forum(query, limit, page);
        // Cancelling the previous Volley request stops its response from being delivered, so only
        // the newest query can fill the list.
        if(searchRequest!=null) searchRequest.cancel();
        searchRequest = MainApplication.getInstance().sendRequest(Request.Method.GET, ftsUrl, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug("RESPONSE", response.toString());
                String filter = query;

                if (filter == null) {
                    return;
                }
                try {
                    // The cards are read from result.searchCards.
                    ArrayList<SearchCardObject> cards = SearchCardObject.listFromJson(response.getJSONObject("result").getJSONArray("searchCards"));
                    showSuggestions(cards);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            // Failures are ignored, so the previous suggestions stay on screen.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, "global search failed....!");

    }

    /**
     * An empty card list, as sent when the field is cleared, hides the suggestion area.
     */
    void showSuggestions(ArrayList<SearchCardObject> cards) {
        List<ThreadObject> kIdeaThreads = null;

        for (SearchCardObject card : cards) {
            // When several cards have type "thread", the last one's threads are used.
            if (card.type.equals("thread")) {
                kIdeaThreads = card.threads;
            }
        }
        if (kIdeaThreads == null || kIdeaThreads.size() == 0) {
            relatedQuestions.setVisibility(View.GONE);
            return;
        }

        relatedQuestions.setVisibility(View.VISIBLE);
        // Old rows are removed first, so each response replaces the list and does not append to
        // it.
        relatedQuestions.removeAllViews();
        for (ThreadObject o : kIdeaThreads) {
            View item = SuggestedQuestionViewBuilder2.inflateSuggestedItem(NewQuestionsActivity.this,"SuggestedQuestions");
            SuggestedQuestionViewBuilder2.ViewHolder vh = (SuggestedQuestionViewBuilder2.ViewHolder) item.getTag();
            vh.bindNewQuestion(o);
            relatedQuestions.addView(item);
        }
    }

    @Override
    public void onBackPressed() {

        // The back handler finishes the screen first, then logs. It uses the questionText field,
        // which holds the text loaded at start or set at the last submit, not necessarily the live
        // field.
        super.onBackPressed();
        String postdata = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"body\":\"" + questionText + "\"}";
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.NewQuestions.back, "Params", postdata);


    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NEW_QUESTION_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.NEW_QUESTION);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }


    /**
     * Builds and reads the intents for this screen. build and parseIntent share these key
     * constants, so a key must be changed in both together.
     */
    public static class IntentBuilder {
        public static String threadIdKey = "threadId";
        public static String categoriesKey = "categories";
        public static String kidIdKey = "kidId";
        public static String isEditKey = "isEdit";
        public static String questionTextKey = "questionText";
        public static String expertTypesKey = "applicableExpertTypes";
        public static String isSelfKey = "isSelf";
        public static String isAnonymousKey = "isAnonymous";
        public static String sessionIdKey = "sessionId";

        /**
         * Holds the defaults the activity sees for any extra that is missing.
         */
        public static class IntentData {
            public String threadId = null;
            public ArrayList<String> categories = new ArrayList<>();
            public String kidId = null;
            public boolean isEdit = false;
            public String questionText;
            public ArrayList<String> expertTypes = new ArrayList<>();
            public boolean isSelf = false;
            public boolean isAnonymous = false;
            public String sessionId = null;
        }

        IntentData intentData = new IntentData();

        public IntentBuilder setThreadId(String threadId) {
            intentData.threadId = threadId;
            return this;
        }

        /**
         * Appends to the current list, and a null argument is ignored.
         */
        public IntentBuilder setCategories(List<String> categories) {
            if (categories != null)
                intentData.categories.addAll(categories);
            return this;
        }

        public IntentBuilder setKidId(String kidId) {
            intentData.kidId = kidId;
            return this;
        }

        public IntentBuilder setEdit(boolean isEdit) {
            intentData.isEdit = isEdit;
            return this;
        }

        public IntentBuilder setQuestionText(String questionText) {
            intentData.questionText = questionText;
            return this;
        }

        /**
         * Replaces the list. Passing null means the extra is not written at all.
         */
        public IntentBuilder setExpertTypes(ArrayList<String> expertTypes) {
            intentData.expertTypes = expertTypes;
            return this;
        }

        public IntentBuilder setSelf(boolean self) {
            intentData.isSelf = self;
            return this;
        }
        public IntentBuilder setAnonymous(boolean anonymous) {
            intentData.isAnonymous = anonymous;
            return this;
        }
        public IntentBuilder setSessionId(String sessionId) {
            intentData.sessionId = sessionId;
            return this;
        }

        /**
         * The three boolean extras are always written. Each other extra is written only when
         * non-null, and categories is always non-null unless replaced.
         */
        public Intent build(Context c) {
            Intent i = new Intent(c, NewQuestionsActivity.class);
            if (intentData.categories != null)
                i.putExtra(categoriesKey, intentData.categories);
            if (intentData.threadId != null)
                i.putExtra(threadIdKey, intentData.threadId);
            if (intentData.kidId != null)
                i.putExtra(kidIdKey, intentData.kidId);

            i.putExtra(isEditKey, intentData.isEdit);
            i.putExtra(isSelfKey, intentData.isSelf);

            if (intentData.questionText != null)
                i.putExtra(questionTextKey, intentData.questionText);

            if (intentData.expertTypes != null)
                i.putExtra(expertTypesKey, intentData.expertTypes);
            if(intentData.sessionId!=null)
                i.putExtra(sessionIdKey,intentData.sessionId);
            i.putExtra(isAnonymousKey,intentData.isAnonymous);

            return i;
        }

        /**
         * Extras that are absent keep the IntentData defaults. A present key overwrites the
         * default even if its stored value is null.
         */
        public static IntentData parseIntent(Intent i) {
            IntentData iData = new IntentData();

            if (i.hasExtra(threadIdKey)) {
                iData.threadId = i.getStringExtra(threadIdKey);
            }
            if (i.hasExtra(kidIdKey)) {
                iData.kidId = i.getStringExtra(kidIdKey);
            }
            if (i.hasExtra(isEditKey)) {
                iData.isEdit = i.getBooleanExtra(isEditKey, false);
            }
            if (i.hasExtra(categoriesKey)) {
                iData.categories = i.getStringArrayListExtra(categoriesKey);
            }
            if (i.hasExtra(questionTextKey)) {
                iData.questionText = i.getStringExtra(questionTextKey);
            }

            if (i.hasExtra(expertTypesKey)) {
                iData.expertTypes = i.getStringArrayListExtra(expertTypesKey);
            }
            if (i.hasExtra(isSelfKey)) {
                iData.isSelf = i.getBooleanExtra(isSelfKey, false);
            }
            if(i.hasExtra(isAnonymousKey)) {
                iData.isAnonymous = i.getBooleanExtra(isAnonymousKey,false);
            }

            if(i.hasExtra(sessionIdKey)) {
                iData.sessionId = i.getStringExtra(sessionIdKey);
            }
            return iData;
        }

    }


    /**
     * Sends local broadcasts so other forum screens can reflect a new or edited question.
     */
    static class Broadcaster {

        /**
         * The new thread is wrapped as a forum feed item, with feedId set to the thread id. popup
         * says whether the response carried badge popup content.
         */
        static void broadcastThreadUpdate(ThreadObject thread, boolean popup) {
            ForumFeedDataObject obj = new ForumFeedDataObject();
            obj.thread = thread;
            obj.feedId = thread.threadId;
            obj.type = "forum";

            LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.threadCreated(obj,popup).toIntent());
        }

        /**
         * Only the id, new body and kid are broadcast for an edit, not a full thread object.
         */
        static void broadcastQuestionUpdate(String threadId, String body, String kidId) {
            LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.threadEdited(threadId, body, kidId).toIntent());
        }
    }

}
