/*
 * Activity that loads the gamification web page into a WebView, with a progress bar that hides
 * once loading finishes. When the device is offline, or the WebView reports a load error, it hides
 * both views and shows a no-network layout instead. The back button finishes with RESULT_CANCELED.
 * It reports itself under the TNC view and content node.
 */
package com.valrenia.core.activities.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valrenia.core.R;
import com.valrenia.core.activities.settings.UserSettingsFragment;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.NetworkUtils;

public class GamificationWebView extends ValreniaActivity {
    private ProgressBar progressBar;
    private WebView webView;

    LinearLayout noNetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamification_webview);

        progressBar = (ProgressBar) findViewById(R.id.settings_tnc_progressBar);
        webView = (WebView) findViewById(R.id.settings_tnc_webview);
        noNetLayout = (LinearLayout) findViewById(R.id.tnc_no_net);

        ImageView backButton = (ImageView) findViewById(R.id.settings_tnc_backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty result intent goes back with RESULT_CANCELED, so a caller waiting for a
                // result sees a cancel.
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        loadPage();
    }

    public void loadPage() {
        // The client is installed before the network check, so it is in place whenever a load
        // starts.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error swaps the page and progress bar for the no-network layout;
                // nothing here reloads the page afterwards.
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // When offline, the method returns before loadUrl, so no request is made and the
        // no-network layout stays shown.
        if (!NetworkUtils.isNetworkAvailable()) {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Looks up the same view held in progressBar; the listener below uses this final local.
        final ProgressBar bar = (ProgressBar) findViewById(R.id.settings_tnc_progressBar);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                bar.setProgress(progress);
                // Progress runs from 0 to 100, and the bar hides only once loading reaches 100.
                if (progress == 100) {
                    bar.setVisibility(View.GONE);
                }
            }
        });

        // The address comes from the GAMIFICATION entry of the settings screens.
        webView.loadUrl(UserSettingsFragment.SettingsScreens.GAMIFICATION.getUrl());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tnc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without doing anything else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public AppState.View getDefaultView() {
        // Reports the TNC view and content node, the same ones the terms screen uses.
        return AppState.View.TNC;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.TNC);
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
