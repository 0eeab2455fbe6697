/*
 * Shows reasons for reporting an item as radio buttons, with the set chosen by whether the item is
 * a user, and sends the chosen reason to the report endpoint. The radio group and the free-text
 * field share state: checking the last option focuses the field, focusing the field checks that
 * option, and losing focus unchecks it and clears the text. reasonId and reasonText carry the
 * current choice from the listeners to submitReport. After a successful response it shows a
 * feedback dialog and finishes the activity after a delay.
 */
package com.valrenia.core.activities.reportabuse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class ReportAbuseFragment extends ValreniaFragment {

    ValreniaActivity activity;
    ImageView backButton;
    RadioGroup reasonGroup;
    EditText otherReasonInput;
    View submitButton;
    private OnFragmentInteractionListener listener;
    /**
     * Milliseconds the feedback dialog stays up before the activity is finished.
     */
    Integer dismissDelayMs = 1000;

    /**
     * Labels in the order their radio buttons are added.
     */
    private List<String> reasonOptions = new ArrayList<>();
    /**
     * Compared with a checked button's text to detect the free-text option; replaced by
     * getText(OTHERS) once the reasons are populated.
     */
    private String otherReasonLabel = Constants.REPORT_ABUSE_REASON.OTHERS.toString();
    /**
     * Code of the chosen reason; it stays 0 until a button is checked.
     */
    private int reasonId;
    /**
     * Child index of the free-text option, which is the last button added.
     */
    private int otherReasonIndex;
    /**
     * Text sent as the reason: a checked button's label, or what was typed for the free-text
     * option.
     */
    private String reasonText;
    ImageView feedbackIcon;
    TextView feedbackText;
    private String itemType;
    private ReportAbuseActivity.IntentBuilder.IntentData intentData;

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.REPORT_ABUSE);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }

    /**
     * Fields are set directly rather than through arguments, so a fragment made only by the empty
     * constructor has null intentData and shows no reasons.
     */
    public static ReportAbuseFragment newInstance(ValreniaActivity activity, ReportAbuseActivity.IntentBuilder.IntentData intentData) {
        ReportAbuseFragment fragment = new ReportAbuseFragment();
        fragment.activity = activity;
        fragment.intentData = intentData;
        return fragment;
    }

    public ReportAbuseFragment() {
        // Required empty public constructor
    }

    @Override
    public AppState.View getDefaultView() {

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity and throws ClassCastException
        // otherwise.
        ActionBar ac = ((AppCompatActivity) (getActivity())).getSupportActionBar();
        if (ac != null) {
            ac.hide();
        }
    }

    private void populateReasons() {
        // The signed-in user's isMale flag chooses between the NOT_DAD and NOT_MOM reasons.
        boolean isDad = MainApplication.getInstance().data.userMain.isMale;
        if (intentData != null && intentData.itemType != null) {
            itemType = intentData.itemType.toString();
            if (itemType.equals(ReportSpamController.SPAM_ITEM_TYPE.USER.toString())) {
                // EnumSet iterates in the enum's declaration order, not the order written here,
                // and drops duplicates. The last value it yields becomes the free-text row through
                // otherReasonIndex.
                for (Constants.REPORT_ABUSE_REASON tempReason : EnumSet.of(
                        Constants.REPORT_ABUSE_REASON.IS_SELLER_COMPANY,
                        Constants.REPORT_ABUSE_REASON.ABUSER,
                        isDad ? Constants.REPORT_ABUSE_REASON.NOT_DAD : Constants.REPORT_ABUSE_REASON.NOT_MOM,
                        Constants.REPORT_ABUSE_REASON.OTHERS)) {
                    reasonOptions.add(tempReason.toString());
                }
            } else {
                for (Constants.REPORT_ABUSE_REASON tempReason : EnumSet.of(
                        Constants.REPORT_ABUSE_REASON.ANNOYING_NOT_INTERESTING,
                        Constants.REPORT_ABUSE_REASON.DISRESPECTFUL_HARASSING,
                        Constants.REPORT_ABUSE_REASON.SPAM,
                        Constants.REPORT_ABUSE_REASON.SHOULD_NOT_BE_ON_VALRENIA,
                        Constants.REPORT_ABUSE_REASON.OTHERS)) {
                    reasonOptions.add(tempReason.toString());
                }
            }
            otherReasonLabel = Constants.REPORT_ABUSE_REASON.getText(Constants.REPORT_ABUSE_REASON.OTHERS);
            populateRadioButtons();
        }
    }

    /**
     * Maps a shown label back to its enum with fromText, then to that enum's numeric code.
     */
    private int getReasonId(String label) {
        return Constants.REPORT_ABUSE_REASON.getCode(
                Constants.REPORT_ABUSE_REASON.fromText(label)
        );
    }

    private void populateRadioButtons() {
        // Rebuilds the group from reasonOptions. The index below counts the children after the
        // rebuild, so four reasons give index 3.
        reasonGroup.removeAllViews();
        for (String reason : reasonOptions) {
            RadioButton radio = new RadioButton(activity);
            radio.setText(reason);
            reasonGroup.addView(radio);
        }
        otherReasonIndex = reasonGroup.getChildCount() - 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Takes the host again here, replacing the one set in newInstance, so the listeners below
        // use the attached activity.
        activity = (ValreniaActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_report_abuse, container, false);

        FontsController.applyTypeface(view,
                FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));


        backButton = (ImageView) view.findViewById(R.id.report_abuse_back_button);
        reasonGroup = (RadioGroup) view.findViewById(R.id.report_abuse_rg);
        otherReasonInput = (EditText) view.findViewById(R.id.other_reason_et);
        otherReasonInput.clearFocus();
        submitButton = view.findViewById(R.id.report_abuse_submit_btn);

        // Must follow the findViewById calls, because populateRadioButtons fills reasonGroup.
        populateReasons();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherReasonInput.clearFocus();
                if (activity != null) {
                    KeyboardUtils.hideKeyboard(activity);
                    activity.finish();
                }
            }
        });

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The buttons are created without ids, so this finds the checked one by the id the
                // group gave it when it was added.
                RadioButton checkedRb = (RadioButton) activity.findViewById(group.getCheckedRadioButtonId());

                if (checkedRb.getText().toString().equals(otherReasonLabel)) {
                    // On other selected
                    otherReasonInput.requestFocus();
                    if (activity != null) {
                        KeyboardUtils.showCurrentFocusKeyboard(activity);
                    }
                    // For the free-text option only reasonId is set here; reasonText is filled
                    // from the field at submit time.
                    reasonId = getReasonId(otherReasonLabel);
                } else {
                    // Hide the keyboard
                    otherReasonInput.clearFocus();
                    if (activity != null) {
                        KeyboardUtils.hideKeyboard(activity);
                    }
                    reasonText = (String) checkedRb.getText();
                    reasonId = getReasonId(reasonText);
                }

            }
        });

        otherReasonInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the free-text row checked while the field has focus, so typing there
                    // always means that reason.
                    RadioButton otherRb = (RadioButton) reasonGroup.getChildAt(otherReasonIndex);
                    otherRb.setChecked(true);
                    if (activity != null) {
                        KeyboardUtils.showCurrentFocusKeyboard(activity);
                    }
                } else {
                    RadioButton otherRb = (RadioButton) reasonGroup.getChildAt(otherReasonIndex);
                    // Losing focus clears both the check and the typed text.
                    otherRb.setChecked(false);
                    otherReasonInput.setText("");
                    if (activity != null) {
                        KeyboardUtils.hideKeyboard(activity);
                    }
                }
            }
        });
        otherReasonInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherReasonInput.requestFocus();
            }
        });

        submitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // If the free-text option is chosen and the field is empty, a message is shown and
                // nothing is sent. With "Fake profile" typed, reasonText becomes that text and the
                // report goes out.
                if (reasonId == getReasonId(otherReasonLabel)) {
                    reasonText = otherReasonInput.getText().toString();
                    if (reasonText == null || reasonText.equals("")) {
                        DialogUtils.showLoadingDialog(activity,
                                "Please enter your reason and click submit", false).show();
                        return;
                    }
                }
                if (activity != null) {
                    // Covers the case where nothing was chosen: reasonText is still null, so the
                    // message is shown and the check below skips sending.
                    if (reasonText == null || reasonText.equals("")) {
                        DialogUtils.showLoadingDialog(activity,
                                "You did not select any reason for reporting", false).show();
                    }
                }
                if (reasonText != null && reasonText.length() > 0) {
                    submitReport();
                }
            }
        });
        return view;
    }

    private void submitReport() {
        String url = Router.Report.reportAbuseUrl();
        // The body carries the intent fields, the reporter's user id and the chosen reason.
        // productType and itemType must be non-null here because toString is called on them. A put
        // that throws is only logged, and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("product", intentData.productType.toString());
            params.put("itemType", intentData.itemType.toString());
            params.put("itemId", intentData.itemId);
            params.put("reporterId", MainApplication.getInstance().data.userMain.getUserId());
            params.put("reasonEnumId", reasonId);
            params.put("reason", reasonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown before the request and dismissed in both callbacks.
        final Dialog loadingDialog = DialogUtils.showLoadingDialog(activity, "Reporting...", true);
        loadingDialog.show();
        MainApplication.getInstance().sendRequest(2, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.dismiss();
                        // On success, logs the chosen reason text as an analytics event value.
                        FlurryObject.logEventWithValue(FlurryObject.App.ReportSpam.reportOptions,
                                "reason", reasonText);

                        JSONObject resultObject;
                        try {
                            // getJSONObject throws JSONException when result is missing or not an
                            // object. The catch below only logs it, so no feedback dialog appears
                            // and the screen stays open.
                            resultObject = response.getJSONObject("result");

                            if (activity != null) {
                                final Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_feedback_submit);
                                feedbackIcon = (ImageView) dialog.findViewById(R.id.imgFeedbackDialog);
                                feedbackText = (TextView) dialog.findViewById(R.id.textViewFeedbackDialog);
                                if (resultObject != null) {
                                    feedbackIcon.setImageResource(R.drawable.feedback_icon);
                                    feedbackText.setText(R.string.thank_you);
                                } else {
                                    feedbackIcon.setImageResource(R.drawable.icon_sendmessage);
                                    feedbackText.setText(R.string.feedback_submit_failure);
                                }

                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                                dialog.show();

                                final Handler handler = new Handler();
                                final Runnable dismissRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        activity.finish();
                                    }
                                };
                                // Dismissing the dialog early cancels the pending runnable, so the
                                // activity is not finished by it.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        handler.removeCallbacks(dismissRunnable);
                                    }
                                });
                                // With dismissDelayMs at 1000, the dialog closes and the activity
                                // finishes one second after the dialog appears, unless it is
                                // dismissed first.
                                handler.postDelayed(dismissRunnable, dismissDelayMs);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the screen stays open, so the user can submit again.
                        loadingDialog.dismiss();
                        DialogUtils.showLoadingDialog(activity,
                                "There was an error reporting this user. Kindly try after some time.", false).show();

                    }
                },
                "Unable to report abuse. Please retry after a while"
        );
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Context context = activity.getApplicationContext();
        // Looks for the listener on the application context, not on the activity.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once detached.
        listener = null;
    }


    public interface OnFragmentInteractionListener {
    }

}
