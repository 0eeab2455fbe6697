/*
 * Shared base for the growth chart screens of a kid. It inflates and binds the common layout, logs
 * analytics, wires the question mark icon to DataSourceDialog, and turns a kid's stored logs into
 * the inputs for subclass hooks. A subclass calls loadKidData once views exist. That call resolves
 * the kid, derives a first name, age texts and first log times, builds a latest profile and a
 * health profile, reveals the content and then runs the abstract display hooks.
 */
package com.valrenia.core.modules.family.Activities.growthchartscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.GrowthChartObject;
import com.valrenia.core.models.HealthProfile;
import com.valrenia.core.models.LatestProfile;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.TimeUtils;
import com.valrenia.core.views.NonScrollableListView;

public abstract class GrowthChartBaseFragment extends ValreniaFragment {
  private static final String TAG = "GrowthChartBaseFragment";

  private ProgressBar progressBar;
  public ScrollView scrollView;
  public TextView chartHeader;
  public TextView chartParamHeader;
  public TextView updateText;
  public RelativeLayout updateButton;
  public ImageView boyOrGirlImage;
  public TextView analysisHeader;
  public TextView dataRange;
  public TextView idealData;
  public TextView currentData;
  public TextView currentDataAnalysis;
  public RelativeLayout parentLayout;
  public TextView childName;
  public TextView childUnit;
  public TextView idealUnit;
  public TextView infoText;
  public NonScrollableListView chartList;
  public LinearLayout emptyLayout;
  public LinearLayout noNetLayout;
  public TextView lateHeadCircMessage;
  public GrowthChartObject growthChart;
  public String kidId;
  /**
   * Age parts set by loadKidData; -1 means that part is absent.
   */
  public int months;
  public int years;

  /**
   * Timestamps of entry 0 of each log list, or Long.MIN_VALUE when that list is empty.
   */
  public Long firstHeightTime;
  public Long firstWeightTime;
  public Long firstHeadCircumferenceTime;
  public String ageLong;
  public String ageShort;
  public Kid kid;
  public String childFirstName;

