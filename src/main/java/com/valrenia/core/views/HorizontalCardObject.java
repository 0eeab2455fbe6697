/*
 * Holds the text of one horizontal card, a title, a subtitle and a description, together with the
 * object the card stands for. The three constructors limit that object to a DictionaryUser, an
 * OpenGroupObject or an SPPageObject, and all of them share init for the text fields.
 */
package com.valrenia.core.views;

import android.app.Activity;

import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.SPPageObject;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;

public class HorizontalCardObject{

    private String title;
    private String subtitle;
    private String description;

    public Activity activity;

    /**
     * Stored as Object, so a reader has to check which of the three types it holds before casting
     * it.
     */
    public Object data;

    public HorizontalCardObject(String title, String subtitle, String description, DictionaryUser data, Activity activity)
    {
        init(title, subtitle, description, activity);
        this.data = data;
    }

    public HorizontalCardObject(String title, String subtitle, String description, OpenGroupObject data, Activity activity)
    {
        init(title, subtitle, description, activity);
        this.data = data;
    }

    public HorizontalCardObject(String title, String subtitle, String description, SPPageObject data, Activity activity)
    {
        init(title, subtitle, description, activity);
        this.data = data;
    }

    private void init(String title, String subtitle, String description, Activity activity)
    {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;

        this.activity = activity;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }
}
