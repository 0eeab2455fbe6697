/*
 * Dialog that collects a new height, weight or head circumference value and a date for one kid.
 * newInstance stores the calling tab fragment and the existing records used for ordering, and the
 * caller's arguments supply the label, attribute name, unit, kid id, date of birth and default
 * date. On save it builds a record with a placeholder record id and inserts it into the kid's log
 * list for that attribute, at the position from countRecordsAfter. It then syncs and saves the
 * kids, closes the dialog and calls the tab's setHeader with the typed value and the chosen
 * timestamp. The date listener keeps the timestamp field in step with the picked day.
 */
package com.valrenia.core.modules.family.Activities.growthchartscreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.HealthProfile;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGrowthDialog extends DialogFragment
 {
    /**
     * Milliseconds as a string. It starts as the current time when the dialog is built and is
     * replaced by the date listener with local midnight of the picked day.
     */
    private String timestamp;
     /**
      * Only the fragment that matches param is set and the other two stay null; notifyFragment
      * picks one by profile attribute.
      */
     private WeightFragment weightFragment;
     private HeadCircumferenceFragment headCircumferenceFragment;
     private HeightFragment heightFragment;
     private SharedPrefs sharedPrefs;
     private String kidId;
     private DatePicker datePicker;
     private Calendar calendar;
     Kid kid;
     private long defaultTime;
     /**
      * Existing records for the attribute, expected newest first; used only to compute the
      * insertion index.
      */
     private List<HealthProfile.HealthData> healthDataList;

    public UpdateGrowthDialog() {
    }    //Empty constructor is required for DialogFragment
    public static UpdateGrowthDialog newInstance(Fragment f, String param, List<HealthProfile.HealthData> healthDataList) {
        UpdateGrowthDialog frag = new UpdateGrowthDialog();

        frag.healthDataList = healthDataList;

        // param must be exactly "Height", "Weight" or "Head Size"; any other value leaves all
        // three fragment fields null.
        if(param.equals("Height")) {
            frag.heightFragment = (HeightFragment)f;
        } else if(param.equals("Weight")) {
            frag.weightFragment = (WeightFragment)f;
        } else if (param.equals("Head Size")) {
            frag.headCircumferenceFragment = (HeadCircumferenceFragment)f;
        }
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the system (e.g. on rotation) without newInstance: there is no list or tab
        // to update, so the dialog closes.
        if (healthDataList == null) dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View v = inflater.inflate(R.layout.update_growth_dialog, null);
        final TextView dialogHeader = (TextView) v.findViewById(R.id.dialog_header);
        final TextView dialogParam = (TextView) v.findViewById(R.id.param);
        final EditText dialogValue = (EditText) v.findViewById(R.id.value);
        final TextView dialogUnit = (TextView) v.findViewById(R.id.unit);
        final TextView dialogCancelBtn = (TextView) v.findViewById(R.id.cancel);
        final TextView dialogSendBtn = (TextView) v.findViewById(R.id.update);
        final ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        dialogSendBtn.setEnabled(true);
         // KID_AGE holds the date of birth in milliseconds and becomes the picker minimum; getLong
         // returns 0 when the key is absent.
         Long kidDob = getArguments().getLong("KID_AGE");
         kidId = getArguments().getString("KID_ID");
         this.defaultTime = getArguments().getLong("DEFAULT_TIME");
         kid = MainApplication.getInstance().data.kidHandler.getKidById(kidId);
         datePicker = (DatePicker) v.findViewById(R.id.datepicker);
         calendar = Calendar.getInstance();
         // A caller value of -1 keeps today's date as the picker's start.
         if(this.defaultTime != -1) {
             calendar.setTimeInMillis(this.defaultTime);
         }
         datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                 ,new MyOnDateChangeListener());
         datePicker.setMinDate(kidDob);

        // The maximum is the current moment, so future days cannot be picked.
        datePicker.setMaxDate(new Date().getTime());
        String param = getArguments().getString("PARAM");
        String unit = getArguments().getString("UNIT");
        final String kidId = getArguments().getString("KID_ID");
        final String profileAttr = getArguments().getString("PROFILE_ATTR");
        // Holds the current time until the date listener replaces it.
        timestamp = String.valueOf(System.currentTimeMillis());

        dialogHeader.setText("Enter " + param + " and Date");
        dialogParam.setText(param);
        dialogUnit.setText(unit);
        sharedPrefs = SharedPrefs.getInstance();

        // Inflate and set the layout for the dialog
        builder.setView(v);

        final AlertDialog dialog = builder.create();
        // ADJUST_RESIZE makes the window resize for the soft keyboard so the input field stays in
        // view.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);

        dialogSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = dialogValue.getText().toString();
                // Rejects only empty input, "." and "0". Other text such as "0.0" or "00" passes
                // and is stored as typed.
                if (value.isEmpty() == true || value.equals(".") == true || value.equals("0") == true) {
                    Toast.makeText(getActivity(),
                            "Enter valid " + profileAttr + " of the kid.", Toast.LENGTH_SHORT).show();
                } else {

                    // If kidHandler has no kids, nothing is saved and the dialog stays open.
                    if (MainApplication.getInstance().data.kidHandler.hasKids()) {

                        JSONObject healthProfileData = new JSONObject();
                        try {
                            healthProfileData.put("kidId", kidId);
                            healthProfileData.put("profileAttr", profileAttr);
                            healthProfileData.put("attrValue", value);
                            // "dummyVal" is a placeholder. HeightFragment.fetchGrowthData later
                            // replaces it by matching timestamps with the server's records.
                            healthProfileData.put("recordId", "dummyVal");
                            healthProfileData.put("timestamp", timestamp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (profileAttr != null) {
                            // For existing timestamps [300, 200, 100] and a new one of 250, the
                            // count is 1, so the entry goes to index 1. The kid's list then
                            // becomes [300, 250, 200, 100] if it has the same order as
                            // healthDataList.
                            int index  = countRecordsAfter(healthDataList, timestamp);
                            // Any other attribute inserts nothing, but the kids are still saved
                            // and the dialog still closes.
                            switch (profileAttr) {
                                case "height":
                                    kid.heightLogs.add(index,HealthProfile.HealthData.fromJson(healthProfileData));
                                    kid.syncHealthProfile(profileAttr);
                                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.
                                            KidProfile.GrowthChart.enterHeightSuccess, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                                    break;
                                case "weight":
                                    kid.weightLogs.add(index,HealthProfile.HealthData.fromJson(healthProfileData));
                                    kid.syncHealthProfile(profileAttr);
                                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.
                                            KidProfile.GrowthChart.enterWeightSuccess, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                                    break;
                                case "headCircumference":
                                    kid.headCLogs.add(index,HealthProfile.HealthData.fromJson(healthProfileData));
                                    kid.syncHealthProfile(profileAttr);
                                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.
                                            KidProfile.GrowthChart.enterHeadCircSuccess, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                                    break;
                            }
                            // The new entry is persisted before the dialog closes and the tab
                            // refreshes.
                            MainApplication.getInstance().data.kidHandler.saveKids();
                            dialog.dismiss();
                            // The typed text is passed on unparsed and becomes the tab's current
                            // value text.
                            notifyFragment(dialogValue.getText().toString(), profileAttr);
                        }
                    }
                }
            }
        });

        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Chooses the target by profileAttr; the fragment field for that attribute must have been set
     * by newInstance.
     */
    private void notifyFragment(String value, String profileAttr) {

        if (profileAttr.equals("height")) {
            heightFragment.setHeader(value, timestamp);
        } else if (profileAttr.equals("weight")) {
            weightFragment.setHeader(value, timestamp);
        } else if (profileAttr.equals("headCircumference")) {
            headCircumferenceFragment.setHeader(value, timestamp);
        }
    }

    // Number of leading records that are newer than the given timestamp
    private int countRecordsAfter(List<HealthProfile.HealthData> healthDataList, String timestamp) {
        int count = 0;
        // The loop stops at the first record that is not newer, so only a leading run is counted,
        // which depends on newest-first order. A record with an equal timestamp is not newer, so
        // the new entry is placed ahead of it.
        for(HealthProfile.HealthData healthData : healthDataList) {
            if (healthData.timestamp > Long.parseLong(timestamp)) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    public class MyOnDateChangeListener implements DatePicker.OnDateChangedListener {
         @Override
         public  void onDateChanged (DatePicker view, int year, int monthOfYear, int dayOfMonth){
             // Builds local midnight of the picked day in the default time zone; monthOfYear is
             // zero-based, as DatePicker supplies it.
             Calendar obj = new GregorianCalendar(year, monthOfYear, dayOfMonth);
             String dt = String.valueOf(obj.getTimeInMillis());
             timestamp = dt;
         }
    }
}
