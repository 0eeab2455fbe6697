package com.valrenia.core.activities.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

/**
 * The community guidelines page of the website, shown where the server refuses an action for
 * breaking them (friend requests, group joins) and from settings.
 */
public class CommunityGuidelines extends ValreniaActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_guidelines);

        final ProgressBar progress = (ProgressBar) findViewById(R.id.guidelines_progress);
        webView = (WebView) findViewById(R.id.guidelines_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(UserSettingsFragment.SettingsScreens.COMMUNITY_GUIDELINES.getUrl());

        findViewById(R.id.guidelines_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.GUIDELINES);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
