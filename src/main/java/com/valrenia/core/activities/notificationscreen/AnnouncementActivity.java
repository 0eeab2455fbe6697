/*
 * Shows one web page, taken from the ANNOUNCEMENT_URL intent extra, in a WebView with its own back
 * button in place of the action bar. onCreate reads the URL, wires the views and then calls
 * loadWebPage. loadWebPage either shows the no-network layout or loads the page, while a
 * WebChromeClient drives the progress bar. A load error replaces the WebView and progress bar with
 * the same no-network layout.
 */
package com.valrenia.core.activities.notificationscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.NetworkUtils;

public class AnnouncementActivity extends ValreniaActivity {

    /**
     * Updated from the WebChromeClient's progress callbacks and hidden once a load reaches 100.
     */
    private ProgressBar progressBar;
    private LinearLayout noNetLayout;

    /**
     * Set only on a fresh launch; loadWebPage closes the activity when it is null or empty.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        // Only a fresh launch with extras goes on. If the activity is recreated from saved state,
        // or the intent has no extras, it finishes with RESULT_CANCELED before any view is looked
        // up.
        if(savedInstanceState==null){
            Bundle extras = getIntent().getExtras();
            if(extras !=null){

                url = extras.getString("ANNOUNCEMENT_URL");

            }else{
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                return;
            }
        }else{
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            return;
        }

        // Both fields must be assigned before loadWebPage runs, because its error callback and its
        // offline branch both change their visibility.
        progressBar = (ProgressBar) findViewById(R.id.announcement_progressBar);
        noNetLayout = (LinearLayout) findViewById(R.id.pp_no_net);

        ImageView backButton = (ImageView) findViewById(R.id.announcement_backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });

        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null){
            actionBar.hide();
        }

        loadWebPage();
    }

    /**
     * Registers the error handler before the network check, so it is in place even when the page
     * is never requested. The progress client and the actual load happen only when the device is
     * online.
     */
    public void loadWebPage(){

        WebView mWebView = (WebView) findViewById(R.id.announcement_webview);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,String failingUrl)
            {
                view.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        // The offline path shows the same layout as a load error and returns, so no request is
        // made and no progress client is attached.
        if (NetworkUtils.isNetworkAvailable()==false) {
            mWebView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
            return;
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);

                if(progress==100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // If the extras were present but the key was missing or empty, url is null or empty here,
        // and the activity closes without calling setResult itself.
        if (url!= null && url.length()>0) {
            mWebView.loadUrl(url);
        }else{
            this.finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_announcement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without taking any action, so it never reaches the base
            // class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ANNOUNCEMENT_MAIN;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ANNOUNCEMENT);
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
