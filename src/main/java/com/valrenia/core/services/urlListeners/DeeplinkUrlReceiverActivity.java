/*
 * Receives a link through the launch intent, shows the URI in a toast and resolves it to a
 * ContentNode with LinkAnalyzer. A resolved node opens NavDrawerActivity with that node, and in
 * either case this activity finishes at once, so it does not stay on the back stack.
 */
package com.valrenia.core.services.urlListeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;

public class DeeplinkUrlReceiverActivity extends AppCompatActivity {
    String TAG = "URLRECEIVER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_receiver);

        // handle deep link
        handleDeepLink();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // no bg
            getWindow().setBackgroundDrawable(null);
        }
    }


    private void handleDeepLink() {
        Intent appLinkIntent = getIntent();

        Uri appLinkData = appLinkIntent.getData();
        ToastMain.showToast("Processed Url : "+appLinkData.toString(), null);
        ContentNode node = LinkAnalyzer.resolve(appLinkData.toString());

        // alright is null exactly when LinkAnalyzer found no node, so an unresolved link just
        // closes this screen.
        Boolean alright = null;
        if (node != null) alright = true;
        if (alright == null) {
            finish();
        } else {
            // The node is passed to NavDrawerActivity through its IntentBuilder.
            startActivity(new NavDrawerActivity.IntentBuilder().withNode(node).build(this));

            finish();
        }
    }



}
