/*
 * Declares one callback that receives a page's load progress as an int.
 */
package com.valrenia.core.views.FeedViews;

public interface IWebViewListener {
    void onPageProgress(int progress);
}
