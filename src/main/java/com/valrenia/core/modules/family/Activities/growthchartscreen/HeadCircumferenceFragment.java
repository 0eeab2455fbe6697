/*
 * Shows one kid's head-circumference tab: the latest value, the ideal range, a status message with
 * a picture, and the list of logged measurements. The views it fills are inherited from
 * GrowthChartBaseFragment. onCreateView starts the kid data load, and the overridden hooks
 * (showLatestData, updateLatestData, showHealthCharts) write the results into those views. The
 * update button opens UpdateGrowthDialog, and setHeader redraws the texts and list from the kid's
 * local logs. A local broadcast for head-circumference updates triggers fetchGrowthChart, which
 * reloads the profile from the server and copies server record ids onto local entries. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.valrenia.core.modules.family.Activities.growthchartscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.GrowthChartObject;
import com.valrenia.core.models.HealthProfile;
import com.valrenia.core.models.LatestProfile;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Growth-chart tab for head circumference of a single kid, identified by initialKidId. It reuses the
 * shared layout and loading from GrowthChartBaseFragment and recolours it with head_tab_color.
 */
public class HeadCircumferenceFragment extends GrowthChartBaseFragment {

    /**
     * Also used as the tag under which the update dialog is shown in the activity's fragment
     * manager.
     */
    private static final String TAG = "HeadCircumferenceFragment";
    /**
     * Set by newInstance, or taken from getActivity in onCreate after recreation. provideContext
     * returns it, and the update click casts it to GrowthChartsActivity to read the default
     * timestamp.
     */
    Activity activity;
    /**
     * Kid shown by this tab: onCreateView loads data for it, and the receiver drops broadcasts for
     * any other id.
     */
    String initialKidId;
    /**
     * Null after showHealthCharts finds no head entries. refreshGrowthList then builds a new
     * adapter; otherwise it only notifies the existing one.
     */
    private GrowthChartDataAdapter growthChartAdapter;
    private ScrollView scrollView2;
    /**
     * Set by showHealthCharts. The update button passes its headCircumferences list to the dialog,
     * so the click expects showHealthCharts to have run first.
     */
    private HealthProfile healthProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
        // Read only when the field is unset, so an instance built by newInstance keeps its id. The
        // "kidId2" key must match the one newInstance writes.
        if (initialKidId == null && getArguments() != null) {
            initialKidId = getArguments().getString("kidId2");
        }
        // Registered for the fragment's whole life, from onCreate to onDestroy, not only while its
        // view exists.
        registerReceiver();
    }

    private void registerReceiver() {
        LocalBroadcastHandler.register(kidHealthProfileReceiver, LocalBroadcastHandler.KID_HEAD_CIRCUMFERENCE_PROFILE_UPDATED);
    }

    private void unregisterReceiver() {
        LocalBroadcastHandler.unregister(kidHealthProfileReceiver);
    };

    /**
     * Several kids can share one broadcast action, so an update is acted on only when its kidId
     * matches initialKidId. A missing or blank kidId is ignored.
     */
    private BroadcastReceiver kidHealthProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("kidId")) {
                // Trimmed before comparing, so an extra of " 12 " matches an initialKidId of "12".
                String kidId = intent.getStringExtra("kidId").toString().trim();
                if (kidId != null && !kidId.isEmpty()) {
                    if (!kidId.equals(initialKidId)) return;
                    Logg.logDebug("kidHealthProfileUpdatedReceiver: ", " : KID_HEALTH_PROFILE_UPDATED");
                    ToastMain.showToast("Head size updated successfully.");
                    // fetchGrowthChart only sends the request. The next three calls redraw from
                    // the kid's local data, and the list is refreshed again when the response
                    // arrives.
                    fetchGrowthChart();
                    updateHeadCircumferenceValue();
                    updateStatusText();
                    if(parentLayout!=null) {
                        parentLayout.requestFocus();
                    }
                    updateLastUpdatedText();
                }
            }
        }
    };

    /**
     * The kid id is also kept in the arguments and the activity is taken again in onCreate, so
     * both are restored when the system recreates the fragment. provideContext and onCreateView
     * depend on both.
     */
    public static HeadCircumferenceFragment newInstance(Activity activity, String kidId) {
        HeadCircumferenceFragment fragment = new HeadCircumferenceFragment();
        fragment.activity = activity;
        fragment.initialKidId = kidId;
        Bundle args = new Bundle();
        args.putString("kidId2", kidId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public void updateAnalysis() {
        // childFirstName comes from the base class; the name is tinted with this tab's colour.
        childName.setText(childFirstName);
        childName.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.head_tab_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Loading starts only after super.onCreateView has inflated the views that the display
        // hooks write into.
        super.loadKidData(initialKidId);

        return view;
    }

    @Override
    public void showLatestData(LatestProfile profile)
    {
        parentLayout.requestFocus();
        updateText.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.head_tab_color));
        updateText.setText("Enter baby's head circumference.");
        chartParamHeader.setText("Head Size");

        // Captured as finals for the click listener, so the dialog gets the kid and date of birth
        // as they were when showLatestData ran.
        final String kidId = kid.kidId;
        final Long dob = kid.dob;

        // head circumference is only tracked up to five years of age
        if(years>5 || (years==5 && months>0))
        {
            // Exactly 5 years and 0 months still counts as tracked and hides the message; 5 years
            // 1 month or 6 years shows it.
            lateHeadCircMessage.setVisibility(View.VISIBLE);
            lateHeadCircMessage.setText(MainApplication.getInstance().getResources().
                    getString(R.string.late_head_circ));
        }
        else
        {
            lateHeadCircMessage.setVisibility(View.GONE);
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first HeadCircumferenceFragment found in the activity is passed to the
                // dialog. If more than one is attached, that need not be this instance.
                Fragment fragment = null;
                for (Fragment f : getActivity().getSupportFragmentManager().getFragments()) {
                    if (f instanceof HeadCircumferenceFragment) {
                        fragment = f;
                        break;
                    }
                }

                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.KidProfile.GrowthChart.enterHeadCircPressed,"UserId", MainApplication.getInstance().data.userMain.getUserId());
                AnalyticsController.getInstance().trackEvent(AppState.Event.ENTER_HEAD_CIRC_PRESSED);

                // The arguments set below give the dialog its label, unit "cm", profile attribute
                // name, kid id, date of birth (stored under KID_AGE) and the activity's default
                // time.
                UpdateGrowthDialog updateGrowthDialog = UpdateGrowthDialog.newInstance(fragment, "Head Size", healthProfile.headCircumferences);
                Bundle args = new Bundle();
                args.putString("PARAM", "Head Size");
                args.putString("UNIT", "cm");
                args.putString("PROFILE_ATTR", "headCircumference");
                args.putString("KID_ID", kidId);
                args.putLong("KID_AGE", dob);
                args.putLong("DEFAULT_TIME", ((GrowthChartsActivity) activity).timestamp);
                updateGrowthDialog.setArguments(args);
                updateGrowthDialog.show(getActivity().getSupportFragmentManager(), TAG);
            }
        });

        currentData.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.head_tab_color));
        // A stored 0.0 is shown as " - "; any other value prints as is, e.g. 42.5 shows "42.5".
        currentData.setText(profile.headCircumference.attrValue == 0.0 ? " - " : String.valueOf(profile.headCircumference.attrValue));

        updateStatusText();
        updateLastUpdatedText();

    }

    @Override
    public void updateLatestData()
    {
        KidHandler kidHandler = MainApplication.getInstance().data.kidHandler;
        // The range is filled only when kids exist and both ideal mean and deviation are set;
        // otherwise the old text stays.
        if(kidHandler.hasKids() && kid.idealHeadCMean!=null && kid.idealHeadCDeviation!=null) {
            // intValue truncates: ideal bounds of 33.8 and 45.6 display as "33 - 45".
            int min = kid.getIdealValue("headCircumference", true).intValue();
            int max = kid.getIdealValue("headCircumference", false).intValue();
            dataRange.setText(min + " - " + max);
            childUnit.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.head_tab_color));
            childUnit.setText(" cm");
            idealUnit.setText(" cm");
        }
    }

    public void updateStatusText() {
        String kidname;

        KidHandler kidHandler = MainApplication.getInstance().data.kidHandler;

        // An empty or null name falls back to "Your kid". Otherwise the first space-separated word
        // is used, e.g. "Sam Lee" gives "Sam".
        if(kid.name == null || "".equals(kid.name)){
            kidname = "Your kid";
        }
        else {
            String nameArray[] = kid.name.split(" ");
            kidname = nameArray[0];
        }

        // Without ideal values only the age line is written, and the header and picture are left
        // as they were.
        if(kidHandler.hasKids() && kid.idealHeadCMean!=null && kid.idealHeadCDeviation!=null) {

            // With no head logs yet, the tab shows a prompt to start tracking and a picture chosen
            // by the kid's sex.
            if (kid.headCLogs.size() == 0) {
                if (kid.isMale)
                    super.loadBoyOrGirlImage("http://res.cloudinary.com/valrenia/image/upload/v1480669668/growth%20chart%20icons/Icons_assets-87.png");
                else
                    super.loadBoyOrGirlImage("http://res.cloudinary.com/valrenia/image/upload/v1480669668/growth%20chart%20icons/Icons_assets-86.png");

                analysisHeader.setText("Start tracking " + kidname + "'s head size");
                currentDataAnalysis.setText("By specifying " + kidname + "'s height, we can help you track" + (kid.isMale ? " his health and monitor his" : " her health and monitor her") + " growth.");
            } else {
                Double idealMin = kid.getIdealValue("headCircumference", true);
                Double idealMax = kid.getIdealValue("headCircumference", false);

                // These locals shadow the view fields of the same names. The chosen texts are
                // written to the views once, after the branch.
                String analysisHeader;
                String currentDataAnalysis;
                // Both bounds are inclusive. With an ideal range of 40.0–46.0, values 40.0 and
                // 46.0 count as ideal, 39.9 takes the smaller branch and 46.1 the bigger one.
                if(kid.getHeadCircumference() >= idealMin && kid.getHeadCircumference() <= idealMax) {
                    analysisHeader = kidname + " is in the ideal growth range.";
                    currentDataAnalysis = "That's great! " + kidname + "'s head size is in ideal range! :) Babies grow following a pattern. It's good to keep track for " + kidname + "'s health and positive growth :)";
                    if (kid.isMale)
                        super.loadBoyOrGirlImage("http://res.cloudinary.com/valrenia/image/upload/v1480584888/growth%20chart%20icons/boycirc_balanced.png");
                    else
                        super.loadBoyOrGirlImage("http://res.cloudinary.com/valrenia/image/upload/v1480584889/growth%20chart%20icons/girlcirc_balanced.png");
                }
                else if(kid.getHeadCircumference()<idealMin)
                {
                    analysisHeader = kidname + " is not in ideal growth range.";
                    currentDataAnalysis = kidname + "'s head size is less than 97% of the babies " + (kid.isMale?"his ":"her ") + "age. " +
                            "you can talk to your doctor the next time you have an appointment :)";
                    if (kid.isMale)
                        super.loadBoyOrGirlImage("http://res.cloudinary.com/valrenia/image/upload/v1480584888/growth%20chart%20icons/boycirc_smaller.png");
                    else
                        super.loadBoyOrGirlImage("http://res.cloudinary.com/valrenia/image/upload/v1480584889/growth%20chart%20icons/girlcirc_smaller.png");
                }
                else
                {
                    analysisHeader = kidname + " is not in ideal growth range.";
                    currentDataAnalysis = kidname + "'s head size is more than 97% of the babies " + (kid.isMale?"his age. ":"her age. ")
                            + "It would be good to let your doctor know about it :)";
                    if (kid.isMale)
                        super.loadBoyOrGirlImage("http://res.cloudinary.com/valrenia/image/upload/v1480584888/growth%20chart%20icons/boycirc_bigger.png");
                    else
                        super.loadBoyOrGirlImage("http://res.cloudinary.com/valrenia/image/upload/v1480584890/growth%20chart%20icons/girlcirc_bigger.png");
                }
                this.analysisHeader.setText(analysisHeader);
                this.currentDataAnalysis.setText(currentDataAnalysis);
            }
        } else {
            // ageLong is the age text prepared by the base class.
            this.currentDataAnalysis.setText(kidname + " is " + ageLong + " old");
        }
    }

    @Override
    public void showHealthCharts(HealthProfile healthProfile){

        this.healthProfile = healthProfile;
        // Emptiness is judged on the profile's headCircumferences, but the adapter lists the kid's
        // own headCLogs.
        if(healthProfile.headCircumferences.size()>0) {
            emptyLayout.setVisibility(View.GONE);
            chartList.setVisibility(View.VISIBLE);
            growthChartAdapter = new GrowthChartDataAdapter(this, R.layout.item_growth_chart, kid.headCLogs, "Head Size", currentData, activity,chartList, kid);
            chartList.setAdapter(growthChartAdapter);
            growthChartAdapter.notifyDataSetChanged();
        } else {
            chartList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Cleared so that the next refreshGrowthList builds an adapter instead of notifying a
            // stale one.
            growthChartAdapter = null;
        }

    }


    public void setKidId(String kidId) {

        // Before the view exists the call is ignored, and neither the id nor the data is changed.
        if(parentLayout==null)
            return;
        this.kidId = kidId;
        super.loadKidData(kidId);
    }

    public void updateLastUpdatedText(){
        if(kid.headCLogs.size() > 0) {
            // Entry 0 of headCLogs is taken as the latest. The elapsed milliseconds since its
            // timestamp are turned into text by getTimeAgo.
            infoText.setText("Last updated " + StringUtils.getTimeAgo(System.currentTimeMillis() - kid.headCLogs.get(0).timestamp));
            String test = StringUtils.getTimeAgo(System.currentTimeMillis() - kid.headCLogs.get(0).timestamp);
            test.contains("month");
        } else {
            infoText.setText("Update head circumference");
        }
    }

    @Override
    public void setHeader(String header, String date){
        // The header text replaces the current value. The status, last-updated line and list are
        // then redrawn from the kid's local logs, not from a server response.
        currentData.setText(header);
        SharedPrefs.getInstance().setGrowthChartDateIfLater(date);
        Router.Kid.healthProfile(kid.kidId);
        scrollView2 = this.scrollView;

        updateStatusText();
        updateLastUpdatedText();
        refreshGrowthList();

    }

    private void refreshGrowthList(){

        // The list is always shown and the empty layout hidden, even when headCLogs is empty.
        emptyLayout.setVisibility(View.GONE);
        chartList.setVisibility(View.VISIBLE);
        // The adapter is built once over kid.headCLogs. Later calls only notify it, so changes
        // show only while the kid keeps that same list object.
        if(growthChartAdapter == null) {
            growthChartAdapter = new GrowthChartDataAdapter(this, R.layout.item_growth_chart, kid.headCLogs, "Head Size", currentData, activity, chartList, kid);
            chartList.setAdapter(growthChartAdapter);
        }
        else {
            this.growthChartAdapter.notifyDataSetChanged();
        }
    }

    public void updateHeadCircumferenceValue(){
        currentData.setVisibility(View.VISIBLE);
        // A missing "headcirc" entry shows "--"; otherwise the latest attrValue is printed.
        if(kid.getLatestHealthData("headcirc")==null)
        {
            currentData.setText("--");
        }
        else
        {
            currentData.setText(""+kid.getLatestHealthData("headcirc").attrValue);
        }
    }

    public void fetchGrowthChart(){
        // The kid is captured when the request is sent, so the response updates that kid even if
        // this.kid changes meanwhile.
        final Kid kid = this.kid;
        String url = Router.Kid.healthProfile(kid.kidId);
        MainApplication.getInstance().sendRequest(Request.Method.GET,
                url, new JSONObject(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject result = response.getJSONObject("result");
                            // The parsed chart is stored in the inherited growthChart field before
                            // the id pass reads its health profile.
                            growthChart = GrowthChartObject.fromJson(result);
                            KidHandler kidHandler = MainApplication.getInstance().data.kidHandler;
                            if(kidHandler.hasKids()) {
                                // replace placeholder record ids with the ids assigned by the server
                                for(Integer i=0; i< kid.headCLogs.size();i++) {
                                    HealthProfile.HealthData data = kid.headCLogs.get(i);
                                    // Only entries still carrying the "dummyVal" placeholder
                                    // (compared ignoring case) are changed. A match needs an exact
                                    // timestamp; if several server entries share that timestamp,
                                    // the last one's id wins.
                                    if(data.recordId.equalsIgnoreCase("dummyVal")) {
                                        for(Integer j=0; j<growthChart.healthProfile.headCircumferences.size();j++) {
                                            if(data.timestamp==growthChart.healthProfile.headCircumferences.get(j).timestamp) {
                                                data.recordId = growthChart.healthProfile.headCircumferences.get(j).recordId;
                                            }
                                        }
                                    }
                                }
                            }
                            // Saving and refreshing run after the id pass whether or not kids
                            // exist. A JSONException skips both steps.
                            kidHandler.saveKids();
                            refreshGrowthList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, null);
    }


    @Override
    public void onDestroy() {
        // The receiver is removed before the base teardown, so no update runs on a destroyed
        // fragment.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, focus moves back to the parent layout and a view
        // event is logged with the user id.
        if(isVisibleToUser){
            if(parentLayout!=null) {
                parentLayout.requestFocus();
            }
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.KidProfile.GrowthChart.headCircFragmentViewed,"UserId", MainApplication.getInstance().data.userMain.getUserId());
        }
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.GROWTH_CHART_VIEW_PAGER_HEAD_CIRCUMFERENCE;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.GROWTH_CHART_VIEW_PAGER_HEAD_CIRCUMFERENCE);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }
}
