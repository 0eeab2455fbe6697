/*
 * Keeps cached vaccine groups and a saved keypad height in a lazily created singleton, reading
 * both from the shared prefs cache JSON when the instance is first built. saveKeypadHeight updates
 * the field and that JSON together, then persists it.
 */
package com.valrenia.core.controllers;

import com.valrenia.core.models.VaccineGroup;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheHandler {

    static String logTag = "CACHE";

    static CacheHandler instance;

    ArrayList<VaccineGroup> vaccineGroups = new ArrayList<>();

    int keypadHeight = 0;

    SharedPrefs prefs;


    private CacheHandler() {
        prefs = SharedPrefs.getInstance();
        loadFromPrefs();
    }

    public static CacheHandler getInstance() {

        if(instance == null) {
            instance = new CacheHandler();
        }

        return instance;
    }

    public void loadFromPrefs() {
        JSONObject cacheData = prefs.cacheData;
        //this fn converts to actual variables of this class

        try {

            // Missing keys keep the defaults (empty list, height 0); a JSON error on the height
            // still leaves the vaccine groups loaded.
            if (cacheData.has("DATA_VACCINES_TABLE")) {
                vaccineGroups = VaccineGroup.fromJSONArray(cacheData.getJSONArray("DATA_VACCINES_TABLE"));
            }
            if(cacheData.has("KEYPAD_HEIGHTD")) {
                keypadHeight = cacheData.getInt("KEYPAD_HEIGHTD");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void saveKeypadHeight(int keypadHeight){
        Logg.logDebug(logTag, "Saved Keypad Height : "+keypadHeight);
        this.keypadHeight = keypadHeight;
        JSONObject cacheData = prefs.cacheData;
        try {
            // Writes into the prefs' own cache object, which saveCacheData then persists.
            cacheData.put("KEYPAD_HEIGHTD", keypadHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.saveCacheData();
    }

    public boolean hasKeypadHeight(){
        // 0 is the unset default, so a saved height of 0 also reads as absent.
        if(keypadHeight == 0) return false;
        return true;
    }

    public int getKeypadHeight(){
        return keypadHeight;
    }

}
