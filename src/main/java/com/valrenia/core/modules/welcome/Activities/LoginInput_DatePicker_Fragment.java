/*
 * Runs the login step where the user enters a date of birth or a due date. newInstance stores the
 * host activity and the parent type, also saving the type in the arguments, and reads the date
 * picker style from stored A/B test JSON. onCreateView binds the views, sets the header for the
 * parent type, makes the date field open DateInputDialog, and starts with the next button
 * disabled. onDateSelected writes the formatted date into the field, passes the millis to the
 * activity and enables next, which then calls submitSignup.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.welcome.View.DateInputDialog;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.views.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInput_DatePicker_Fragment extends ValreniaFragment {
    public int layoutId = R.layout.fragment_login_dob;
    WelcomeKidInputActivity welcomeActivity;
    WelcomeKidInputActivity.PTypeInput parentType;
    /**
     * Set only in newInstance and handed unchanged to DateInputDialog when the date field is
     * tapped.
     */
    DatePickerUIType datePickerUi;

    @BindView(R.id.date_selector_layout)
    View date_selector_layout;
    @BindView(R.id.next)
    View next;
    @BindView(R.id.date_selector)
    TextView date_selector;
    @BindView(R.id.back)
    View back;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.header)
    TextView header;

    /**
     * The parent type is also kept in arguments, and the activity is taken from the host, so a
     * fragment recreated by the system gets both back in onCreate.
     */
    public static LoginInput_DatePicker_Fragment newInstance(WelcomeKidInputActivity wActivity, WelcomeKidInputActivity.PTypeInput pType) {
        LoginInput_DatePicker_Fragment fragment = new LoginInput_DatePicker_Fragment();
        fragment.welcomeActivity = wActivity;
        fragment.parentType = pType;
        Bundle args = new Bundle();
        args.putSerializable("parentType", pType);
        fragment.setArguments(args);
        JSONObject loginABTestingData = SharedPrefs.getInstance().loginABTestingData;
        try {
            // A null object or a missing key gives UNKNOWN. A string that matches no type also
            // becomes UNKNOWN through fromValue, and a JSONException from getString is caught
            // below with the same result. For example, "calendar" gives CALENDAR.
            fragment.datePickerUi = (loginABTestingData != null && loginABTestingData.has("datePickerUi")) ?
                    DatePickerUIType.fromValue(loginABTestingData.getString("datePickerUi")) : DatePickerUIType.UNKNOWN;
        } catch (JSONException e) {
            fragment.datePickerUi = DatePickerUIType.UNKNOWN;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills in only the fields that newInstance did not set, so a fragment recreated by the
        // system still has its parent type and its host.
        if (parentType == null && getArguments() != null) {
            parentType = (WelcomeKidInputActivity.PTypeInput) getArguments().getSerializable("parentType");
        }
        if (welcomeActivity == null && getActivity() instanceof WelcomeKidInputActivity) {
            welcomeActivity = (WelcomeKidInputActivity) getActivity();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_dob, null);
        // Binding must come before setupListeners and updateNextButton, because both use the bound
        // views.
        ButterKnife.bind(this, view);
        setupListeners();
        // Next starts disabled: tapping it only shows a toast asking for a date, until a date
        // arrives through onDateSelected.
        updateNextButton(true);

        return view;
    }

    /**
     *
     * @param time in millisecond
     */
    public void onDateSelected(Long time) {

        //we got the date in time millis
        try{
            //convert
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            // A null time throws while unboxing, and the catch turns that into an error message in
            // the field. The pattern is day, month, then four-digit year, in the default time
            // zone.
            Date dateObj = new Date(time);
            String newDateStr = curFormater.format(dateObj);


            date_selector.setText(newDateStr + "");
        }catch(Exception e){
            date_selector.setText("Whoops, please try again");
        }

        // The activity gets the raw millis, not the formatted text, and next then switches to
        // submitting.
        welcomeActivity.setDobMillis(time);
        updateNextButton(false);

    }

    /**
     * Each call replaces both the background and the click listener, so whichever call ran last
     * decides what a tap on next does.
     */
    private void updateNextButton(boolean disabled) {
        if (disabled) {
            next.setBackground(getResources().getDrawable(R.drawable.rounded_grey_tube));
            next.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ToastMain.showToast("", "Please enter date");
                }
            });
        } else {
            next.setBackground(getResources().getDrawable(R.drawable.rounded_primary_tube));
            next.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    welcomeActivity.submitSignup();
                }
            });
        }
    }

    private void setupListeners() {
        // PARENT gets the date-of-birth header and any other type gets the due-date header. A null
        // parentType throws here, so it must be set before the view is created.
        int res = parentType.equals(WelcomeKidInputActivity.PTypeInput.PARENT) ?
                R.string.signup_date_dobHeader :
                R.string.signup_date_dueDateHeader;
        header.setText(getResources().getString(res));
        date_selector_layout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.clickEnterDate);
                // Needs welcomeActivity to be set, because the dialog is shown on its support
                // fragment manager and tagged with this class's simple name.
                DateInputDialog.newInstance(LoginInput_DatePicker_Fragment.this, datePickerUi, parentType).show(welcomeActivity.getSupportFragmentManager(), LoginInput_DatePicker_Fragment.class.getSimpleName());
            }
        });
        back.setOnClickListener(new SingleClickListener() {
            @Override

            public void onSingleClick(View v) {
                welcomeActivity.backFromDob();
            }
        });
    }

    /**
     * Each constant holds the string that is matched against the stored "datePickerUi" value.
     */
    public enum DatePickerUIType {
        SCROLL("scroll"),
        CALENDAR("calendar"),
        UNKNOWN("unknown");

        private final String value;

        DatePickerUIType(String value) {
            this.value = value;
        }

        /**
         * Compares exactly and is case-sensitive. A null or unmatched string returns UNKNOWN
         * instead of throwing.
         */
        public static DatePickerUIType fromValue(String v) {
            for (DatePickerUIType c : DatePickerUIType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            return UNKNOWN;
        }

        /**
         * Returns the constant's stored string, the reverse of fromValue; a null argument throws.
         */
        public static String toValue(DatePickerUIType v) {
            return v.value;
        }

    }

    /**
     * Tracking is switched off for this fragment, and the three base-class hooks below all return
     * null.
     */
    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
