/*
 * The height tab of the growth chart screen. It loads a kid through the base fragment and shows
 * the latest height, a headline and message that compare the latest height with an ideal range,
 * and a list of height logs. The update button opens UpdateGrowthDialog, which inserts a new entry
 * into kid.heightLogs and calls setHeader to refresh the tab in place. A
 * KID_HEIGHT_PROFILE_UPDATED local broadcast whose kidId matches initialKidId triggers
 * fetchGrowthData, which pulls the health profile from the server, swaps placeholder record ids
 * for server ids, saves and refreshes the list. The kid object, the views and growthChart come
 * from GrowthChartBaseFragment and are shared by all these paths.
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
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HeightFragment extends GrowthChartBaseFragment {
    private static final String TAG = "HeightFragment";
    /**
     * Set by newInstance, or by onCreate after the system recreates the fragment. provideContext
     * returns it, and the update button casts it to GrowthChartsActivity to read the default date.
     */
    Activity activity;
    /**
     * Null until showHealthCharts finds heights or refreshChartAdapter builds one.
     * refreshChartAdapter reuses an existing adapter and only notifies it.
     */
    private GrowthChartDataAdapter adapter;
    private ScrollView scrollView3;
    /**
     * The last profile given to showHealthCharts. Its heights list goes to the update dialog, so
     * it must be set before the update button is tapped.
     */
    private HealthProfile healthProfile;
    /**
     * The kid loaded when the view is created, and the only kid id the broadcast receiver reacts
     * to.
     */
    String initialKidId;

    /**
     * The activity and kid id are stored on fields; the kid id is also kept in arguments, and both
     * are restored in onCreate when the system recreates the fragment.
     */
    public static HeightFragment newInstance (Activity a, String kidId){
        HeightFragment f = new HeightFragment();
        f.activity =a;
        f.initialKidId = kidId;
        Bundle args = new Bundle();
        args.putString("KID_ID", kidId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // When the system recreates the fragment, newInstance is skipped, so both fields start
        // null and are restored from the host activity and the arguments.
        if (activity == null) activity = getActivity();
        if (initialKidId == null && getArguments() != null) initialKidId = getArguments().getString("KID_ID");
        // The receiver is registered here and unregistered in onDestroy(), so every register is matched by
        // one unregister over the fragment's life.
        registerReceiver();
    }

    private void registerReceiver() {
        LocalBroadcastHandler.register(kidUpdateReceiver,
                LocalBroadcastHandler.KID_HEIGHT_PROFILE_UPDATED);
    }

    private void unregisterReceiver() {

        LocalBroadcastHandler.unregister(kidUpdateReceiver);
    }


    @Override
    public void updateAnalysis() {
        childName.setText(childFirstName);
        childName.setTextColor(MainApplication.getInstance().getResources().
                getColor(R.color.height_tab_color));
    }

    @Override
    public void showLatestData(LatestProfile latestProfile) {

        updateText.setTextColor(MainApplication.getInstance().getResources().
                getColor(R.color.height_tab_color));
        updateText.setText("Enter baby's height");
        chartParamHeader.setText("Height");
        // Captured as finals so the click listener uses the id and date of birth as they were when
        // the latest data was shown.
        final String kidId = kid.kidId;
        final Long  kidDob = kid.dob;
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = null;
                // Uses the first HeightFragment in the activity's fragment manager as the dialog's
                // callback target. If none is found, null is passed.
                for(Fragment fm : getActivity().getSupportFragmentManager().getFragments()) {
                    if(fm instanceof HeightFragment) {
                        fragment = fm;
                        break;
                    }
                }

                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.
                        KidProfile.GrowthChart.enterHeightPressed, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                AnalyticsController.getInstance().trackEvent(AppState.Event.ENTER_HEIGHT_PRESSED);
                UpdateGrowthDialog mSave =
                        UpdateGrowthDialog.newInstance(fragment, "Height", healthProfile.heights);
                // UpdateGrowthDialog.onCreateDialog reads these keys back. PROFILE_ATTR "height"
                // selects its heightLogs branch, and KID_AGE, which holds the date of birth,
                // becomes the date picker's minimum.
                Bundle bundle = new Bundle();
                bundle.putString("PARAM", "Height");
                bundle.putString("PROFILE_ATTR", "height");
                bundle.putString("UNIT", "cm");
                bundle.putString("KID_ID",kidId);
                bundle.putLong("KID_AGE",kidDob);
                // The activity's timestamp presets the picker date; the dialog treats -1 as today.
                bundle.putLong("DEFAULT_TIME",((GrowthChartsActivity) activity).timestamp);

                mSave.setArguments(bundle); // bundle

                mSave.show(getActivity().getSupportFragmentManager(), TAG);
            }
        });
        currentData.setTextColor(MainApplication.getInstance().getResources().
                getColor(R.color.height_tab_color));
        // An attrValue of 0 is treated as no reading and shown as " - ".
        currentData.setText(latestProfile.height.attrValue == 0 ?
                " - " : String.valueOf(latestProfile.height.attrValue));

        updateLastUpdated();
        updateStatusText();
    }

    @Override
    public void updateLatestData() {
        // Both ideal statistics must be present, or the range and unit texts are left unchanged.
        // intValue truncates toward zero, so 49.8 is shown as 49.
        if(kid.idealHeightMean != null && kid.idealHeightDeviation != null) {
            int lowerLimit = kid.getIdealValue("height", true).intValue();
            int upperLimit = kid.getIdealValue("height", false).intValue();
            dataRange.setText(lowerLimit + " - " + upperLimit);
            childUnit.setTextColor(MainApplication.getInstance().getResources().
                    getColor(R.color.height_tab_color));
            childUnit.setText(" cm");
            idealUnit.setText(" cm");
        }
    }

    public void updateStatusText(){
        // Falls back to "Your kid" when the name is null or empty; otherwise only the first word
        // is used, so "Ana Maria" becomes "Ana".
        String name = "Your kid";
        if(kid.name != null && !"".equals(kid.name))
            name = kid.name.split(" ")[0];
        String headline, message;


        // Without ideal statistics the headline, message and image keep whatever they last showed.
        if(kid.idealHeightMean==null || kid.idealHeightDeviation==null){
            return;
        }
        else if(kid.heightLogs.size()==0){
            loadBoyOrGirlImage(kid.isMale ? "http://res.cloudinary.com/sample-account/image/upload/v1480669668/growth%20chart%20icons/Icons_assets-81.png" : "http://res.cloudinary.com/sample-account/image/upload/v1480669668/growth%20chart%20icons/Icons_assets-80.png");
            headline = "Start tracking "+name+"'s height";
            message = "By specifying "+name+"'s height, we can help you track"+(kid.isMale ? " his health and monitor his":" her health and monitor her")+" growth.";
        }
        else {
            // Both bounds are inclusive, so a height equal to either limit counts as ideal.
            // Otherwise a height below the lower limit is short and anything left over is tall.
            Double lowerLimit = kid.getIdealValue("height", true);
            Double upperLimit = kid.getIdealValue("height", false);

            if(kid.getHeight()>=lowerLimit && kid.getHeight()<=upperLimit){
                headline = name+" is in the ideal height range";
                message = "That's great! "+name+"'s height is in ideal range! :) Babies grow following a pattern. It's good to keep track for "+name+"'s health and positive growth :)";
                loadBoyOrGirlImage(kid.isMale ? "http://res.cloudinary.com/sample-account/image/upload/v1480584888/growth%20chart%20icons/boyheight_balanced.png" : "http://res.cloudinary.com/sample-account/image/upload/v1480584889/growth%20chart%20icons/girlheight_balanced.png");
            }
            else if(kid.getHeight()<lowerLimit){
                headline = name+ " is not in ideal height range";
                message = name+"'s height is less than 97% of the babies "+(kid.isMale ? "his ":"her ")+"age. you can talk to your doctor the next time you have an appointment :)";
                loadBoyOrGirlImage(kid.isMale ? "http://res.cloudinary.com/sample-account/image/upload/v1480584889/growth%20chart%20icons/boyheight_shorterd.png" : "http://res.cloudinary.com/sample-account/image/upload/v1480584889/growth%20chart%20icons/girlheight_shorterd.png");
            }
            else {
                headline = name+" is not in ideal height range";
                message = name+"'s height is more than 97% of the babies "+(kid.isMale ? "his age. ":"her age. ")+"It would be good to let your doctor know about it :)";
                loadBoyOrGirlImage(kid.isMale ? "http://res.cloudinary.com/sample-account/image/upload/v1480584889/growth%20chart%20icons/boyheight_taller.png" : "http://res.cloudinary.com/sample-account/image/upload/v1480584889/growth%20chart%20icons/girlheight_taller.png");
            }
        }
        analysisHeader.setText(headline);
        currentDataAnalysis.setText(message);
    }

    @Override
    public void showHealthCharts(HealthProfile healthProfile) {
        // Kept so the update button can hand its heights list to the dialog.
        this.healthProfile = healthProfile;
        if(healthProfile.heights.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            chartList.setVisibility(View.VISIBLE);
            // The adapter is built over kid.heightLogs; the profile's heights list only decides
            // whether the list or the empty layout is shown.
            adapter = new GrowthChartDataAdapter(this, R.layout.item_growth_chart,kid.heightLogs, "Height",currentData,activity, chartList,kid);
            adapter.notifyDataSetChanged();
            chartList.setAdapter(adapter);
        }
        else {
            chartList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Clearing it makes refreshChartAdapter build a fresh adapter after the first entry is
            // added.
            adapter = null;
        }
    }

    public void setKidId(String kidId) {
        // Before parentLayout exists the call is ignored, so the kid id is neither stored nor loaded.
        if(parentLayout == null) {
            return;
        }
        this.kidId = kidId;
        super.loadKidData(kidId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The base view is created first so its views exist before loadKidData fills them.
        View x = super.onCreateView(inflater,container,savedInstance);
        super.loadKidData(initialKidId);
        return x;
    }

    @Override
    protected Context provideContext(){
        return activity;
    }


    @Override
    public void setHeader(String lastEntryText, String date) {
        currentData.setText(lastEntryText);
        SharedPrefs.getInstance().setGrowthChartDateIfLater(date);
        Router.Kid.healthProfile(kid.kidId);

        scrollView3  = super.scrollView;
        updateStatusText();
        updateLastUpdated();
        // The list is shown even if it was empty before, because the new entry is now in
        // heightLogs.
        refreshChartAdapter();
    }

    /**
     * Creates the adapter on first use; after that it only notifies the adapter, because the
     * adapter already holds the kid.heightLogs list that changed.
     */
    private void refreshChartAdapter() {
        emptyLayout.setVisibility(View.GONE);
        chartList.setVisibility(View.VISIBLE);
        if(adapter==null){
            adapter = new GrowthChartDataAdapter(this, R.layout.item_growth_chart,kid.heightLogs, "Height",currentData,activity, chartList,kid);
            chartList.setAdapter(adapter);
        }
        else adapter.notifyDataSetChanged();
    }

    private BroadcastReceiver kidUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            if(!intent.hasExtra("kidId")){
                return;
            }

            // After trimming, the id must equal initialKidId exactly; broadcasts for other kids
            // are ignored.
            String updatedKidId = intent.getStringExtra("kidId").toString().trim();
            if(updatedKidId==null || updatedKidId.isEmpty()) return;
            if(!updatedKidId.equals(initialKidId)) return;

            Logg.logDebug("kidHealthProfileUpdatedReceiver: "," : KID_HEALTH_PROFILE_UPDATED");

            ToastMain.showToast("Height updated successfully.");

            // The fetch is asynchronous and refreshes the list when the response arrives, while
            // the steps below update the texts straight away from local kid data.
            fetchGrowthData();
            updateHeightValue();

            updateStatusText();
            if(parentLayout!=null)  parentLayout.requestFocus();
            updateLastUpdated();


        }
    };

    public void updateHeightValue() {
        currentData.setVisibility(View.VISIBLE);
        // Shows "--" when the kid has no latest height; otherwise the raw attrValue.
        if(kid.getLatestHealthData("height")==null){
            currentData.setText("--");
            return;
        }
        currentData.setText(""+kid.getLatestHealthData("height").attrValue);


    }

    public void updateLastUpdated() {
        if(kid.heightLogs.size()>0){
            // Index 0 is taken as the newest log, which depends on heightLogs being kept newest
            // first, as the dialog's insertion index also does. getTimeAgo receives elapsed
            // milliseconds, for example 7,200,000 for an entry logged two hours ago.
            infoText.setText("Last updated "+StringUtils.getTimeAgo(System.currentTimeMillis()-kid.heightLogs.get(0).timestamp));
        }
        else{
            infoText.setText("Update your kid's height");
        }
    }

    public void fetchGrowthData() {
        // kidCopy refers to the same Kid object, so the response patches whichever kid was current
        // when the request was sent.
        final Kid kidCopy = kid;
        String route = Router.Kid.healthProfile(kid.kidId);
        JSONObject j = new JSONObject();
        // A GET with an empty JSON body. The error listener does nothing, so on failure the
        // placeholder ids stay as they are.
        MainApplication.getInstance().sendRequest(Request.Method.GET, route, j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject book;
                    book = response.getJSONObject("result");

                    // Stored in the base class's growthChart field.
                    growthChart = GrowthChartObject.fromJson(book);

                    // Replace placeholder record ids with the ones returned by the server
                    for(Integer i=0 ; i<kidCopy.heightLogs.size() ; i++){
                        HealthProfile.HealthData hd = kidCopy.heightLogs.get(i);
                        // A placeholder entry with timestamp T takes the recordId of the server
                        // height whose timestamp equals T exactly. If several match, the last one
                        // wins; if none match, the entry keeps "dummyVal".
                        if(hd.recordId.equalsIgnoreCase("dummyVal")) {
                            for(Integer j=0; j<growthChart.healthProfile.heights.size(); j++){
                                if(hd.timestamp == growthChart.healthProfile.heights.get(j).timestamp)
                                    hd.recordId = growthChart.healthProfile.heights.get(j).recordId;


                            }
                        }
                    }

                    // Saving after the loop stores the patched ids with the kids.
                    MainApplication.getInstance().data.kidHandler.saveKids();
                    refreshChartAdapter();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },null);

    }

    @Override
    public void onDestroy(){
        // This runs before super.onDestroy() so no broadcast reaches the fragment while it is being torn
        // down.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible it takes focus on the parent layout and logs an
        // analytics view event.
        if(isVisibleToUser){
            if(parentLayout!=null)  parentLayout.requestFocus();
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.
                    KidProfile.GrowthChart.heightFragmentViewed, "UserId", MainApplication.getInstance().data.userMain.getUserId());
        }
    }


    @Override
    public AppState.View getDefaultView() {
        // Identifies this tab to AppState when it is tracked as a view.
        return AppState.View.GROWTH_CHART_VIEW_PAGER_HEIGHT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.GROWTH_CHART_VIEW_PAGER_HEIGHT );
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

}
