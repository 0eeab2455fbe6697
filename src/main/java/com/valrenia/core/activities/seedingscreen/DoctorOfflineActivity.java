/*
 * Blocking screen shown while a profile is disabled, where the user can leave a contact number.
 * onCreate chooses one of three layouts. A message passed under INTENT_MESSAGE_KEY is shown
 * centred with no input. Otherwise, if no blocked number has been stored, a notice and the number
 * form appear near the top; if one has been stored, only a centred notice appears. Submitting
 * joins the prefix and number fields, checks the length and asks for confirmation; confirming
 * syncs the number to the server, hides the form and stores the number so later visits get the
 * third layout. Every resume restarts login.
 */
package com.valrenia.core.activities.seedingscreen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;

public class DoctorOfflineActivity extends ValreniaActivity {
    static String TAG = "DoctorOfflineActivity";
    String enteredPhone;
    Dialog verifyDialog;
    LinearLayout verifyLayout;
    View mainView;
    public static String INTENT_MESSAGE_KEY = "INTENT_MSG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_offline);
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        // Each creation logs an analytics event tagged with the current user id.
        FlurryObject.logEventWithValue(FlurryObject.App.Main.blockingScreenViewed, "UserId", MainApplication.getInstance().data.userMain.getUserId());
        final String message = getIntent().getStringExtra(DoctorOfflineActivity.INTENT_MESSAGE_KEY);
        TextView submitButton = (TextView) findViewById(R.id.submit_button);
        final EditText numberEdit = (EditText) findViewById(R.id.number_et);
        final EditText preText = (EditText) findViewById(R.id.pretext);
        verifyLayout = (LinearLayout) findViewById(R.id.verify_layout);
        mainView = findViewById(R.id.main_view);
        // Puts the cursor in the number field on entry.
        numberEdit.requestFocus();

        TextView queriesMessage = (TextView) findViewById(R.id.queries_message);
        queriesMessage.setText(Html.fromHtml("<font color=\"#c5c5c5\">In case of any queries, email us at: </font><font color=\"#7e7e7e\">help@mail.example</font>"));

        FontsController.applyTypeface(queriesMessage, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(submitButton, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(numberEdit, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(findViewById(R.id.title), FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(findViewById(R.id.welcomeTextView), FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(findViewById(R.id.pretext), FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(findViewById(R.id.number_et), FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(findViewById(R.id.submit_button), FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

        // A message from the starting intent takes priority over the stored-number check.
        if(message != null) {
            verifyLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.welcomeTextView)).setText(message);
            // The cast requires main_view's parent to be a RelativeLayout. The added rule and zero
            // margins centre the content.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mainView.setLayoutParams(layoutParams);
        } else if (SharedPrefs.getInstance().getLastBlockedNumber().equals("")) {
            verifyLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.welcomeTextView)).setText("Your profile has been disabled temporarily. Please enter your mobile number below and we will contact you soon.");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.setMargins(0, 100, 0, 0);
            mainView.setLayoutParams(layoutParams);
        } else {
            verifyLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.welcomeTextView)).setText("Your profile has been disabled temporarily. Our support team will contact you soon.");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mainView.setLayoutParams(layoutParams);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prefix and number are trimmed separately and then joined. A prefix of "+1"
                // and "55512345" give "+155512345", which has 10 characters and passes.
                enteredPhone = preText.getText().toString().trim() + numberEdit.getText().toString().trim();

                if(enteredPhone.length() < 10) {
                    ToastMain.showToast("","Please enter a valid phone number");
                    return;
                }

                // verifyDialog keeps the returned dialog so that onPositive can dismiss it.
                verifyDialog = DialogUtils.showContactConfirmDialog(DoctorOfflineActivity.this, enteredPhone, new DialogUtils.DialogUtilsBinaryCallback() {
                    @Override
                    public void onPositive() {
                        // The number is set on the shared user model before syncUserWithServer, so
                        // the sync carries it.
                        MainApplication.getInstance().data.userMain.phone = enteredPhone;
                        MainApplication.getInstance().data.userMain.syncUserWithServer();
                        // Guards against a null or already closed dialog.
                        if(verifyDialog != null && verifyDialog.isShowing()) {
                            verifyDialog.dismiss();
                        }
                        ((TextView) findViewById(R.id.welcomeTextView)).setText("Your profile has been disabled temporarily. Our support team will contact you soon.");
                        verifyLayout.setVisibility(View.GONE);
                        // Storing the number makes later launches without a message take the third
                        // layout, which shows no form.
                        SharedPrefs.getInstance().setLastBlockedNumber(enteredPhone);
                    }

                    @Override
                    public void onNegative() {

                    }
                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the login handler with the application instance on every resume, including the
        // first one after onCreate.
        MainApplication.getMainController().getLoginHandler().startLogin(MainApplication.getInstance());
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DOCTOR_OFFLINE;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.DOCTOR_OFFLINE);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }
}
