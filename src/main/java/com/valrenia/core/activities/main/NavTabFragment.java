package com.valrenia.core.activities.main;

/**
 * A fragment shown as a tab of the main pager. The pager calls refresh when its tab is reselected.
 */
public interface NavTabFragment {

    void refresh();
}
