/*
 * Lets the user enter a mobile number, prefilled from the saved settings, and closes when a
 * PHONE_VERIFIED local broadcast arrives. Tapping send checks that the number has at least ten
 * digits, stores it in the settings, pushes them, and updates the status text.
 */
package com.valrenia.core.activities.referralscreens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Screen for phone verification, reported under the PHONE_VERIFICATION view and feature id with
 * analytics on. The number entered is saved as the user's mobileNumber setting; the server then
 * sends the OTP SMS, which SMSReceiver reads and echoes, and its PHONE_VERIFIED broadcast closes
 * this screen.
 */
public class PhoneVerificationActivity extends ValreniaActivity {

    /**
     * Runs on the PHONE_VERIFIED broadcast: shows a toast and finishes the screen, ignoring the
     * intent's contents.
     */
    private final BroadcastReceiver verifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(PhoneVerificationActivity.this, "Your number is verified", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        final TextView status = (TextView) findViewById(R.id.phone_verification_status);
        final EditText number = (EditText) findViewById(R.id.phone_verification_number);
        number.setText(UserSettingsHandler.getInstance().getSettings().mobileNumber);
        findViewById(R.id.phone_verification_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = number.getText().toString().trim();
                // Only digits count toward the minimum. For example, "+1 (555) 010-2030" keeps 11
                // digits and passes, while "555-0102" keeps 7 and is rejected with no settings
                // change.
                if (phone.replaceAll("[^0-9]", "").length() < 10) {
                    status.setText("Please enter a valid phone number");
                    return;
                }
                // The trimmed text is stored as typed, spaces and punctuation included, not the
                // digits-only form used for the check.
                UserSettingsHandler.getInstance().getSettings().mobileNumber = phone;
                UserSettingsHandler.getInstance().saveAndPush();
                status.setText("We are sending a code by SMS to " + phone + "; it is read as it arrives");
            }
        });
        // Stays registered for the whole life of the activity, until onDestroy, not just while it
        // is in front.
        LocalBroadcastHandler.register(verifiedReceiver, LocalBroadcastHandler.PHONE_VERIFIED);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        LocalBroadcastHandler.unregister(verifiedReceiver);
        super.onDestroy();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.PHONE_VERIFICATION;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.PHONE_VERIFICATION);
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
