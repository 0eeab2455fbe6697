/*
 * Fills a list with one growth measurement per row, showing its formatted date and its value with
 * a unit suffix, and gives every row an edit button and a delete button. Edit opens
 * EditGrowthItemDialog with the entry's details in its arguments and a reference to this adapter.
 * Delete asks for confirmation, then removes the matching record from the kid's weight, height or
 * head-circumference log, saves the kids through KidHandler, syncs the kid's health profile and
 * refreshes the list. When the removed record held the stored latest growth-chart date, that date
 * in SharedPrefs moves to the newest remaining entry across all three logs, or to -1 when none
 * remain.
 */
package com.valrenia.core.modules.family.Activities.growthchartscreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.HealthProfile;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.utils.ContextUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.NonScrollableListView;

import java.util.ArrayList;
import java.util.List;

public class GrowthChartDataAdapter extends ArrayAdapter {
    private Activity activity;
    private Context context;
    private List<HealthProfile.HealthData> healthDataList;
    /**
     * Display label of the measurement, such as "Height", "Weight" or "Head Size"; it picks the
     * unit suffix and is passed to the edit dialog.
     */
    private String measureType;
    private TextView title;
    /**
     * List view that shows the rows; it is made visible on every notifyDataSetChanged call.
     */
    private NonScrollableListView listView;
    Kid kid;
    private Fragment fragment;
    private String fragmentTag;

