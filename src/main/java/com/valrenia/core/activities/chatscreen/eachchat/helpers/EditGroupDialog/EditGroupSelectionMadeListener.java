package com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog;

/**
 * Listend for any changed in type of page to show in Dialog
 * This is used to show a new page : either invite or category or location
 */
public interface EditGroupSelectionMadeListener {

    /**
     * The update type says which page produced the selection: 0 for category, 1 for invites
     * and 2 for location.
     */
    public void onSelectionMade(int updateType);

}
