/*
 * Stores one text draft per path in the private "Drafts_Data" SharedPreferences file, through a
 * lazily created singleton bound to the application context.
 */
package com.valrenia.core.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrenia.core.MainApplication;

import java.util.Map;

public class DraftSaver {

    private static DraftSaver instance;

    private DraftSaver(Context context)
    {
        prefs = context.getSharedPreferences(
                "Drafts_Data", Context.MODE_PRIVATE);
    }
    public static DraftSaver getInstance(){
        if ( instance == null ){
            instance = new DraftSaver( MainApplication.getInstance() );
        }
        return instance;
    }

    SharedPreferences prefs;

    public void saveDraft(String path , String draft)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(path, draft);
        // apply writes to disk asynchronously, but getDraft sees the new value at once.
        editor.apply();
    }

    public String getDraft(String path)
    {
        // Returns an empty string, not null, when no draft exists for the path.
        return prefs.getString(path,"");
    }

    public void clearDrafts()
    {
        Map<String,?> values = prefs.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        // clear wipes every key when applied.
        editor.clear();
        for(Map.Entry<String,?> entry : values.entrySet())
        {
            editor.remove(entry.getKey());
        }
        editor.apply();
    }
}