  private ImageView questionMarkIcon;
  private SharedPrefs prefs;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_growth, container, false);

    // Logs the opened event with the user id each time the view is created.
    FlurryObject.logEventWithValue(
        FlurryObject.App.NavDrawer.LeftNav.KidProfile.GrowthChart.opened,
        "UserId",
        MainApplication.getInstance().data.userMain.getUserId());

    bindViews(view);

    progressBar.setVisibility(View.GONE);

    prefs = SharedPrefs.getInstance();
    // Content stays hidden until loadKidData has data to show.
    parentLayout.setVisibility(View.GONE);
    questionMarkIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            FlurryObject.logEventWithValue(
                FlurryObject.App.NavDrawer.LeftNav.KidProfile.GrowthChart.questionMarkClicked,
                "UserId",
                MainApplication.getInstance().data.userMain.getUserId());
            AnalyticsController.getInstance().onEvent(AppState.Event.QUESTION_MARK_CLICKED);
            DataSourceDialog dialog = new DataSourceDialog();
            // TAG doubles as the fragment tag for the info dialog.
            dialog.show(getActivity().getSupportFragmentManager(), TAG);
          }
        });

    return view;
  }

  /**
   * Display hooks each subclass implements; loadKidData drives four of them, and setHeader is not
   * called from this class.
   */
  public abstract void showLatestData(LatestProfile profile);

  public abstract void updateLatestData();

  public abstract void showHealthCharts(HealthProfile profile);

  public abstract void setHeader(String dataRange, String idealValViaWHO);

  public abstract void updateAnalysis();

  private void bindViews(View view) {

    parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
    boyOrGirlImage = (ImageView) view.findViewById(R.id.boy_or_girl);
    questionMarkIcon = (ImageView) view.findViewById(R.id.question_mark);
    chartHeader = (TextView) view.findViewById(R.id.chart_header);
    chartParamHeader = (TextView) view.findViewById(R.id.chart_param_header);
    updateText = (TextView) view.findViewById(R.id.update);
    updateButton = (RelativeLayout) view.findViewById(R.id.update_button);
    dataRange = (TextView) view.findViewById(R.id.data_range);
    idealData = (TextView) view.findViewById(R.id.ideal_data);
    currentData = (TextView) view.findViewById(R.id.current_data);
    currentDataAnalysis = (TextView) view.findViewById(R.id.current_data_analysis_2);
    analysisHeader = (TextView) view.findViewById(R.id.analysis_header_text);
    chartList = (NonScrollableListView) view.findViewById(R.id.chart_list);
    emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
    progressBar = (ProgressBar) view.findViewById(R.id.progress);
    scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
    lateHeadCircMessage = (TextView) view.findViewById(R.id.late_head_circ_message);
    infoText = (TextView) view.findViewById(R.id.info_text);
    childName = (TextView) view.findViewById(R.id.child_name);
    noNetLayout = (LinearLayout) view.findViewById(R.id.growth_chart_no_net);
    childUnit = (TextView) view.findViewById(R.id.unit_child);
    idealUnit = (TextView) view.findViewById(R.id.unit_ideal);

    // Online, the no-network layout is hidden and the progress bar shown; offline, only the
    // no-network layout is shown.
    if (NetworkUtils.isNetworkAvailable()) {
      noNetLayout.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
    } else {
      noNetLayout.setVisibility(View.VISIBLE);
    }
  }

  public void loadBoyOrGirlImage(String imageUrl) {
    // Caches the picture in memory and on disk so repeated visits reuse it.
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    MImageLoader.getInstance().displayImage(imageUrl, boyOrGirlImage, options);
  }

  public void loadKidData(String kidId) {
    kid = MainApplication.getInstance().data.kidHandler.getKidById(kidId);

    if (kid.name != null) {
      String name = kid.name;
      // Only the text before the first space is kept, so "Sam Lee" becomes "Sam"; a null name
      // falls back to "My baby".
      String firstName[] = name.split(" ");
      childFirstName = firstName[0];
    } else {
      childFirstName = "My baby";
    }
    firstHeightTime = kid.heightLogs.size() == 0 ? Long.MIN_VALUE : kid.heightLogs.get(0).timestamp;
    firstWeightTime = kid.weightLogs.size() == 0 ? Long.MIN_VALUE : kid.weightLogs.get(0).timestamp;
    firstHeadCircumferenceTime =
        kid.headCLogs.size() == 0 ? Long.MIN_VALUE : kid.headCLogs.get(0).timestamp;

    // The result is read as months at index 0 and years at index 1 of the time elapsed since
    // kid.dob, with -1 marking a part that is absent.
    int[] monthYearParts =
        TimeUtils.getDurationParts(System.currentTimeMillis() - kid.dob);

    years = monthYearParts[1];
    months = monthYearParts[0];

    // Examples: years -1 and months 5 give "5 mn" and "5 months"; years 2 and months 3 give "2 yr
    // 3 mn"; years 0 and months 4 drop the year and give "4 mn".
    if (years == -1) {
      ageShort = months + " mn";
      ageLong = months + " months";
    } else if (months == -1) {
      ageShort = years + " yr";
      ageLong = years + " years";
    } else {
      ageShort = (years > 0 ? (years + " yr ") : "") + months + " mn";
      ageLong = (years > 0 ? (years + " years ") : "") + months + " months";
    }
    LatestProfile profile = new LatestProfile();
    profile.weight = new LatestProfile.LatestData();
    profile.height = new LatestProfile.LatestData();
    profile.headCircumference = new LatestProfile.LatestData();

    // Entry 0 of each list supplies the latest value, the same entry whose timestamp is stored
    // above; an empty list gives 0.
    profile.weight.attrValue = kid.weightLogs.size() > 0 ? kid.weightLogs.get(0).attrValue : 0;
    profile.height.attrValue = kid.heightLogs.size() > 0 ? kid.heightLogs.get(0).attrValue : 0;
    profile.headCircumference.attrValue =
        kid.headCLogs.size() > 0 ? kid.headCLogs.get(0).attrValue : 0;

    HealthProfile healthProfile = new HealthProfile();
    // These are the kid's own list objects, not copies, so a hook that changes them changes the
    // kid's logs.
    healthProfile.heights = kid.heightLogs;
    healthProfile.weights = kid.weightLogs;
    healthProfile.headCircumferences = kid.headCLogs;
    // The null check lets this be called before views are bound, though the hooks below still run
    // either way.
    if (parentLayout != null) {
      parentLayout.setVisibility(View.VISIBLE);
    }
    // Hooks run in a fixed order: latest values, their refresh, the charts, and last the analysis,
    // so each runs after the ones before it.
    showLatestData(profile);
    updateLatestData();
    showHealthCharts(healthProfile);
    updateAnalysis();
  }
}
