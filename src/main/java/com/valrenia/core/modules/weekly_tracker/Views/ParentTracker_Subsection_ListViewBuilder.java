/*
 * Shows a vaccine checklist for the selected kid in one tracker week: each list entry becomes a
 * checkbox row, the subheader gives the due date and the header counts unchecked vaccines.
 * Toggling a box updates the Kid record, saves the kids, syncs the kid with the server and moves
 * dueCount by one. While lv_list is attached, a local broadcast receiver re-reads every row's
 * checked state from the kid whenever KID_VACCINES_UPDATED is sent. The fragment supplies the
 * activity and selectedKidId, which is read again on each bind and refresh.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.family.Activities.vaccinationscreen.StartVaccinationActivity;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_ListItemData;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class ParentTracker_Subsection_ListViewBuilder extends RecyclerView.ViewHolder {

    @BindView(R.id.list_title)
    TextView list_title;
    @BindView(R.id.list_header_text)
    TextView list_header_text;
    @BindView(R.id.list_subheader_text)
    TextView list_subheader_text;
    @BindView(R.id.tracker_vaccine_btn)
    TextView tracker_vaccine_btn;
    @BindView(R.id.list_icon)
    ImageView list_icon;
    @BindView(R.id.lv_list)
    LinearLayout lv_list;


    private final int layoutRes = R.layout.tracker_subsection_list;
    /**
     * Number of unchecked rows; it is recomputed by bindVaccines, moved by one on each toggle and
     * rendered by updateHeader.
     */
    private int dueCount = 0;

    private View view;
    private Activity activity;
    ParentTrackerFragment fragment;
    /**
     * Its getNumber multiplies weekMillis in both the due-date and the vaccine-date computations.
     */
    private ParentTracker_DateObject dateObject;


    public ParentTracker_Subsection_ListViewBuilder(final View view, ParentTrackerFragment fragment, ParentTracker_DateObject dateObject){
        super(view);

        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.dateObject = dateObject;

        this.view = view;
        ButterKnife.bind(this,this.view);
        // The receiver is registered only while the list is attached to a window.
        lv_list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LocalBroadcastHandler.register(receiver, LocalBroadcastHandler.KID_VACCINES_UPDATED);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LocalBroadcastHandler.unregister(receiver);
            }
        });
    }

    public void bind(final ParentTracker_SubsectionData data){
        //Bind
        //1. title
        list_title.setText(data.getTitle());
        // The title is set without any visibility check; a bad colour string is logged and leaves
        // the previous colour.
        try{
            list_title.setTextColor(Color.parseColor(data.getTitleColor()));
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        //2.vaccines
        bindVaccines(data);
    }


    /**
     * Field initializers run before the constructor body, so receiver already exists when the
     * attach listener registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resyncs all checkboxes with the vaccines stored on the kid.
            refreshChecks();
        }
    };

    /**
     * Rows in lv_list are rebuilt on every call.
     */
    private void bindVaccines(final ParentTracker_SubsectionData data){
        Logg.logDebug("TAG","inflating list view");
        // Counts rows whose vaccine the kid already has, for the due count computed after the
        // loop.
        int checked = 0;
        lv_list.removeAllViews();
        for(final ParentTracker_ListItemData listItem : data.getList()) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_vaccine_dt, null);

            TextView itemTv = (TextView) v.findViewById(R.id.tv_item_text);
            final View bottomSeparator = v.findViewById(R.id.bottom_separator);
            itemTv.setText(listItem.getName());
            // The item id is stored as the row tag; refreshChecks turns it back into the vaccine
            // key with toString, matching the ""+id key used here.
            v.setTag(listItem.getItemId());
            lv_list.addView(v);
            final CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);

            // setup checkbox
            String kidId = fragment.selectedKidId;
            // The kid must exist, as its dob feeds the subheader: for week number 6 the date shown
            // is dob plus six times weekMillis. The subheader is rewritten with the same value on
            // every row.
            final Kid kid = KidHandler.getInstance().getKidById(kidId);

            // due date: date of birth plus the week offset
            list_subheader_text.setText("by " + DateUtils.formatDayMonthYear(kid.dob + (dateObject.getNumber() * DateUtils.weekMillis)));

            // The checked state is set before the listener is attached below, so restoring it
            // during binding saves and syncs nothing.
            if(kid.hasVaccine(""+listItem.getItemId())){
                checked++;
                cb.setChecked(true);
            }else{
                cb.setChecked(false);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //check connectivity

                    if(!DialogUtils.checkInternetDialog(activity)){
                        // Without internet the toggle is undone; the listener is detached first so
                        // reverting the box does not re-enter this method, then reattached.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!buttonView.isChecked());
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    }


                    if(!buttonView.isChecked()){
                        kid.removeVaccine(""+listItem.getItemId());
                        //we gotta save stuff here!

                        MainApplication.getInstance().data.kidHandler.saveKids();
                        kid.syncWithServer();
                        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.KID_VACCINES_UPDATED);
                        // Each removal raises the count, e.g. 3 due becomes "4 Vaccines due".
                        dueCount++;
                        updateHeader(dueCount);
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.vaccineRemoved);
                    }else{
                        //vaccine date = date of birth plus the week offset
                        long ts = kid.dob + (DateUtils.weekMillis * dateObject.getNumber());
                        kid.setVaccineDate(""+listItem.getItemId(),ts);
                        MainApplication.getInstance().data.kidHandler.saveKids();
                        kid.syncWithServer();
                        dueCount--;
                        updateHeader(dueCount);
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.vaccineAdded);
                    }
                }
            });
            // Hides the separator under the last row.
            if(data.getList().indexOf(listItem) == (data.getList().size() - 1)){
                bottomSeparator.setVisibility(View.GONE);
            }

        }

        tracker_vaccine_btn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //start vaccination activity
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.vaccineTrackClicked);
                Intent intent = new Intent(activity, StartVaccinationActivity.class);
                // The started screen receives the selected kid's id under the "kidId" extra.
                intent.putExtra("kidId",fragment.selectedKidId);
                activity.startActivity(intent);
            }
        });
        // For example, 5 vaccines with 2 already recorded give dueCount 3 and the header "3
        // Vaccines due".
        dueCount = data.getList().size() - checked;
        updateHeader(dueCount);



    }

    /**
     * Walks the current rows and sets each checkbox from the kid's stored vaccines, skipping rows
     * with no CheckBox or an empty key. setChecked here fires the row's change listener whenever
     * the state actually differs.
     */
    private void refreshChecks(){
        int count = lv_list.getChildCount();
        for(int i=0; i<count; i++){
            View rowView = lv_list.getChildAt(i);
            Kid kid = KidHandler.getInstance().getKidById(fragment.selectedKidId);
            String key = rowView.getTag().toString();
            View checkBox = rowView.findViewById(R.id.checkbox);
            if(checkBox instanceof CheckBox){
                if(!StringUtils.isEmpty(key)) {
                    ((CheckBox) checkBox).setChecked(kid.hasVaccine(key));
                }
            }
        }
    }

    /**
     * Maps the count to text: more than one gives "N Vaccines due", 1 gives "1 Vaccine due", 0
     * gives "No Vaccines due", and a negative count leaves the header empty.
     */
    private void updateHeader(int unCheckedCount){
        // update header
        String s = "";
        if(unCheckedCount > 1){
            s=unCheckedCount+" Vaccines due";
        }
        if(unCheckedCount==0){
            s = "No Vaccines due";
        }else if(unCheckedCount==1){
            s = "1 Vaccine due";
        }
        list_header_text.setText(s);
    }

}
