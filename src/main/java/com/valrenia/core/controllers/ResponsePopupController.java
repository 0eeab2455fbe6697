/*
 * Holds the latest popup data and shows it as a GenericBigDialog. setPopupData must be called
 * before showPopup, which binds whatever data is stored at that moment.
 */
package com.valrenia.core.controllers;

import android.app.Activity;

import com.valrenia.core.models.PopupData;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.FeatureId;

public class ResponsePopupController
{
    private static ResponsePopupController instance;
    /**
     * Stays set after the dialog is shown, so a later showPopup reuses it until it is replaced.
     */
    PopupData popupData;

    public static ResponsePopupController getInstance()
    {
        if(instance==null)
        {
            instance = new ResponsePopupController();
        }
        return instance;
    }
    public void setPopupData(PopupData popupData)
    {
        this.popupData = popupData;
    }

    public void showPopup(Activity activity, FeatureId featureId)
    {
        // No dialog is shown for a missing or finishing activity.
        if(activity==null  || activity.isFinishing()) {
            return;
        }
        new GenericBigDialog(activity, featureId)
                .bindPopupData(popupData)
                .showDialog(true);
    }

}
