/*
 * A clickable text span that opens its URL when tapped. LinkAnalyzer resolves the URL to a content
 * node. If nothing resolves, or the node's feature is BROWSER, the URL opens in GenericWebView;
 * otherwise NavDrawerActivity opens at that node. An optional post or thread set beforehand
 * changes the web view extras.
 */
package com.valrenia.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valrenia.core.activities.WebView.GenericWebView;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.ThreadObject;

public class ClickSpan extends ClickableSpan {


    public static enum ContentType {POST, THREAD, DEFAULT}

    private String url;
    private Activity activity;
    /**
     * DEFAULT until setPost or setThread is called; whichever of the two ran last decides the
     * type.
     */
    private ContentType contentType = ContentType.DEFAULT;
    private PostObject post;
    private ThreadObject thread;

    public ClickSpan(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    public void setPost(PostObject post) {
        contentType = ContentType.POST;
        this.post = post;
    }

    public void setThread(ThreadObject thread) {
        contentType = ContentType.THREAD;
        this.thread = thread;
    }

    /**
     * Only the type is reset; post and thread stay referenced, but onClick ignores them because it
     * checks contentType first.
     */
    public void clearContent() {
        contentType = ContentType.DEFAULT;
    }

    @Override
    public void onClick(View widget) {
        ContentNode contentNode = LinkAnalyzer.resolve(url);
        if (contentNode == null || contentNode.feature == FeatureId.BROWSER) {
            Intent intent = new Intent(activity, GenericWebView.class);
            intent.putExtra(GenericWebView.EXTRA_URL, url);
            // Only POST context adds extras; THREAD context and in-app navigation pass nothing
            // beyond the URL or node.
            if (contentType == ContentType.POST && post != null) {
                intent.putExtra(GenericWebView.EXTRA_POSTER_TYPE, post.userType.getKey());
                intent.putExtra(GenericWebView.EXTRA_SHARE_ID, post.shareId);
            }
            activity.startActivity(intent);
        } else {
            Intent intent = new NavDrawerActivity.IntentBuilder()
                    .withNode(contentNode)
                    .build(activity);

            activity.startActivity(intent);
        }

    }
}
