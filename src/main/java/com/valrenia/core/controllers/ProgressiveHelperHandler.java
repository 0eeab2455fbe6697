/*
 * Hands out one stored hint per feature. popHelper reloads the hint list from SharedPrefs on each
 * call and takes the first hint for the feature. It then asks ProgressiveHelperBuilder to drop
 * that hint from the persisted list and add it to the pending list.
 */
package com.valrenia.core.controllers;

import com.valrenia.core.models.ProgressiveHelperObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;

public class ProgressiveHelperHandler {
    private static ProgressiveHelperHandler instance;
    private ProgressiveHelperBuilder builder = ProgressiveHelperBuilder.getInstance();
    private SharedPrefs prefs = SharedPrefs.getInstance();
    ArrayList<ProgressiveHelperObject> helpers = new ArrayList<>();

    public static ProgressiveHelperHandler getInstance() {
        if (instance == null)
            instance = new ProgressiveHelperHandler();
        return instance;
    }

    private ProgressiveHelperHandler() {

    }

    /**
     * Returns null when no stored hint matches. The loop returns right after removing from the
     * list it iterates, so the iterator never advances past the removal.
     */
    public ProgressiveHelperObject popHelper(FeatureId featureId) {
        // Replaces the field with a fresh parse of the stored array, so earlier in-memory changes
        // to it are discarded.
        helpers = ProgressiveHelperObject.parseList(prefs.progressiveHelpers);
        for (ProgressiveHelperObject i : helpers) {
            if (i.featureId == featureId) {
                helpers.remove(i);
                builder.removeHelper(i);
                builder.addPendingHelper(i);
                return i;
            }
        }
        return null;
    }
}
