/*
 * Holds the chat screen and its UI handler, given once at construction, and defines no behaviour
 * beyond keeping them.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;

public class EachChatImageHandler {
    private final EachChatActivity activity;
    private final EachChatUIHandler uiHandler;

    public EachChatImageHandler(EachChatActivity activity, EachChatUIHandler uiHandler) {
        this.activity = activity;
        this.uiHandler  = uiHandler;
    }

}
