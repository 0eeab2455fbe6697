/*
 * Shows the weight tab of one kid's growth chart. newInstance stores the activity and kid id, and
 * onCreate restores them and registers a local broadcast receiver. The overridden hooks fill the
 * views inherited from GrowthChartBaseFragment with the kid's weight, ideal range, status text and
 * a list of weight logs. When a weight update for the same kid is broadcast, the fragment
 * refreshes its text, then fetches the health profile over Volley, swaps placeholder record ids
 * for server ids, saves the kids and refreshes the list. The list adapter is shared between
 * showHealthCharts and refreshChartAdapter, which builds it only when it is null.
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

public class WeightFragment extends GrowthChartBaseFragment {
    /**
     * Set to null when the profile has no weights, so refreshChartAdapter knows to build a new
     * adapter instead of notifying a stale one.
     */
    private GrowthChartDataAdapter adapter;
    /**
     * Set by showHealthCharts; the update button's click handler reads healthProfile.weights, so
     * it must be set before that button is pressed.
     */
    public HealthProfile healthProfile;
    private ScrollView scrollView4;
    /**
     * Used as the fragment manager tag for the update dialog.
     */
    private static final String TAG2 = WeightFragment.class.getSimpleName();
    /**
     * The activity and kid id are set straight on fields, and the kid id is also kept in the
     * arguments so it is restored when the fragment is recreated. The activity doubles as the
     * context and is cast to GrowthChartsActivity to read the default timestamp for new entries.
     */
    public static WeightFragment newInstance(Activity activity, String kidId) {
        WeightFragment f = new WeightFragment();
        f.activity = activity;
        f.initialKidId = kidId;
        Bundle args = new Bundle();
        args.putString("KID_ID", kidId);
        f.setArguments(args);
        return f;
    }
    /**
     * These fields are set directly by newInstance, so they are null when the system recreates the
     * fragment; onCreate fills them in again.
     */
    Activity activity;
    String initialKidId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // provideContext and the update button's GrowthChartsActivity cast both read this field,
        // so it falls back to the attached activity.
        if (activity == null)
            activity = getActivity();
        // The kid id kept in the arguments by newInstance survives recreation, unlike the field.
        if (initialKidId == null && getArguments() != null)
            initialKidId = getArguments().getString("KID_ID");
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroyView.
        registerReceiver();
    }

    private void registerReceiver() {
        LocalBroadcastHandler.register(kidHealthProfileUpdatedReceiver, LocalBroadcastHandler.KID_WEIGHT_PROFILE_UPDATED);
    }

    private void unregisterReceiver() {
        LocalBroadcastHandler.unregister(kidHealthProfileUpdatedReceiver);

    }

    private BroadcastReceiver kidHealthProfileUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a kidId extra are ignored entirely.
            if (intent.hasExtra("kidId")) {
                String updatedKidId = intent.getStringExtra("kidId").toString().trim();
                if (updatedKidId == null || updatedKidId.isEmpty())
                    return;

                // Updates for any other kid return early, so only the kid this fragment was
                // created for triggers a refresh.
                if (!updatedKidId.equals(initialKidId))
                    return;

                Logg.logDebug("kidHealthProfileUpdatedReceiver: ", " : KID_HEALTH_PROFILE_UPDATED");
                ToastMain.showToast("Weight updated successfully.");
                // fetchGrowthChart is asynchronous; the calls after it redraw at once from the
                // local kid data, and the server response later fixes record ids and refreshes the
                // list.
                fetchGrowthChart();
                updateLatestWeight();
                updateWeightStatus();
                if (parentLayout != null)
                    parentLayout.requestFocus();
                updateLastUpdated();

            }
        }
    };

    @Override
    public void updateAnalysis() {
        childName.setText(childFirstName);
        childName.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.weight_tab_color));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kid data is loaded by initialKidId, not by the inherited kidId field that setKidId
        // changes.
        super.loadKidData(initialKidId);
        return view;
    }

    @Override
    public void showLatestData(LatestProfile latestProfile) {

        updateText.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.weight_tab_color));
        updateText.setText("Enter baby's weight");

        chartParamHeader.setText("Weight");

        // The kid id and dob are captured now, so the click handler uses the values current when
        // this method ran.
        final String kidId = kid.kidId;
        final Long kidDob = kid.dob;
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment f = null;
                // The dialog's target is the first WeightFragment found in the activity's fragment
                // manager, not necessarily this instance; f stays null if none is found.
                for (Fragment frg : getActivity().getSupportFragmentManager().getFragments()) {
                    if (frg instanceof WeightFragment) {
                        f = frg;
                        break;
                    }
                }
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.KidProfile.GrowthChart.enterWeightPressed , "UserId", MainApplication.getInstance().data.userMain.getUserId());
                AnalyticsController.getInstance().onEvent(AppState.Event.ENTER_WEIGHT_PRESSED);
                UpdateGrowthDialog alertDialog = UpdateGrowthDialog.newInstance(f, "Weight", healthProfile.weights);
                Bundle bundle = new Bundle();
                bundle.putString("PARAM", "Weight");
                bundle.putString("PROFILE_ATTR", "weight");
                bundle.putString("UNIT", "kg");
                bundle.putString("KID_ID", kidId);
                // The KID_AGE key carries the kid's dob value as stored, not a computed age.
                bundle.putLong("KID_AGE", kidDob);
                // The default entry time comes from the activity, which must be a
                // GrowthChartsActivity or the cast throws.
                bundle.putLong("DEFAULT_TIME", ((GrowthChartsActivity) activity).timestamp);
                alertDialog.setArguments(bundle);

                alertDialog.show(getActivity().getSupportFragmentManager(), TAG2);
            }
        });
        currentData.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.weight_tab_color));


        // A stored weight of exactly 0.0 is shown as " - "; for example 3.4 is shown as "3.4".
        currentData.setText((latestProfile.weight.attrValue == 0.0) ? " - " : String.valueOf(latestProfile.weight.attrValue));
        updateWeightStatus();


        updateLastUpdated();
    }

    @Override
    public void updateLatestData() {

        // Without both ideal mean and deviation no range can be computed, so a zero range is shown
        // and the unit labels are left unchanged.
        if (kid.idealWeightMean == null || kid.idealWeightDeviation == null) {
            dataRange.setText(" 0 - 0 ");
        }
        else {
            // getIdealValue(attr, true) gives the lower bound of the ideal range, false the upper bound
            String idealWeightLow = kid.getIdealValue("weight", true).toString();
            String idealWeightHigh = kid.getIdealValue("weight", false).toString();

            // If either bound parses to 0.0 the range text is left as it was, but the units below
            // are still set.
            if (Double.parseDouble(idealWeightLow.trim()) == 0.0 || Double.parseDouble(idealWeightHigh.trim()) == 0.0) {

            } else {
                dataRange.setText(idealWeightLow + " - " + idealWeightHigh);
            }


            childUnit.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.weight_tab_color));
            childUnit.setText(" kg");
            idealUnit.setText(" kg");
        }

    }

    public void updateWeightStatus() {

        // Fallback when the kid has no name; otherwise only the first word is used, so "Baby Lee"
        // becomes "Baby".
        String name = "Your kid";

        if (kid.name != null && !"".equals(kid.name)) {
            name = kid.name.split(" ")[0];
        }

        // Without ideal statistics only the age is shown; the header and image are not changed.
        if (kid.idealWeightMean == null || kid.idealWeightDeviation == null)
            currentDataAnalysis.setText(name + " is " + ageLong + " old");

        else {
            // With no logged weights the status asks the user to start tracking instead of
            // comparing against the range.
            if (kid.weightLogs.size() == 0) {
                super.loadBoyOrGirlImage(kid.isMale ? "http://res.cloudinary.com/example-account/image/upload/v1480669668/growth%20chart%20icons/Icons_assets-75.png" : "http://res.cloudinary.com/example-account/image/upload/v1480669668/growth%20chart%20icons/Icons_assets-74.png");
                analysisHeader.setText("Start tracking " + name + "'s weight");
                currentDataAnalysis.setText("By specifying " + name + "'s weight, we can help you track" + (kid.isMale ? " his health and monitor his" : " her health and monitor her") + " growth.");
            }

            else {

                Double minWeight = kid.getIdealValue("weight", true);
                Double maxWeight = kid.getIdealValue("weight", false);
                String header = "", dataAnalysis = "";

                // Both bounds are inclusive: with a range of 6.0 to 9.0, a weight of 9.0 is ideal,
                // 5.9 falls to the lower branch and 9.1 to the upper one.
                if (kid.getWeight() >= minWeight && kid.getWeight() <= maxWeight) {
                    header = name + " is in the ideal weight range." ;
                    dataAnalysis = "That's great! " + name + "'s weight is in ideal range! :) Babies grow following a pattern. It's good to keep track for " + name + "'s health and positive growth :)";
                    super.loadBoyOrGirlImage(kid.isMale ? "http://res.cloudinary.com/example-account/image/upload/v1480584889/growth%20chart%20icons/boyweight_balanced_.png" : "http://res.cloudinary.com/example-account/image/upload/v1480584889/growth%20chart%20icons/girlweight_balanced_.png");
                }

                else if (kid.getWeight() < minWeight) {
                    // Reached only when the weight is below the lower bound.
                    header = name + " is not in ideal weight range.";
                    dataAnalysis = name + "'s weight is less than 97% of the babies " + ((kid.isMale) ? "his " : "her ") + "age. you can talk to your doctor the next time you have an appointment :)";
                    super.loadBoyOrGirlImage(kid.isMale ? "http://res.cloudinary.com/example-account/image/upload/v1480584889/growth%20chart%20icons/boyweight_lighter.png" : "http://res.cloudinary.com/example-account/image/upload/v1480584890/growth%20chart%20icons/girlweight_lighter.png");
                }

                else {
                    // Reached only when the weight is above the upper bound.
                    header = name + " is not in ideal weight range.";
                    dataAnalysis = name + "'s weight is more than 97% of the babies " + (kid.isMale ? "his age. His " : "her age. ") + "It would be good to let your doctor know about it :)";
                    super.loadBoyOrGirlImage(kid.isMale ? "http://res.cloudinary.com/example-account/image/upload/v1480584888/growth%20chart%20icons/boy_weight_heavier.png" : "http://res.cloudinary.com/example-account/image/upload/v1480584890/growth%20chart%20icons/girlweight_heavier.png");
                }

                // The header and message are set together so the pair always comes from the same
                // branch.
                analysisHeader.setText(header);
                currentDataAnalysis.setText(dataAnalysis);
            }

        }
    }

    @Override
    public void showHealthCharts(final HealthProfile healthProfile) {
        this.healthProfile = healthProfile;
        // Visibility is decided from the profile's weights, while the adapter lists
        // kid.weightLogs.
        if (healthProfile.weights.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            chartList.setVisibility(View.VISIBLE);
            adapter = (new GrowthChartDataAdapter(this, R.layout.item_growth_chart, kid.weightLogs, "Weight", currentData, activity, chartList, kid));
            chartList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            chartList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Clearing the adapter makes refreshChartAdapter build a fresh one once an entry is
            // added.
            adapter = null;
        }
    }

    public void setKidId(String kidId) {
        // Calls made before the view exists are ignored, because parentLayout is still null.
        if (parentLayout == null)
            return;
        this.kidId = kidId;
        super.loadKidData(kidId);
    }


    @Override
    public void setHeader(String header, String timestamp) {
        // Called with the newly entered value; the shared preference keeps the later of the stored
        // and given dates.
        currentData.setText(header);
        SharedPrefs.getInstance().setGrowthChartDateIfLater(timestamp);
        Router.Kid.healthProfile(kid.kidId);
        scrollView4 = scrollView;
        updateWeightStatus();
        updateLastUpdated();
        // The list is shown even when it was empty before, since a new entry has just been added.
        refreshChartAdapter();
    }

    private void refreshChartAdapter() {
        // The empty state is always hidden here, so callers must only use this after an entry
        // exists.
        emptyLayout.setVisibility(View.GONE);
        chartList.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = (new GrowthChartDataAdapter(this, R.layout.item_growth_chart, kid.weightLogs, "Weight", currentData, activity, chartList, kid));
            chartList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    public void updateLastUpdated() {
        if (kid.weightLogs.size() > 0) {
            // The first log is treated as the latest one; the elapsed time in milliseconds is
            // passed to getTimeAgo, for example 7,200,000 for an entry made two hours ago.
            String lastUpdate = "Last updated " + StringUtils.getTimeAgo(System.currentTimeMillis() - kid.weightLogs.get(0).timestamp);
            if (StringUtils.getTimeAgo(System.currentTimeMillis() - kid.weightLogs.get(0).timestamp).contains("month"))
                lastUpdate = "Last updated " + StringUtils.getTimeAgo(System.currentTimeMillis() - kid.weightLogs.get(0).timestamp);
            infoText.setText(lastUpdate);
        } else {
            infoText.setText("Update your kid's weight");

        }

    }

    public void updateLatestWeight() {
        currentData.setVisibility(View.VISIBLE);
        // A kid with no weight data shows "--"; otherwise the raw value is shown, for example 3.4
        // as "3.4".
        if (kid.getLatestHealthData("weight") == null) {
            currentData.setText("--");
        } else {
            currentData.setText("" + kid.getLatestHealthData("weight").attrValue);
        }
    }

    public void fetchGrowthChart() {
        // This holds the same Kid object, not a copy, so the response updates the kid that was
        // current when the request was sent even if the field changes meanwhile.
        final Kid kidCopy = kid;
        String endpoint = Router.Kid.healthProfile(kid.kidId);
        JSONObject mParams = new JSONObject();

        // A GET with an empty parameter object; the health profile endpoint is built from the
        // kid's id.
        MainApplication.getInstance().sendRequest(
              Request.Method.GET,
              endpoint,
              mParams,
              new Response.Listener<JSONObject>() {
                  @Override
                  public void onResponse(JSONObject response) {
                      try {
                          JSONObject result = response.getJSONObject("result");
                          // Replaces the inherited growthChart with the server's version before
                          // the ids are matched.
                          growthChart = GrowthChartObject.fromJson(result);
                          int i = 0;

                          // Replace placeholder record ids with the server's ids of entries with the same timestamp
                          for (i = 0; i < kidCopy.weightLogs.size(); i++) {
                              HealthProfile.HealthData weightLog = kidCopy.weightLogs.get(i);
                              // Only entries still carrying the placeholder id are matched by
                              // exact timestamp; if several server entries share it, the last one
                              // wins, and entries with no match keep the placeholder.
                              if (weightLog.recordId.equalsIgnoreCase("dummyVal")) {
                                  int j = 0;
                                  for (j = 0; j < growthChart.healthProfile.weights.size(); j++) {
                                      if (weightLog.timestamp == growthChart.healthProfile.weights.get(j).timestamp) {
                                          weightLog.recordId = growthChart.healthProfile.weights.get(j).recordId;
                                      }
                                  }
                              }
                          }

                          // Persists the kid list so that the record ids taken from the server are
                          // saved.
                          MainApplication.getInstance().data.kidHandler.saveKids();

                          refreshChartAdapter();
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }

                  }

              },

              new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                  }
              }
              , null
        );
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreate, so no broadcasts reach this fragment after its
        // view is gone.
        unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, focus moves to the layout and a view event is logged
        // with the user id.
        if (isVisibleToUser) {
            if (parentLayout != null)
                parentLayout.requestFocus();
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.KidProfile.GrowthChart.weightFragmentViewed , "UserId", MainApplication.getInstance().data.userMain.getUserId());
        }
    }

    @Override
    protected Context provideContext() {
        // Returns the stored activity, which newInstance may set before the fragment is attached.
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        // Identifies this tab to the analytics code as the weight page of the growth chart pager.
        return AppState.View.GROWTH_CHART_VIEW_PAGER_WEIGHT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.GROWTH_CHART_VIEW_PAGER_WEIGHT);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }
}
