/*
 * Drives the screen for composing or editing a poll post: a question typed into the inherited et
 * field and up to four answer fields. onCreate runs in a fixed order: set the layout, load intent
 * data, copy edit-mode options, attach watchers, then refill stored text, so the refilling passes
 * through the watchers. Each text watcher and each cross button keeps a has-flag in step with its
 * field and refreshes the send button. The flags, not the raw text, decide canSubmit, the
 * validation message and whether leaving needs a discard prompt. submit builds a PostObject with a
 * PollObject attached and hands it to PostUploadController.
 */
package com.valrenia.core.modules.posts.post_creation.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.BindView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.PostUploadController;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.modules.posts.posts_polls.Model.PollOptionObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class CreatePollPostActivity extends PostCreationBaseActivity {

    /**
     * Tells the shared GenericTextWatcher which field it watches, and so which has-flag and cross
     * button it updates.
     */
    enum TextWatcherViewType {
        OPTION1, OPTION2, OPTION3,OPTION4,TITLE
    }

    @BindView(R.id.ll_scroll)
    ScrollView ll_scroll;
    @BindView(R.id.cross_1)
    View cross1;
    @BindView(R.id.cross_2)
    View cross2;
    @BindView(R.id.cross_3)
    View cross3;
    @BindView(R.id.cross_4)
    View cross4;
    @BindView(R.id.option_1)
    EditText option_1;
    @BindView(R.id.option_2)
    EditText option_2;
    @BindView(R.id.option_3)
    EditText option_3;
    @BindView(R.id.option_4)
    EditText option_4;


    /**
     * Filled only in edit mode, from the intent's poll options; it stays null when creating, which
     * makes resetState return at once.
     */
    ArrayList<PollOptionObject> pollOptions;

    int layoutId = R.layout.activity_new_poll;

    /**
     * Each flag is true while its field holds text that is non-blank after trimming; countOptions,
     * canSubmit, exitScreen and getValidationMessage read these flags instead of the EditTexts.
     */
    boolean hasTitle = false;
    boolean hasOption1 = false;
    boolean hasOption2 = false;
    boolean hasOption3 = false;
    boolean hasOption4 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(R.layout.activity_new_poll);

        loadIntentData(savedInstanceState);
        initEditState();
        initViews();
        // resetState runs after initViews, so its setText calls on the option fields go through
        // the watchers attached there and update flags and cross visibility.
        resetState();
        // Sets the send button's first state from the flags just restored.
        updateSendButton();

    }


    @Override
    protected void initViews() {
        option_1.addTextChangedListener(new GenericTextWatcher(TextWatcherViewType.OPTION1));
        option_2.addTextChangedListener(new GenericTextWatcher(TextWatcherViewType.OPTION2));
        option_3.addTextChangedListener(new GenericTextWatcher(TextWatcherViewType.OPTION3));
        option_4.addTextChangedListener(new GenericTextWatcher(TextWatcherViewType.OPTION4));
        et.addTextChangedListener(new GenericTextWatcher(TextWatcherViewType.TITLE));
        // Returning false lets the scroll view still handle the touch while the keyboard is
        // dismissed.
        ll_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        ll_scroll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.setCursorVisible(true);
                // Allows ancestor views to intercept this gesture again; returning false keeps the
                // field's default touch handling.
                et.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Each cross logs a remove event tagged edit or create, clears its flag, then empties the
        // field; the empty text fires the watcher, which hides the cross and refreshes the send
        // button.
        cross1.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(isEditMode){
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.editRemoveOption);
                }
                else {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.createRemoveOption);
                }
                hasOption1 = false;
                option_1.setText("");
            }
        });
        cross2.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(isEditMode){
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.editRemoveOption);
                }
                else {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.createRemoveOption);
                }
                hasOption2 = false;
                option_2.setText("");
            }
        });
        cross3.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(isEditMode){
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.editRemoveOption);
                }
                else {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.createRemoveOption);
                }
                hasOption3 = false;
                option_3.setText("");
            }
        });
        cross4.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(isEditMode){
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.editRemoveOption);
                }
                else {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.createRemoveOption);
                }
                hasOption4 = false;
                option_4.setText("");
            }
        });
    }

    @Override
    protected void submit() {
        // Returns early when the connectivity check fails; any prompt comes from DialogUtils.
        if (!DialogUtils.checkInternetDialog(CreatePollPostActivity.this)) {
            return;
        }
        if (!canSubmit()) {
            ToastMain.showToast("", "Please fill in all the details of the poll");
            return;
        }

        styleSendButton(true);
        // The callback body is empty and the activity finishes with RESULT_OK right after the
        // upload starts, so the result given to the caller does not reflect whether the upload
        // succeeded.
        PostUploadController.getInstance().uploadPost(buildPostObject(), null, isEditMode, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean success) {

            }
        });
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns whether the current poll can be submitted.
     */
    @Override
    protected boolean canSubmit() {

        // Needs the question flag and at least two option flags in any slots; for example question
        // plus options 1 and 4 counts 2 and passes, while question plus option 2 alone counts 1
        // and fails.
        return hasTwoOptions() && hasTitle;
    }

    @Override
    protected void exitScreen() {
        // The create back-press event is logged in both create and edit mode.
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Post.Polls.createBackPressed);
        // With nothing entered the screen closes at once with RESULT_CANCELED; in edit mode
        // hasTitle starts true, so the discard prompt appears unless the question was cleared.
        if(!hasAnyOption() && !hasTitle)
        {
            this.setResult(RESULT_CANCELED);
            finish();
        }
        else {
                DialogUtils.showDiscardDialog(CreatePollPostActivity
                        .this, "Are you sure you want to discard this poll?", new DialogUtils.DialogUtilsBinaryCallback() {
                    @Override
                    public void onPositive() {
                        CreatePollPostActivity.this.setResult(RESULT_CANCELED);
                        finish();
                    }

                    // Declining leaves the user on the screen with all input kept.
                    @Override
                    public void onNegative() {

                    }
                });
            }
    }

    @Override
    protected void resetState() {
        super.fillEditText();
        // Nothing to restore when creating, or when the edited poll had no options.
        if(pollOptions == null || pollOptions.size() == 0 ){
            return;
        }
        // Options are matched by their stored ids, so each returns to its original slot; ids other
        // than option1 to option4 are skipped.
        for(PollOptionObject option : pollOptions){
            switch (option.optionId){
                case "option1":
                    hasOption1 = true;
                    option_1.setText(option.optionName);
                    cross1.setVisibility(View.VISIBLE);
                    break;
                case "option2":
                    hasOption2 = true;
                    option_2.setText(option.optionName);
                    cross2.setVisibility(View.VISIBLE);
                    break;
                case "option3":
                    hasOption3 = true;
                    option_3.setText(option.optionName);
                    cross3.setVisibility(View.VISIBLE);
                    break;
                case "option4":
                    hasOption4 = true;
                    option_4.setText(option.optionName);
                    cross4.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    protected PostObject buildPostObject() {

        PostObject po = super.createPostObject(PostCreationBaseActivity.CreationType.POLL);
        po.poll = buildPoll();
        // Copies the post id onto the poll so the uploaded poll carries its parent post's id.
        po.poll.postId = po.postId;
        return po;
    }


    private void initEditState() {
        // An existing poll counts as already having a question, so hasTitle is set true before any
        // text watcher has run.
        if (intentData.action.equals(IntentBuilder.IntentData.Action.EDIT)) {
            pollOptions = new ArrayList<>();
            if(intentData.pollOptions != null && intentData.pollOptions.size() > 0){
                pollOptions.addAll(intentData.pollOptions);
            }
            hasTitle = true;
        }
    }

    /**
     * Moves focus from the question field to the scroll view, removing the cursor, before
     * KeyboardUtils is asked to hide the keyboard for et.
     */
    private void hideKeyboard() {
        et.clearFocus();
        ll_scroll.requestFocus();
        KeyboardUtils.hideKeyboard(this, et);
    }


    private PollObject buildPoll() {
        PollObject po = new PollObject();
        // The id is "poll-" followed by the current time in milliseconds and then the user id,
        // joined with no separator.
        po.pollId = "poll-" + System.currentTimeMillis() + MainApplication.getInstance().data.userMain.getUserId();
        po.options = new ArrayList<>();

        // A slot is sent only when its flag is set and its text is non-empty; ids keep the slot
        // names, so with slots 1 and 3 filled the list holds option1 and option3 and no option2.
        if (hasOption1 && !StringUtils.isEmpty(option_1.getText().toString())) {
            PollOptionObject opt = new PollOptionObject();
            opt.optionId = "option1";
            opt.optionName = option_1.getText().toString();
            po.options.add(opt);
        }

        if (hasOption2 && !StringUtils.isEmpty(option_2.getText().toString())) {
            PollOptionObject opt = new PollOptionObject();
            opt.optionId = "option2";
            opt.optionName = option_2.getText().toString();
            po.options.add(opt);
        }

        if (hasOption3 && !StringUtils.isEmpty(option_3.getText().toString())) {
            PollOptionObject opt = new PollOptionObject();
            opt.optionId = "option3";
            opt.optionName = option_3.getText().toString();
            po.options.add(opt);
        }

        if (hasOption4 && !StringUtils.isEmpty(option_4.getText().toString())) {
            PollOptionObject opt = new PollOptionObject();
            opt.optionId = "option4";
            opt.optionName = option_4.getText().toString();
            po.options.add(opt);
        }

        return po;
    }

    private class GenericTextWatcher implements TextWatcher {

        private GenericTextWatcher(TextWatcherViewType type) {
            this.viewType = type;
        }

        private TextWatcherViewType viewType;

        public void afterTextChanged(Editable charSequence) {

            // Text that is null or blank after trimming, such as three spaces, clears the flag and
            // hides the cross; anything else sets the flag and shows the cross. The title has no
            // cross, only its flag.
            switch (viewType) {
                case OPTION1:
                    if (charSequence != null && !"".equals(charSequence.toString().trim())) {
                        hasOption1 = true;
                        cross1.setVisibility(View.VISIBLE);
                    } else {
                        hasOption1 = false;
                        cross1.setVisibility(View.GONE);
                    }
                    break;
                case OPTION2:
                    if (charSequence != null && !"".equals(charSequence.toString().trim())) {
                        hasOption2 = true;
                        cross2.setVisibility(View.VISIBLE);
                    } else {
                        hasOption2 = false;
                        cross2.setVisibility(View.GONE);
                    }
                    break;
                case OPTION3:
                    if (charSequence != null && !"".equals(charSequence.toString().trim())) {
                        hasOption3 = true;
                        cross3.setVisibility(View.VISIBLE);
                    } else {
                        hasOption3 = false;
                        cross3.setVisibility(View.GONE);
                    }
                    break;
                case OPTION4:
                    if (charSequence != null && !"".equals(charSequence.toString().trim())) {
                        hasOption4 = true;
                        cross4.setVisibility(View.VISIBLE);
                    } else {
                        hasOption4 = false;
                        cross4.setVisibility(View.GONE);
                    }
                    break;
                case TITLE:
                    if (charSequence != null && !"".equals(charSequence.toString().trim())) {
                        hasTitle = true;
                    } else {
                        hasTitle = false;
                    }
                    break;
            }

            // Runs after every edit to any watched field, so the send button follows the current
            // flags.
            updateSendButton();
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    private boolean hasAnyOption() {
        // Both helpers rely on countOptions, which counts set flags only and never reads the text
        // itself.
        return countOptions() >= 1;
    }

    private boolean hasTwoOptions() {
        return countOptions() >= 2;
    }

    private int countOptions() {
        int counter = 0;

        if (hasOption1) { counter++; }
        if (hasOption2) { counter++; }
        if (hasOption3) { counter++; }
        if (hasOption4) { counter++; }


        return counter;
    }

    @Override
    protected String getValidationMessage() {
        // Checks run in order, so a missing question is reported before missing options; the last
        // message is returned only when both checks pass.
        if (!hasTitle) {
            return "Please enter the question";
        }

        if (!hasTwoOptions()) {
            return "Please enter at least two options ";
        }

        return "Please fill in the details of this poll";
    }

}
