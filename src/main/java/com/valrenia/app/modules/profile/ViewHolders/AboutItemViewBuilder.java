/*
 * Shows one editable row of the user's own about details and writes changes back. bindInput picks
 * one of five renderers, each of which reads the global userMain record. When the value exists,
 * the row shows a static title and value; otherwise it shows a prompt or a text field for entering
 * it. Dates come from a date picker and the spouse name from the inline text field, while city and
 * phone hand off to a location picker and a phone verification activity. Saved values are written
 * to userMain, persisted with saveToPrefs and sent through ProfileNetworkers, whose success
 * callback rebinds the row.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.networkers.ProfileNetworkers;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.referralscreens.PhoneVerificationActivity;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Controllers.LocationController;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AboutItemViewBuilder extends RecyclerView.ViewHolder{
    static int layoutRes = R.layout.item_about_selfprofile;

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.text_input_submit)
    View text_input_submit;
    @BindView(R.id.dialog_input)
    TextView dialog_input;
    @BindView(R.id.text_input)
    EditText text_input;
    @BindView(R.id.content_static_title)
    TextView content_static_title;
    @BindView(R.id.content_static_information)
    TextView content_static_information;
    @BindView(R.id.divider)
    View divider;

    /**
     * Holds the same view that was passed to super; this field hides the superclass's itemView and
     * is the one the bind methods use.
     */
    View itemView;
    /**
     * Used to show the date dialog, to control the keyboard and to start other activities.
     */
    Activity activity;
    /**
     * Selects both the renderer in bindInput and the field sent to ProfileNetworkers; HUSBAND_NAME
     * serves the spouse name whichever gender the user is.
     */
    public enum InputType {
        BIRTHDAY, ANNIVERSARY, HUSBAND_NAME, ADDRESS, PHONE_NUMBER;
    }

    public AboutItemViewBuilder(Activity activity,View itemView){
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this,this.itemView);
    }

    /**
     * Makes the row visible whatever its earlier state, then hands off to the matching renderer.
     * sendDetail's success callback also calls it to redraw the row after a save.
     */
    public void bindInput(InputType inputType) {
        itemView.setVisibility(View.VISIBLE);
        switch (inputType) {
            case BIRTHDAY:
                bindBirthday();
                break;
            case ANNIVERSARY:
                bindAnniversary();
                break;
            case HUSBAND_NAME:
                bindSpouseName();
                break;
            case ADDRESS:
                bindAddress();
                break;
            case PHONE_NUMBER:
                bindPhone();
                break;
        }
    }

    /**
     * With a stored birthday, a tap anywhere on the row opens the picker. Without one, only the
     * prompt text opens it, and that tap is logged as an edit.
     */
    private void bindBirthday(){
        icon.setImageResource(R.drawable.about_birthday);
        if(hasBirthday()) {
            content_static_information.setVisibility(View.VISIBLE);
            content_static_title.setVisibility(View.VISIBLE);
            content_static_title.setText("I celebrate my birthday on");
            // inputtedBirthday holds the epoch millis stored by showDatePicker; the empty-string
            // prefix makes the shown text a String.
            content_static_information.setText(""+DateUtils.formatDayMonthYear(MainApplication.getInstance().data.userMain.inputtedBirthday));
            text_input.setVisibility(View.GONE);
            dialog_input.setVisibility(View.GONE);
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showDatePicker(InputType.BIRTHDAY);
                }
            });
        }else{
            dialog_input.setVisibility(View.VISIBLE);
            dialog_input.setText("I celebrate my birthday on");
            dialog_input.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.aboutEdit,"Attribute","birthday");
                    showDatePicker(InputType.BIRTHDAY);
                }
            });
            text_input.setVisibility(View.GONE);
            content_static_information.setVisibility(View.GONE);
            content_static_title.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors bindBirthday, except that the edit event is logged when a stored date is tapped
     * rather than on the prompt.
     */
    private void bindAnniversary(){
        icon.setImageResource(R.drawable.about_anniversary);
        if(hasAnniversary()) {
            content_static_title.setText("I got married on");
            content_static_information.setText(""+DateUtils.formatDayMonthYear(MainApplication.getInstance().data.userMain.inputtedDOM));
            content_static_information.setVisibility(View.VISIBLE);
            content_static_title.setVisibility(View.VISIBLE);
            text_input.setVisibility(View.GONE);
            dialog_input.setVisibility(View.GONE);
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.aboutEdit,"Attribute","anniversary");
                    showDatePicker(InputType.ANNIVERSARY);
                }
            });
        }else{
            dialog_input.setVisibility(View.VISIBLE);
            dialog_input.setText("I got married on");
            dialog_input.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showDatePicker(InputType.ANNIVERSARY);
                }
            });
            text_input.setVisibility(View.GONE);
            content_static_information.setVisibility(View.GONE);
            content_static_title.setVisibility(View.GONE);
        }
    }

    private void bindSpouseName(){
        // The icon and wording follow isMale: a male user is asked about a wife, any other user
        // about a husband.
        icon.setImageResource(MainApplication.getInstance().data.userMain.isMale ? R.drawable.about_wife : R.drawable.about_husband);
        // This listener is replaced in the empty-name branch by one that ignores blank input. When
        // a name is present it stays and also ignores blank input.
        text_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if(text_input.getText().toString().trim().equals(""))
                        return true;
                    saveSpouseName();
                    return true;
                }
                return false;
            }
        });

        // With a stored name the row first shows it as static text. Tapping switches to edit mode
        // with the current name as the hint, opens the keyboard and shows and wires the submit
        // button directly, so the text watcher is not needed here and is removed.
        if(hasSpouseName()){
            content_static_information.setVisibility(View.VISIBLE);
            text_input_submit.setVisibility(View.GONE);
            content_static_title.setVisibility(View.VISIBLE);
            content_static_information.setText(MainApplication.getInstance().data.userMain.inputtedSpouseName);
            content_static_title.setText("My "+(MainApplication.getInstance().data.userMain.isMale ? "wife" : "husband")+" is called");
            text_input.setVisibility(View.GONE);
            dialog_input.setVisibility(View.GONE);
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.aboutEdit,"Attribute","spouseName");
                    text_input.setVisibility(View.VISIBLE);
                    text_input.setHint(MainApplication.getInstance().data.userMain.inputtedSpouseName);
                    dialog_input.setVisibility(View.GONE);
                    content_static_information.setVisibility(View.GONE);
                    content_static_title.setVisibility(View.GONE);
                    text_input.requestFocus();
                    KeyboardUtils.showCurrentFocusKeyboard(activity);
                    text_input_submit.setVisibility(View.VISIBLE);
                    text_input_submit.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if(text_input.getText().toString().trim().equals(""))
                                return;
                            saveSpouseName();
                        }
                    });
                }
            });
            text_input.removeTextChangedListener(textWatcher);
        }else{
            // Without a name, the field is shown at once with the prompt as its hint, and the
            // watcher reveals the submit button on the first keystroke.
            text_input.setVisibility(View.VISIBLE);
            text_input.setHint("My "+(MainApplication.getInstance().data.userMain.isMale ? "wife":"husband")+" is called");
            dialog_input.setVisibility(View.GONE);
            content_static_information.setVisibility(View.GONE);
            content_static_title.setVisibility(View.GONE);
            text_input.addTextChangedListener(textWatcher);
            text_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                            (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        if(text_input.getText().toString().trim().equals(""))
                            return true;
                        saveSpouseName();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void bindAddress(){
        // The row click is set before the branch, so a tap opens the location picker whether or
        // not a city is stored; this class does not read the chosen place.
        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.aboutEdit,"Attribute","location");
                openLocationPicker();
            }
        });
        icon.setImageResource(R.drawable.about_address);
        if(hasAddress())  {
            content_static_information.setVisibility(View.VISIBLE);
            content_static_title.setVisibility(View.VISIBLE);
            content_static_title.setText("My city is");
            content_static_information.setText(""+MainApplication.getInstance().data.userMain.city);
            text_input.setVisibility(View.GONE);
            dialog_input.setVisibility(View.GONE);
        }else {
            dialog_input.setVisibility(View.VISIBLE);
            dialog_input.setText("My city is");
            text_input.setVisibility(View.GONE);
            content_static_information.setVisibility(View.GONE);
            content_static_title.setVisibility(View.GONE);
        }
    }

    private void bindPhone(){
        icon.setImageResource(R.drawable.about_phone);
        // As in bindAddress, any tap on the row opens phone verification; this row never edits the
        // number directly.
        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.aboutEdit,"Attribute","phone");
                openPhoneVerification();
            }
        });

        if(hasPhone()) {
            content_static_information.setVisibility(View.VISIBLE);
            content_static_title.setVisibility(View.VISIBLE);
            content_static_title.setText("I can be called on");
            content_static_information.setText(MainApplication.getInstance().data.userMain.phone+"");
            text_input.setVisibility(View.GONE);
            dialog_input.setVisibility(View.GONE);
        }else {
            dialog_input.setVisibility(View.VISIBLE);
            dialog_input.setText("I can be called on");
            text_input.setVisibility(View.GONE);
            content_static_information.setVisibility(View.GONE);
            content_static_title.setVisibility(View.GONE);
        }
    }


    /**
     * Each check reads userMain afresh, so it sees values written by showDatePicker and
     * saveSpouseName before their rebind.
     */
    private boolean hasBirthday(){
        return MainApplication.getInstance().data.userMain.inputtedBirthday != null;
    }
    private boolean hasAnniversary(){
        return MainApplication.getInstance().data.userMain.inputtedDOM != null;
    }
    /**
     * Only checks for null, so an empty string counts as a stored name.
     */
    private boolean hasSpouseName(){
        return MainApplication.getInstance().data.userMain.inputtedSpouseName != null;
    }
    private boolean hasPhone(){
        // Null, an empty string and the literal text null all count as no phone.
        return MainApplication.getInstance().data.userMain.phone!=null
                && !MainApplication.getInstance().data.userMain.phone.equals("null")
                && !MainApplication.getInstance().data.userMain.phone.isEmpty();
    }
    private boolean hasAddress(){
        return MainApplication.getInstance().data.userMain.city != null && !MainApplication.getInstance().data.userMain.city.isEmpty();
    }

    /**
     * The order matters. userMain is updated before bindSpouseName runs, because that rebind reads
     * hasSpouseName and so switches the row to the static name view. The trimmed text is read once
     * for the request and once for the local copy, so both carry the same value. The local copy
     * and prefs are written whether or not the request later succeeds.
     */
    private void saveSpouseName(){
        FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.aboutSave,"Attribute","spouseName");
        text_input_submit.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(activity, itemView);
        text_input.clearFocus();
        // Moving focus to content_layout takes it off the EditText, so the keyboard just hidden
        // stays down.
        content_layout.requestFocus();
        sendDetail(InputType.HUSBAND_NAME,text_input.getText().toString().trim());
        MainApplication.getInstance().data.userMain.inputtedSpouseName = text_input.getText().toString().trim();
        MainApplication.getInstance().data.userMain.saveToPrefs();
        bindSpouseName();
    }

    private void openPhoneVerification(){
        Intent intent = new Intent(activity, PhoneVerificationActivity.class);
        activity.startActivity(intent);
    }

    private void openLocationPicker(){
        LocationController.getInstance().startPlaceAutocomplete(14124, activity);
    }

    /**
     * Sends one field update. On success, only a BIRTHDAY change broadcasts a details-updated
     * intent, and every success redraws the row through bindInput. A failure does nothing, so the
     * value already written to userMain stays.
     */
    private void sendDetail(final InputType type,Object value){
        ProfileNetworkers.updateProfileField(type, value, new ProfileNetworkers.NetworkCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                MyDetailsUpdateBroadcastObj obj = null;
                switch (type){
                    case HUSBAND_NAME: break;
                    case ADDRESS: break;
                    case PHONE_NUMBER: break;
                    case BIRTHDAY: obj = MyDetailsUpdateBroadcastObj.Builder.inputDob(); break;
                }
                if(obj != null)
                    LocalBroadcastHandler.send(obj.toIntent());
                bindInput(type);
            }
            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * Opens a date picker that starts on today and cannot go past the present. The single-element
     * array gives the callback a slot to keep the Calendar it builds.
     */
    private void showDatePicker(final InputType inputType){
        final Calendar[] dates = new Calendar[1];
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Starting from getInstance keeps the current time of day, so the stored millis
                // are the picked date at the current clock time, not at midnight. DatePicker
                // months and Calendar.MONTH are both zero-based, so the month passes through
                // unchanged.
                dates[0] = Calendar.getInstance();
                dates[0].set(Calendar.MONTH, view.getMonth());
                dates[0].set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
                dates[0].set(Calendar.YEAR, view.getYear());

                // BIRTHDAY stores the date, sends it, then rebinds; ANNIVERSARY stores it,
                // rebinds, then sends. In both cases userMain is set before the rebind reads it,
                // and saveToPrefs runs after the switch for both.
                switch (inputType){
                    case BIRTHDAY:
                        FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.aboutSave,"Attribute","birthday");
                        MainApplication.getInstance().data.userMain.inputtedBirthday = dates[0].getTimeInMillis();
                        sendDetail(InputType.BIRTHDAY,dates[0].getTimeInMillis());
                        bindBirthday();
                        break;
                    case ANNIVERSARY:
                        FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.aboutSave,"Attribute","anniversary");
                        MainApplication.getInstance().data.userMain.inputtedDOM = dates[0].getTimeInMillis();
                        bindAnniversary();
                        sendDetail(InputType.ANNIVERSARY,dates[0].getTimeInMillis());
                        break;
                }
                MainApplication.getInstance().data.userMain.saveToPrefs();
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Capping the picker at the current moment blocks any future date.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.setTitle("Enter a date");
        datePickerDialog.show();
    }

    /**
     * Attached only while no spouse name is stored. Every text change shows the submit button
     * again and rewires it; a tap on it still ignores blank or whitespace-only text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            text_input_submit.setVisibility(View.VISIBLE);
            text_input_submit.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(text_input.getText().toString().trim().equals(""))
                        return;
                    saveSpouseName();
                }
            });
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
