/*
 * Asks the user whether they want to invite a spouse, records the answer and tells the rest of the
 * app that it was given. The constructor keeps the owning activity, stops touches outside the
 * dialog from closing it, and builds the content: a titleless transparent window, texts worded by
 * the user's gender flag, and the cancel and OK handlers. OK requires a choice, logs it, closes
 * the dialog, and shows a thank-you that closes itself after three seconds. It then marks the
 * feedback as sent on the session handler and sends INVITE_SPOUSE_FEEDBACK_SENT as a local
 * broadcast.
 */
package com.valrenia.app.modules.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.utils.ActivityUtils;

import java.util.HashMap;

public class InviteSpouseDialog extends TSDialog {

    @BindView(R.id.radio_yes) RadioButton radioYes;
    @BindView(R.id.radio_no) RadioButton radioNo;
    @BindView(R.id.radioGroup) RadioGroup radioGroup;
    @BindView(R.id.tv_inviteHeader) TextView tvInviteHeader;
    @BindView(R.id.tv_inviteDesc) TextView tvInviteDesc;
    @BindView(R.id.btn_cancel) View btnCancel;
    @BindView(R.id.btn_ok) View btnOk;
    /**
     * Kept for the thank-you dialog, which outlives this one, and for checking that the activity
     * is still valid before that message is dismissed.
     */
    private final Activity activity;

    public InviteSpouseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.setCanceledOnTouchOutside(false);

        setUpContent();
    }

    private void setUpContent() {
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_invite_spouse);
        // Binding runs after setContentView so that the ids resolve in the inflated layout.
        ButterKnife.bind(this);

        // The spouse label depends on isMale: true gives "Wife", false gives "Husband".
        String spouseType = MainApplication.getInstance().data.userMain.isMale ? "Wife" : "Husband";
        tvInviteHeader.setText("Invite Your " + spouseType + " Now!");
        // The same choice as spouseType, in lower case for use mid-sentence.
        String inviteLabel = MainApplication.getInstance().data.userMain.isMale ? "wife" : "husband";
        tvInviteDesc.setText("Your " +
                inviteLabel + " will be allowed shared access to Journey, Growth chart and Vaccination Tracker");

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With neither button checked the dialog stays open and only a toast is shown.
                if(!radioYes.isChecked() && !radioNo.isChecked()){
                    ToastMain.showToast("No option selected","Please choose an option");
                    return;
                }
                HashMap hashMap = new HashMap();
                // Stored as the string "true" for yes or "false" for no, because a RadioGroup lets
                // only one of its buttons be checked.
                hashMap.put("invite",radioYes.isChecked() + "");
                FlurryObject.logEventMap(FlurryObject.App.NewUserProfile.inviteSpouse,hashMap);

                // The thank-you dialog is built from the saved activity, so it does not depend on
                // this dialog, which is already dismissed.
                dismiss();
                // No gets a short padded thanks, and yes gets the longer message.
                String message = radioNo.isChecked() ? "      Thanks for your feedback     " :
                        "Thanks for your feedback. We will be adding this feature soon";
                showMessage(message);

                // Runs for either answer, so the session is marked once any choice is submitted.
                UserSessionHandler.getInstance().markInviteSpouseFeedbackSent();
                LocalBroadcastHandler.send(new Intent(LocalBroadcastHandler.INVITE_SPOUSE_FEEDBACK_SENT));
            }
        });
    }

    /**
     * Shows the message in a loading dialog on the activity and schedules its dismissal 3000 ms
     * later on a Handler tied to the calling thread's looper.
     */
    void showMessage(String message){
        final TSDialog loadingDialog = DialogUtils.showLoadingDialog(activity, message, false);
        loadingDialog.show();

        // Dismiss it after 3 seconds
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // Skips the dismissal if ActivityUtils judges that the activity has become invalid
                // in the meantime.
                if(ActivityUtils.isActivityInvalid(activity)) return;
                loadingDialog.dismiss();
            }
        };
        handler.postDelayed(r, 3000);
    }
}
