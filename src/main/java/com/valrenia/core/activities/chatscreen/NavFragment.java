package com.valrenia.core.activities.chatscreen;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * A pager fragment that uses the floating action menu of the main screen. handleBackPressed tells
 * the pager whether the menu opens for this fragment; handleFabClick then lets it fill the menu
 * and the button.
 */
public interface NavFragment {

    boolean handleBackPressed();

    void handleFabClick(FloatingActionMenu fabMenu, FloatingActionButton fab);
}
