/*
 * Hosts a re-login prompt in a transparent window. It reads an Intent from the launching Intent's
 * EXTRA_INTENT extra, shows a one-button SampleYesNoDialog, and on Re-Login starts that Intent and
 * finishes. NetworkController.reloginPending is reset to false when the extra is missing, when the
 * button is tapped, and in every onPause.
 */
package com.valrenia.core.utils.Dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.SampleYesNoDialog;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.SingleClickListener;

public class ReloginDialogActivity extends ValreniaActivity {

    private static String logTag = "ReloginDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.transparent);

        final Intent userRecoverableIntent;
        // The Intent comes from the standard Intent.EXTRA_INTENT key. Without it the activity
        // clears the pending flag and closes, as it would otherwise stay open with nothing shown.
        if (getIntent().hasExtra("android.intent.extra.INTENT")) {
            userRecoverableIntent = (Intent) getIntent().getExtras().get("android.intent.extra.INTENT");
        } else {
            userRecoverableIntent = null;
        }

        if (userRecoverableIntent == null) {
            Logg.logError(logTag, "userRecoverableIntent is null");
            NetworkController.getInstance().reloginPending = false;
            finish();
            return;
        }

        // The No button, icon and subtitle are hidden and the dialog is made non-dismissable,
        // leaving Re-Login as the prompt's one action.
        new SampleYesNoDialog(this)
                .setYesButton("Re-Login", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ReloginDialogActivity.this.startActivity(userRecoverableIntent);
                        NetworkController.getInstance().reloginPending = false;
                        ReloginDialogActivity.this.finish();
                    }
                })
                .setDismissable(false)
                .hideNoButton()
                .hideIcon()
                .hideSubtitle()
                .setHeading("Account Information Changed")
                .setProfileName("You will need to re-authenticate. Please tap Re-login to use Valrenia")
                .showIfAlive(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Starting userRecoverableIntent pauses this activity, so the reset runs on that path too,
        // as well as when the user leaves in any other way.
        NetworkController.getInstance().reloginPending = false;
    }

    /**
     * These base-class hooks all return null for this activity.
     */
    @Override
    public Context provideContext() {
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

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }


}