    public GrowthChartDataAdapter(Fragment fragment, int textViewResourceId,
                                  List<HealthProfile.HealthData> healthDataList, String measureType, TextView title,
                                  Activity activity, NonScrollableListView listView, Kid kid) {
        // The superclass context comes from the fragment's activity, so the fragment must be
        // attached when the adapter is built; rows are later inflated from the base context of the
        // separate activity argument.
        super(ContextUtils.getContextOrApplication(fragment.getActivity().getBaseContext()), textViewResourceId, healthDataList);
        this.fragment = fragment;
        this.activity = activity;
        context = activity.getBaseContext();
        // The tag is read once here and reused as the tag of every edit dialog this adapter shows.
        fragmentTag = fragment.getTag();
        this.healthDataList = healthDataList;
        this.measureType = measureType;
        this.title = title;
        this.listView = listView;
        this.kid = kid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its child views are cached in a
        // ViewHolder kept as the view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_growth_chart, null);
            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.update_date);
            holder.measureView = (TextView) convertView.findViewById(R.id.update_measure);
            holder.editView = (TextView) convertView.findViewById(R.id.edit);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_entry);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HealthProfile.HealthData healthData = healthDataList.get(position);
        holder.dateView.setText(StringUtils.getFormattedDate(healthData.timestamp));
        // For example an attrValue of 72.5 with measureType "Height" shows as "72.5 cm", since
        // getUnit returns the suffix with its leading space.
        holder.measureView.setText(String.valueOf(healthData.attrValue) + getUnit());

        // Listeners are set again on every call so that a recycled row acts on the entry now at
        // this position, not on the one it showed before.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditGrowthItemDialog dialog = EditGrowthItemDialog.newInstance(fragment,healthData, GrowthChartDataAdapter.this);
                // The arguments carry the measure label, kid id, unit suffix, profile attribute
                // and the entry's date, formatted the same way as in the row.
                Bundle bundle = new Bundle();
                bundle.putString("PARAM", measureType);
                bundle.putString("KIDID", kid.kidId);
                bundle.putString("UNIT", getUnit());
                bundle.putString("PROFILE_ATTR", healthData.profileAttr);
                bundle.putString("EDIT_DATE", StringUtils.getFormattedDate(healthData.timestamp));
                dialog.setArguments(bundle);

                // The dialog is shown on the hosting activity's fragment manager under the
                // fragment tag captured at construction.
                dialog.show(fragment.getActivity().getSupportFragmentManager(), fragmentTag);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure you want to delete this entry?")
                        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The record id is turned into a String so it can be compared,
                                // ignoring case, with the recordId of each log entry.
                                String hdid = healthData.recordId + "";
                                KidHandler kidHandler = MainApplication.getInstance().data.kidHandler;
                                // Nothing is removed when the handler has no kids or the entry has
                                // no profile attribute; the dialog just closes.
                                if (!kidHandler.hasKids() || healthData.profileAttr == null) {
                                    dialog.dismiss();
                                    return;
                                }

                                // j ends as the index of the last log entry whose id matches, and
                                // timestamp as that entry's timestamp; both keep these start
                                // values when nothing matches.
                                int j = -1;
                                long timestamp = 0;
                                SharedPrefs sharedPrefs = SharedPrefs.getInstance();
                                // The profile attribute picks which of the kid's three logs is
                                // searched; any value other than "weight", "height" or
                                // "headCircumference" changes no log.
                                if (kidHandler.hasKids())
                                    switch (healthData.profileAttr) {
                                        case "weight":
                                            for (Integer x = 0; x < kid.weightLogs.size(); x++) {
                                                if (kid.weightLogs.get(x).recordId.equalsIgnoreCase(hdid)) {
                                                    j = x;
                                                    timestamp = kid.weightLogs.get(j).timestamp;
                                                }
                                            }
                                            // Removal is by int index; the kids are then saved,
                                            // the health profile is synced for this attribute and
                                            // the list is redrawn, in that order.
                                            kid.weightLogs.remove(j);
                                            kidHandler.saveKids();
                                            kid.syncHealthProfile(healthData.profileAttr);
                                            notifyDataSetChanged();
                                            // Once the weight log is empty the fragment header is
                                            // reset to "-", with the current thread's CPU time in
                                            // milliseconds as the second argument; the fragment
                                            // must be a GrowthChartBaseFragment for this cast.
                                            if (kid.weightLogs.size() == 0)
                                                ((GrowthChartBaseFragment) fragment)
                                                        .setHeader("-", Long.toString(SystemClock.currentThreadTimeMillis()));
                                            break;

                                        case "height":
                                            for (Integer x = 0; x < kid.heightLogs.size(); x++) {
                                                if (kid.heightLogs.get(x).recordId.equalsIgnoreCase(hdid)) {
                                                    j = x;
                                                    timestamp = kid.heightLogs.get(j).timestamp;
                                                }
                                            }
                                            kid.heightLogs.remove(j);
                                            kidHandler.saveKids();
                                            kid.syncHealthProfile(healthData.profileAttr);
                                            notifyDataSetChanged();
                                            // Same header reset as for weight, once no height
                                            // entries remain.
                                            if (kid.heightLogs.size() == 0)
                                                ((GrowthChartBaseFragment) fragment)
                                                        .setHeader("-", Long.toString(SystemClock.currentThreadTimeMillis()));
                                            break;

                                        case "headCircumference":
                                            for (Integer x = 0; x < kid.headCLogs.size(); x++) {
                                                if (kid.headCLogs.get(x).recordId.equalsIgnoreCase(hdid)) {
                                                    j = x;
                                                    timestamp = kid.headCLogs.get(j).timestamp;
                                                }
                                            }
                                            kid.headCLogs.remove(j);
                                            kidHandler.saveKids();
                                            kid.syncHealthProfile(healthData.profileAttr);
                                            notifyDataSetChanged();
                                            // Same header reset, once no head-circumference
                                            // entries remain.
                                            if (kid.headCLogs.size() == 0)
                                                ((GrowthChartBaseFragment) fragment)
                                                        .setHeader("-", Long.toString(SystemClock.currentThreadTimeMillis()));
                                            break;
                                    }
                                // The stored date is recomputed only when the removed entry sat at
                                // index 0 of its log and its timestamp equals the stored
                                // growth-chart date, which is read as a String and parsed as a
                                // long.
                                if (j == 0 && timestamp == Long.parseLong(sharedPrefs.getGrowthChartDate())) {

                                    //setting the date of next latest entry for all types of data
                                    List<HealthProfile.HealthData> all = new ArrayList<HealthProfile.HealthData>();
                                    // All three logs are merged so the next date is the newest one
                                    // over every measurement type.
                                    all.addAll(kid.heightLogs);
                                    all.addAll(kid.weightLogs);
                                    all.addAll(kid.headCLogs);
                                    if (all.size() == 0) {
                                        // With no entries left in any log the stored date becomes
                                        // -1.
                                        sharedPrefs.setGrowthChartDate(-1);
                                    } else {
                                        // A running maximum starts at the first entry; for
                                        // timestamps 100, 300 and 200 it moves to 300 and stays
                                        // there, so 300 is stored.
                                        long date = all.get(0).timestamp;
                                        for (int k = 0; k < all.size(); k++) {
                                            HealthProfile.HealthData data = all.get(k);
                                            if (date < data.timestamp) {

                                                date = data.timestamp;
                                            }
                                        }
                                        sharedPrefs.setGrowthChartDate(date);
                                    }
                                }

                                // The confirmation dialog closes after the deletion steps,
                                // whichever log was touched.
                                dialog.dismiss();
                            }

                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog and leaves every log as it was.
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return;

            }

        });
        return convertView;
    }

    /**
     * "Height" and "Head Size" give " cm"; every other label, including "Weight", gives " kg".
     * measureType must not be null because equals is called on it.
     */
    private String getUnit() {
        if (measureType.equals("Height") || measureType.equals("Head Size"))
            return " cm";

        return " kg";
    }

    /**
     * Caches a row's child views so getView can rebind recycled rows without looking them up
     * again.
     */
    class ViewHolder {
        TextView dateView;
        TextView measureView;
        TextView editView;
        ImageView deleteView;
    }

    /**
     * The list view is made visible before the adapter redraws, so rows show again after any
     * change that calls this method.
     */
    @Override
    public void notifyDataSetChanged() {
        listView.setVisibility(View.VISIBLE);
        super.notifyDataSetChanged();
    }
}
