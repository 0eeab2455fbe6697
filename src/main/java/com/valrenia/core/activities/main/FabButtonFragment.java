package com.valrenia.core.activities.main;

import com.github.clans.fab.FloatingActionButton;

/**
 * A pager fragment that drives the shared floating button and bars of the main screen. The pager
 * reads getFabType to choose which of them to show, then hands the button to shouldHandleFab.
 */
public interface FabButtonFragment {

    enum FabType {
        NONE,
        FAB_BUTTON,
        FAB_BUTTON_WITHHELPER,
        CHAT_BUTTONS,
        SELLER_BUTTONS
    }

    FabType getFabType();

    /**
     * Lets the fragment skin the shared button and set its click listener. Returns true when the
     * fragment handles it.
     */
    boolean shouldHandleFab(FloatingActionButton fab);
}
