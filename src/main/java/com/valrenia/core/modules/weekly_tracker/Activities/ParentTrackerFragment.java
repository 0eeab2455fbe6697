/*
 * Shows a week-by-week tracker screen in one of two modes: pregnancy weeks, or a born kid's age in
 * weeks, chosen from KidHandler state. Creating the view works out the current week, then
 * refreshData starts two async paths through ParentTracker_DataController. loadDateData fetches
 * the week list and builds or reloads the pager. fetchPageInfo fetches the page data that
 * buildSectionViews and updateGrowthDetails turn into section cards and growth panels. The fields
 * currentDate, isPregnancyMode, selectedKidId and pageData are shared by those callbacks, the
 * pager and scroll listeners, and three local broadcast receivers that reload or patch the content
 * when kids or forum threads change.
 */
package com.valrenia.core.modules.weekly_tracker.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.family.Activities.KidFormActivity;
import com.valrenia.core.modules.family.Activities.growthchartscreen.GrowthChartsActivity;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.weekly_tracker.Controller.ParentTracker_DataController;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_DateObject;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_PageData;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SectionData;
import com.valrenia.core.modules.weekly_tracker.Model.ParentTracker_SubsectionData;
import com.valrenia.core.modules.weekly_tracker.Views.KidSelectorDialog;
import com.valrenia.core.modules.weekly_tracker.Views.ParentTracker_SectionViewHolder;
import com.valrenia.core.modules.weekly_tracker.Views.WeeklyTracker_PagerAdapter;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.TaskCallback2;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.PregnancyUtils;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ParentTrackerFragment extends ValreniaFragment implements NavTabFragment {
    /**
     * Kid whose growth is shown in parent mode; it is set by the factories, the kid selector
     * dialog and the kid broadcasts, and read by updateGrowthDetails and the growth-chart intents.
     */
    public String selectedKidId;
    /**
     * Week list from the last successful fetchDates; goToNextWeek compares the pager position with
     * this list's last index, so paging forward is bounded by its size.
     */
    public ArrayList<ParentTracker_DateObject> dateObjects;
    /**
     * Chooses between pregnancy weeks and a born kid's age weeks; it decides the pager height, the
     * week ids, the selector label and which growth panels show. The factories and loadKidState
     * usually replace the default.
     */
    public boolean isPregnancyMode = true;
    Activity activity;
    @BindView(R.id.kid_selector_view)
    View kidSelectorView;
    @BindView(R.id.error_detail)
    View error_detail;
    @BindView(R.id.btn_add_baby)
    View btn_add_baby;
    @BindView(R.id.btn_back_tracker)
    View btn_back_tracker;
    @BindView(R.id.content_linearlayout)
    LinearLayout content_linearlayout;
    @BindView(R.id.add_baby_layout)
    View add_baby_layout;
    @BindView(R.id.selector_text)
    TextView selector_text;
    @BindView(R.id.tracker_view_pager)
    ViewPager tracker_view_pager;
    @BindView(R.id.refresh_cont)
    SwipeRefreshLayout refresh_cont;
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;
    @BindView(R.id.growth_details_layout_1)
    View growth_details_layout_1;
    @BindView(R.id.growth_details_layout_2)
    View growth_details_layout_2;
    int layoutResId = R.layout.fragment_weekly_tracker;
    ParentTracker_DataController dataController;
    /**
     * Null until the first fetchPageInfo success; showFetchError uses that null to decide whether
     * to show the full error view.
     */
    ParentTracker_PageData pageData = null;
    /**
     * Week being shown; loadDateData replaces it with the matching fetched date, and fetchPageInfo
     * requests page data for its id.
     */
    ParentTracker_DateObject currentDate;
    /**
     * Id of the week computed in onCreateView or reloadForKid; only page data whose dateId equals
     * it is handed to the controller as its current page data.
     */
    String currentDateKey = "";
    boolean addBabyVisible = false;
    /**
     * Week number last loaded after the pager came to rest; -1 means none yet, so the first settle
     * on any week loads it.
     */
    int lastSettledPage = -1;
    /**
     * Week number of the most recently selected page, which is one more than its pager position.
     */
    int pendingPage = -1;
    /**
     * Scroll position and time of the last scroll analytics event, used to throttle the next event
     * and to rate it.
     */
    int lastScrollY = 0;
    long lastScrollLogTime = 0;
    /**
     * Node from onContentNodeChanged waiting for openFromContentNode; it is cleared as soon as it
     * is read, so each node is acted on once.
     */
    ContentNode pendingContentNode = null;
    String pendingSectionKey;
    /**
     * Null until setupPager runs; loadDateData builds a new adapter while this is null and
     * otherwise reloads it in place unless told to recreate it.
     */
    WeeklyTracker_PagerAdapter pagerAdapter = null;
    private BroadcastReceiver forumUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Routes the forum broadcast to the matching listener method; only a new answer
            // changes the screen here.
            ForumUpdateBroadcastObj.dispatch(intent, new ForumUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onThreadEdited(String threadId, String answerId, String body) {
                    onForumPostUpdated(threadId);
                }

                @Override
                public void onThreadAnswered(ForumFeedDataObject forumFeedDataObject, Answer answer, boolean
                        isFromNotification) {
                    // Finds the related-questions card by the section data that buildSectionViews
                    // and insertSectionView tag on each card, then rebuilds only that one view.
                    int childCount =  content_linearlayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View v =  content_linearlayout.getChildAt(i);
                        if (v.getTag() != null) {
                            ParentTracker_SectionData sectionData = (ParentTracker_SectionData) v.getTag();
                            if (sectionData != null && sectionData.getSectionType().equals(ParentTracker_SectionData
                                    .SectionType.RELATED_QUESTIONS)) {
                                // Gathers each subsection's thread so ThreadObject.findById can
                                // locate the answered thread by its id.
                                ArrayList<ThreadObject> threads = new ArrayList<>();
                                ArrayList<ParentTracker_SubsectionData> subObjects = sectionData.getSubsections();
                                for (ParentTracker_SubsectionData sub : subObjects) {
                                    threads.add(sub.getThread());
                                }
                                ThreadObject oldThread = ThreadObject.findById(forumFeedDataObject.thread
                                        .threadId, threads);
                                if (oldThread != null) {
                                    // Puts the new answer first, copies the current user's
                                    // picture, name and level as the first answer and raises the
                                    // answer count by one, so the rebuilt card shows that answer
                                    // on top.
                                    oldThread.answers.add(0, answer);
                                    UserMain user = MainApplication.getInstance().data.userMain;
                                    oldThread.firstAnswerProfilePic = user.profilePic;
                                    oldThread.firstAnswerName = user.name;
                                    oldThread.firstAnswerLevel = user.userLevel;
                                    oldThread.numAns++;
                                }
                                 // Replaces the card at the same index, which keeps the spacer
                                 // after it in place. The card is rebuilt even when the thread is
                                 // not in this section, and the loop stops after the first
                                 // related-questions card.
                                 content_linearlayout.removeViewAt(i);
                                insertSectionView(sectionData, i);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onThreadDeleted(String threadId) {
                }

                @Override
                public void onThreadAnswerDeleted(String threadId, String answerId, Answer deleted) {
                }
            });

        }
    };
    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any kid height, head circumference or weight update refetches page data for
            // currentDate and clears the old cards first.
            fetchPageInfo(true);
        }
    };
    BroadcastReceiver myDetailsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyDetailsUpdateBroadcastObj.dispatch(intent, new MyDetailsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onKidAdded(final String newKidId) {
                    // Each kid change is checked 600 ms after the broadcast, so KidHandler is read
                    // at that later moment rather than on receipt.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KidHandler kidHandler = KidHandler.getInstance();
                            // Going from one kid to two is the point where the selector must
                            // appear, so it is refreshed only when the count is exactly two.
                            if (KidHandler.getInstance().getSortedKids().size() == 2) updateKidSelector();
                            Kid kid = kidHandler.getNewestKid();
                            // Switches to the new kid only when it is also the newest kid
                            // KidHandler reports, then reloads that kid's current week.
                            if (kid.kidId.equals(newKidId)) {
                                selectedKidId = newKidId;
                                reloadForKid();
                            }
                        }
                    }, 600);
                }

                @Override
                public void onKidDetailsUpdated(final String kidId) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedKidId != null && selectedKidId.equals(kidId)) reloadForKid();
                        }
                    }, 600);
                }

                @Override
                public void onKidDeleted(final String kidId) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With one kid or none left the selector is hidden; if the deleted kid
                            // was the selected one, the newest remaining kid takes its place and
                            // the page reloads.
                            if (KidHandler.getInstance().getSortedKids().size() <= 1) updateKidSelector();
                            if (!StringUtils.isEmpty(kidId) && kidId.equals(selectedKidId)) {
                                selectedKidId = KidHandler.getInstance().getNewestKid().kidId;
                                reloadForKid();
                            }

                        }
                    }, 600);
                }

                @Override
                public void onKidDobUpdated(final String kidId) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (kidId.equals(selectedKidId)) {
                                reloadForKid();
                            }
                        }
                    }, 600);
                }
            });
        }
    };

    public static ParentTrackerFragment newInstanceForDate(Activity activity, ParentTracker_DateObject dateObject) {
        ParentTrackerFragment fragment = new ParentTrackerFragment();
        fragment.activity = activity;
        fragment.currentDate = dateObject;
        fragment.loadKidState();
        return fragment;
    }

    // Sets pregnancy mode and selectedKidId from KidHandler
    public static ParentTrackerFragment newInstance(Activity activity) {
        ParentTrackerFragment fragment = new ParentTrackerFragment();
        fragment.activity = activity;
        fragment.loadKidState();
        return fragment;
    }

    /**
     * Takes the mode and kid exactly as passed, without reading KidHandler; the Boolean is unboxed
     * into the field, so passing null would throw NullPointerException.
     */
    public static ParentTrackerFragment newInstanceForKid(Activity activity, Boolean isPregnancyMode, String kidId) {
        ParentTrackerFragment fragment = new ParentTrackerFragment();
        fragment.activity = activity;
        fragment.isPregnancyMode = isPregnancyMode;
        fragment.selectedKidId = kidId;
        return fragment;
    }

    /**
     * Turns on pregnancy mode when any expecting kid exists, and selects the newest kid whichever
     * mode results.
     */
    void loadKidState() {
        KidHandler kidHandler = KidHandler.getInstance();
        isPregnancyMode = kidHandler.hasExpectingKid();
        Kid kid = kidHandler.getNewestKid();
        selectedKidId = kid.kidId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_tracker, container, false);
        Logg.logDebug("ParentTrackerFragment", "onCreateView");
        ButterKnife.bind(this, view);

        KidHandler kidHandler = KidHandler.getInstance();
        dataController = ParentTracker_DataController.getInstance();

        // Builds the starting week from today. Pregnancy mode uses the weeks pregnant; parent mode
        // uses the kid's whole weeks of age plus one, so a kid 10.6 weeks old starts on week 11.
        // The id comes from buildWeekId for that mode and number.
        currentDate = new ParentTracker_DateObject();
        if (isPregnancyMode) {
            currentDate.setNumber(PregnancyUtils.getWeeksPregnant());
        } else {
            currentDate.setNumber((int) kidHandler.getAgeInWeeks(selectedKidId) + 1);
        }
        currentDate.setDateId(ParentTracker_DateObject.buildWeekId(isPregnancyMode, currentDate.getNumber()));
        currentDate.setType("week");
        currentDateKey = currentDate.getDateId();

        // If the expecting kid's dob is already in the past, the add-baby layout is shown straight
        // away.
        Kid expectingKid = kidHandler.getExpectingKid();
        if (isPregnancyMode && expectingKid != null) {
            if (expectingKid.dob < Calendar.getInstance().getTimeInMillis()) setAddBabyVisible(true);
        }

        // The spinner is turned on before the fetches start; the success path of loadDateData and
        // showFetchError turn it off again.
        setRefreshing(true);

        // refreshData needs the currentDate built above, and setupListeners and registerReceivers
        // need the views bound by ButterKnife. openFromContentNode runs last to act on any node
        // already stored by onContentNodeChanged.
        refreshData();
        setupListeners();
        registerReceivers();
        openFromContentNode();
        Logg.logDebug("ParentTrackerFragment", "onCreateView done");
        return view;
    }

    private void setupPager() {
        Logg.logDebug("ParentTrackerFragment", "setup pager UI");
        // Pager items are zero-based while week numbers start at 1, so week 12 is item 11.
        pagerAdapter = new WeeklyTracker_PagerAdapter(activity, this, currentDate, isPregnancyMode);
        tracker_view_pager.setAdapter(pagerAdapter);
        tracker_view_pager.setCurrentItem(currentDate.getNumber()-1);
        tracker_view_pager.setPageTransformer(true, new AccordionTransformer());
    }

    private void setupSections() {
        // Runs after each page-data fetch: the selector label first, then the section cards, then
        // the growth panels, all read from pageData.
        updateKidSelector();

        buildSectionViews();

        updateGrowthDetails();
    }

    private void updateKidSelector() {
        // Display kid selector only if user has two or more kids
        if (KidHandler.getInstance().getSortedKids().size() <= 1) {
            kidSelectorView.setVisibility(View.GONE);
            return;
        }
        kidSelectorView.setVisibility(View.VISIBLE);
        // The label is a fixed pregnancy title, or the first whitespace-separated word of the
        // kid's display name followed by "'s growth tracker".
        if (isPregnancyMode) {
            selector_text.setText("Pregnancy tracker");
        } else {
            Kid kid = KidHandler.getInstance().getKidById(selectedKidId);
            selector_text.setText(kid.getDisplayName().split("\\s+")[0] + "'s growth tracker");
        }
    }

    // Build inner section view for parents / pregnancy tracker
    private void buildSectionViews() {
        // Page data is present, so the error view is hidden. This method only appends, so
        // content_linearlayout must already be empty, as fetchPageInfo makes it when clearContent
        // is true, or the cards repeat.
        error_detail.setVisibility(View.GONE);

        // THIS_WEEK data feeds the growth panels in updateGrowthDetails instead of a card, and
        // UNKNOWN sections are dropped. Every other section gets a card tagged with its data and a
        // 15 dp spacer after it.
        for (ParentTracker_SectionData sectionData : pageData.sections) {
            if (sectionData.getSectionType().equals(ParentTracker_SectionData.SectionType.THIS_WEEK)
                    || sectionData.getSectionType().equals(ParentTracker_SectionData.SectionType.UNKNOWN)) {
                continue;
            }

            View v = activity.getLayoutInflater().inflate(R.layout.tracker_section, null);
            new ParentTracker_SectionViewHolder(currentDate, v, this).bind(sectionData);
            v.setTag(sectionData);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
            content_linearlayout.addView(v);

            v = activity.getLayoutInflater().inflate(R.layout.vertical_space, null);
            params = new RelativeLayout.LayoutParams((int) (ScreenUtils.dpToPx(20, activity)), (int) ScreenUtils.dpToPx(15, activity));
            v.setLayoutParams(params);
            content_linearlayout.addView(v);
        }

        // Build navigation buttons manually
        View navigation_layout = activity.getLayoutInflater().inflate(R.layout.navigation_layout, null);
        final View left_week_button = navigation_layout.findViewById(R.id.left_week_button);
        final View right_week_button = navigation_layout.findViewById(R.id.right_week_button);
        TextView left_week_txt = (TextView) left_week_button.findViewById(R.id.left_week_text);
        TextView right_week_txt = (TextView) right_week_button.findViewById(R.id.right_week_text);

        // Week 1 has no previous week, and week 39 in pregnancy mode or week 52 otherwise has no
        // next, so those buttons are made invisible but keep their space.
        if (currentDate.getNumber() == 1) left_week_button.setVisibility(View.INVISIBLE);
        if (isPregnancyMode && currentDate.getNumber() == 39 ||
                !isPregnancyMode && currentDate.getNumber() == 52) right_week_button.setVisibility(View.INVISIBLE);

        String week = MainApplication.getInstance().getResources().getString(R.string.week);
        left_week_txt.setText(week + " " + (currentDate.getNumber() - 1));
        right_week_txt.setText(week + " " + (currentDate.getNumber() + 1));

        // The captured week lets a button act only while currentDate has not already moved past it
        // in that direction. Buttons built for week 10 stop moving back once currentDate becomes
        // 9, until fetchPageInfo rebuilds them.
        final int finalCurrentWeek = currentDate.getNumber();
        left_week_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isPregnancyMode) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.prevWeek);
                } else {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.growthPrevWeek);
                }
                // Scrolls the content back to the top before the pager moves.
                scroll_view.scrollTo(0, 0);
                if (currentDate.getNumber() >= finalCurrentWeek) {
                    goToPreviousWeek();
                }
            }
        });
        right_week_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isPregnancyMode) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.nextWeek);
                } else {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.growthNextWeek);
                }
                scroll_view.scrollTo(0, 0);
                if (currentDate.getNumber() <= finalCurrentWeek) {
                    goToNextWeek();
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels (10 top, 50 bottom), unlike the spacers, which are
        // converted from dp.
        params.setMargins(0, 10, 0, 50);
        navigation_layout.setLayoutParams(params);
        content_linearlayout.addView(navigation_layout);

        View v = activity.getLayoutInflater().inflate(R.layout.vertical_space, null);
        params = new RelativeLayout.LayoutParams((int) (ScreenUtils.dpToPx(60, activity)), (int) ScreenUtils.dpToPx(15, activity));
        v.setLayoutParams(params);
        content_linearlayout.addView(v);

        // Applies any pending section jump once all cards exist; a null key does nothing.
        scrollToSectionKey(pendingSectionKey);
    }

    /**
     * Fills the growth panels from the THIS_WEEK section. Pregnancy mode uses one panel with the
     * baby and body metrics. Parent mode compares the kid's recorded weight and height for the
     * shown week with the ideal ranges for the kid's sex.
     */
    private void updateGrowthDetails() {
        if (isPregnancyMode) {
            growth_details_layout_1.setVisibility(View.VISIBLE);
            growth_details_layout_2.setVisibility(View.GONE);
            TextView lHeader = (TextView) growth_details_layout_1.findViewById(R.id.tv_header_left);
            TextView lSubHeader = (TextView) growth_details_layout_1.findViewById(R.id.tv_body_left);
            TextView rHeader = (TextView) growth_details_layout_1.findViewById(R.id.tv_header_right);
            TextView rSubHeader = (TextView) growth_details_layout_1.findViewById(R.id.tv_body_right);

            // Reset text colours and click bindings

            lSubHeader.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.forum_darker_text_color));
            rSubHeader.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.forum_darker_text_color));
            // Parent mode binds click listeners and colours to these same views, so they are
            // cleared here before a pregnancy week uses them.
            lHeader.setOnClickListener(null);
            lSubHeader.setOnClickListener(null);
            rSubHeader.setOnClickListener(null);
            rHeader.setOnClickListener(null);
            growth_details_layout_1.setOnClickListener(null);

            for (ParentTracker_SectionData s : pageData.sections) {
                if (s.getSectionType().equals(ParentTracker_SectionData.SectionType.THIS_WEEK)) {
                    for (ParentTracker_SubsectionData subsectionData : s.getSubsections()) {
                        // A null tag is skipped because a switch on a null String throws
                        // NullPointerException; tags other than yourBody and yourBaby are ignored.
                        if (subsectionData.getTag() == null) continue;
                        switch (subsectionData.getTag()) {
                            case "yourBody":
                                rHeader.setText(subsectionData.getMetric().title);
                                rSubHeader.setText(subsectionData.getMetric().value + " " + subsectionData.getMetric().unit);
                                break;
                            case "yourBaby":
                                lHeader.setText(subsectionData.getMetric().title);
                                try {
                                    // Shows the metric string from its fourth character on; a
                                    // string shorter than three characters throws, is caught here,
                                    // and leaves the previous text in place.
                                    lSubHeader.setText(subsectionData.getMetric().metricString.substring(3));
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            }
            growth_details_layout_1.setBackground(MainApplication.getInstance().getResources().getDrawable(R .drawable
                    .layer_list_background_3));
        } else {

            growth_details_layout_1.setVisibility(View.VISIBLE);
            growth_details_layout_2.setVisibility(View.VISIBLE);
            TextView lHeader1 = (TextView) growth_details_layout_1.findViewById(R.id.tv_header_left);
            TextView lSubHeader1 = (TextView) growth_details_layout_1.findViewById(R.id.tv_body_left);
            TextView rHeader1 = (TextView) growth_details_layout_1.findViewById(R.id.tv_header_right);
            TextView rSubHeader1 = (TextView) growth_details_layout_1.findViewById(R.id.tv_body_right);
            TextView lHeader2 = (TextView) growth_details_layout_2.findViewById(R.id.tv_header_left);
            TextView lSubHeader2 = (TextView) growth_details_layout_2.findViewById(R.id.tv_body_left);
            TextView rHeader2 = (TextView) growth_details_layout_2.findViewById(R.id.tv_header_right);
            TextView rSubHeader2 = (TextView) growth_details_layout_2.findViewById(R.id.tv_body_right);

            // Only THIS_WEEK subsections tagged yourBaby feed parent mode; without one, both
            // panels stay visible with their previous text.
            for (ParentTracker_SectionData s : pageData.sections) {
                if (!s.getSectionType().equals(ParentTracker_SectionData.SectionType.THIS_WEEK)) continue;
                for (ParentTracker_SubsectionData subsectionData : s.getSubsections()) {
                    if (!"yourBaby".equals(subsectionData.getTag())) continue;
                    KidHandler kidHandler = KidHandler.getInstance();

                    // An unknown sex (isMale null), or no ideal data for the kid's sex, hides both
                    // panels because there is no range to compare with.
                    if (kidHandler.getKidById(selectedKidId).isMale == null) {
                        growth_details_layout_1.setVisibility(View.GONE);
                        growth_details_layout_2.setVisibility(View.GONE);
                        continue;
                    }

                    ParentTracker_SubsectionData.TrackerHealthData idealData;

                    if (kidHandler.getKidById(selectedKidId).isMale) {
                        idealData = subsectionData.getMaleHealthData();
                    } else {
                        idealData = subsectionData.getFemaleHealthData();
                    }
                    if (idealData == null) {
                        growth_details_layout_1.setVisibility(View.GONE);
                        growth_details_layout_2.setVisibility(View.GONE);
                        continue;
                    }

                    // childWeeks is the kid's current week, counted as in onCreateView. At or past
                    // the shown week, the recorded values are shown. In the kid's current week
                    // they are clickable; in an earlier week only a missing value is. A kid in
                    // week 11 viewing week 9 gets click targets only for missing values.
                    int childWeeks = (int) kidHandler.getAgeInWeeks(selectedKidId) + 1 + 0;
                    if (childWeeks >= currentDate.getNumber()) {

                        rHeader1.setText("Ideal range");
                        rHeader2.setText("Ideal range");
                        rSubHeader1.setText(idealData.idealWeight);
                        rSubHeader2.setText(idealData.idealHeight);

                        // Colors
                        rSubHeader1.setTextColor(MainApplication.getInstance().getResources().getColor(R.color
                                .baby_tracker_green));
                        rSubHeader2.setTextColor(MainApplication.getInstance().getResources().getColor(R.color
                                .baby_tracker_green));
                        lSubHeader1.setTextColor(MainApplication.getInstance().getResources().getColor(R.color
                                .baby_tracker_blue));
                        lSubHeader2.setTextColor(MainApplication.getInstance().getResources().getColor(R.color
                                .baby_tracker_blue));


                        // These texts go straight into the left bodies, and the comparisons below
                        // also use them to pick each header and its click behaviour.
                        String babyWeight = kidHandler.getMeasurementForWeek(currentDate.getNumber(), "weight", selectedKidId);
                        String babyHeight = kidHandler.getMeasurementForWeek(currentDate.getNumber(), "height", selectedKidId);

                        lSubHeader1.setText(babyWeight);
                        lSubHeader2.setText(babyHeight);
                        // This is the start of the shown week measured from the date of birth. For
                        // week 4 it is dob + 3 × weekMillis, and it is passed to the growth chart
                        // as "timestamp".
                        final long currentWeekTimeStamp = kidHandler.getKidById(selectedKidId).dob + (currentDate.getNumber() - 1) * DateUtils.weekMillis;

                        SingleClickListener weightClickListener = new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.growthAddWeight);
                                Intent in = new Intent(activity, GrowthChartsActivity.class);
                                in.setAction("weight");
                                in.putExtra("kidId", selectedKidId);
                                in.putExtra("timestamp", currentWeekTimeStamp);
                                activity.startActivity(in);
                            }
                        };

                        SingleClickListener heightClickListener = new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.growthAddHeight);
                                Intent in = new Intent(activity, GrowthChartsActivity.class);
                                in.setAction("height");
                                in.putExtra("kidId", selectedKidId);
                                in.putExtra("timestamp", currentWeekTimeStamp);
                                activity.startActivity(in);
                            }
                        };

                        // A weight equal to the four-underscore string gets the "Enter" header and
                        // opens the weight chart on click. A recorded weight can be clicked only
                        // in the kid's current week and is read-only for past weeks.
                        if ("____".equals(babyWeight)) {
                            lHeader1.setText("Enter baby's weight");

                            // click bindings for child heath fetch layouts
                            lSubHeader1.setOnClickListener(weightClickListener);
                            lHeader1.setOnClickListener(weightClickListener);
                            growth_details_layout_1.setOnClickListener(weightClickListener);

                        } else if (childWeeks == currentDate.getNumber()) {
                            lHeader1.setText("Baby's weight");
                            lSubHeader1.setOnClickListener(weightClickListener);
                            lHeader1.setOnClickListener(weightClickListener);
                            growth_details_layout_1.setOnClickListener(weightClickListener);
                        } else {
                            lHeader1.setText("Baby's weight");
                            lSubHeader1.setOnClickListener(null);
                            lHeader1.setOnClickListener(null);
                            growth_details_layout_1.setOnClickListener(null);
                        }

                        // Height follows the same three cases as weight, applied to the second
                        // panel with the height chart.
                        if ("____".equals(babyHeight)) {
                            lHeader2.setText("Enter baby's height");

                            // click bindings for child heath fetch layouts
                            lSubHeader2.setOnClickListener(heightClickListener);
                            lHeader2.setOnClickListener(heightClickListener);
                            growth_details_layout_2.setOnClickListener(heightClickListener);

                        } else if (childWeeks == currentDate.getNumber()) {
                            lHeader2.setText("Baby's height");
                            lSubHeader2.setOnClickListener(heightClickListener);
                            lHeader2.setOnClickListener(heightClickListener);
                            growth_details_layout_2.setOnClickListener(heightClickListener);
                        } else {
                            lHeader2.setText("Baby's height");
                            lSubHeader2.setOnClickListener(null);
                            lHeader2.setOnClickListener(null);
                            growth_details_layout_2.setOnClickListener(null);
                        }

                    } else {

                        // Child's week is lower than current week
                        // Then just show the ideal weight and height in the first layout

                        growth_details_layout_2.setVisibility(View.GONE);
                        growth_details_layout_1.setOnClickListener(null);
                        lSubHeader1.setOnClickListener(null);
                        lHeader1.setOnClickListener(null);
                        lSubHeader2.setOnClickListener(null);
                        lHeader2.setOnClickListener(null);
                        growth_details_layout_2.setOnClickListener(null);
                        // Both ideal values move to the first panel in a neutral text colour, and
                        // every click target on both panels is cleared.
                        rSubHeader1.setTextColor(MainApplication.getInstance().getResources().getColor(R.color
                                .text_black_shade_3));
                        lSubHeader1.setTextColor(MainApplication.getInstance().getResources().getColor(R.color
                                .text_black_shade_3));

                        lHeader1.setText("Ideal weight");
                        lSubHeader1.setText(idealData.idealWeight);

                        rHeader1.setText("Ideal height");
                        rSubHeader1.setText(idealData.idealHeight);
                    }
                }
            }
            growth_details_layout_1.setBackground(MainApplication.getInstance().getResources().getDrawable(R .drawable
                    .layer_list_background_3));
            growth_details_layout_2.setBackground(MainApplication.getInstance().getResources().getDrawable(R .drawable
                    .layer_list_background_3));
        }
    }

    void openFromContentNode() {
        Logg.logDebug("ParentTrackerFragment", "openFromContentNode");
        // The stored node is cleared before the async work, so later calls from setUserVisibleHint
        // do nothing until a new node arrives.
        if (pendingContentNode == null) return;
        final ContentNode contentNode = pendingContentNode;
        pendingContentNode = null;
        Logg.logDebug("ParentTrackerFragment", "openFromContentNode " + contentNode.feature.getKey());

        // When subContentId is set, it names the mode; otherwise the mode is inferred from whether
        // any kid is expected.
        String parentType = contentNode.subContentId;
        KidHandler kidHandler = KidHandler.getInstance();
        if (parentType == null) {
            if (kidHandler.hasExpectingKid()) {
                parentType = "expecting";
            } else parentType = "parent";
        }

        String finalKey;
        // A contentId gives the week id directly. Without one, the current week is used: pregnancy
        // first, otherwise the newest kid's week counted as in onCreateView, and the mode is set
        // to match that choice.
        if (contentNode.contentId != null) {
            finalKey = contentNode.contentId.toString();
        } else if (kidHandler.hasExpectingKid()) {
            // Pregnancy Mode
            finalKey = ParentTracker_DateObject.buildWeekId(true, PregnancyUtils.getWeeksPregnant());
            parentType = "expecting";
        } else {
            // Parent mode
            String weekKey = ((int) kidHandler.getAgeInWeeks(kidHandler.getNewestKid().kidId) + 1) + "";
            finalKey = ParentTracker_DateObject.buildWeekId(false, Integer.parseInt(weekKey));
            parentType = "parent";
        }

        // PregnancyMode
        final boolean isPregnantVal = parentType.equals("expecting");

        if (StringUtils.isEmpty(parentType)) return;
        if (dataController == null) dataController = ParentTracker_DataController.getInstance();

        final String finalKey1 = finalKey;
        // Fetches the week list for the target mode and acts only on the date whose id equals the
        // key; with no match the screen is left as it is, and a failure is ignored.
        dataController.fetchDates(isPregnantVal, new ParentTracker_DataController.FetchDateDataCallback() {
            @Override
            public void onSuccess(ArrayList<ParentTracker_DateObject> dates) {
                for (ParentTracker_DateObject dateObject : dates) {
                    if (dateObject.getDateId().equals(finalKey1)) {
                        currentDate = dateObject;
                        // In the same mode, with a pager already built, only the pager position
                        // moves. A mode change switches isPregnancyMode and loads the dates again
                        // with a new pager, fresh page data and an updated selector.
                        if (isPregnancyMode == isPregnantVal && tracker_view_pager != null) {
                            tracker_view_pager.setCurrentItem(currentDate.getNumber() -1);
                        } else {
                            isPregnancyMode = isPregnantVal;
                            loadDateData(currentDate.getDateId(), true, true);
                            updateKidSelector();
                        }
                        // Show the section after the view is created.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the node's feature key, which scrollToSectionKey maps to a
                                // section type.
                                scrollToSectionKey(contentNode.feature.getKey());
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Maps feature keys to section types for scrollToSectionType; null and unrecognised keys are
     * ignored.
     */
    public void scrollToSectionKey(String featureId) {
        if (featureId == null){
            return;
        }
        switch(featureId){
            case "THISWEEK" :
                scrollToSectionType(ParentTracker_SectionData.SectionType.THIS_WEEK.toString());
            break;
            case "RECIPE" :
                scrollToSectionType(ParentTracker_SectionData.SectionType.FOOD_NUTRITION.toString());
                break;
            case "FITNESS" :
                scrollToSectionType(ParentTracker_SectionData.SectionType.FITNESS_EXERCISE.toString());
                break;
            case "DAILYTIP" :
                scrollToSectionType(ParentTracker_SectionData.SectionType.DAILYTIP.toString());
                break;
            case "RECOMMENDEDTHREADS" :
                scrollToSectionType(ParentTracker_SectionData.SectionType.RELATED_QUESTIONS.toString());
                break;
        }
    }

    /**
     * Checks each tagged card and posts a smooth scroll for every match, so the card's position is
     * read when the runnable runs, not at the time of the call.
     */
    private void scrollToSectionType(String type) {
        int childCount =  content_linearlayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final int position = i;
            final View v =  content_linearlayout.getChildAt(position);
            if (v.getTag() != null) {
                ParentTracker_SectionData sectionData = (ParentTracker_SectionData) v.getTag();
                if (sectionData.getSectionType().matches(type)) {
                    scroll_view.post(new Runnable() {
                        public void run() {
                             // The target is the card's top plus its height modulo the display
                             // height, since % binds before +. A card at 1200 px with height 500
                             // on a 1920 px display scrolls to 1700.
                             scroll_view.smoothScrollTo(0, content_linearlayout.getChildAt(position).getTop()
                                     + content_linearlayout.getChildAt(position).getHeight()
                                     % activity.getWindowManager().getDefaultDisplay().getHeight());
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds one section card the same way buildSectionViews does and inserts it at the given
     * index, without adding a spacer.
     */
    private void insertSectionView(ParentTracker_SectionData sectionData, int position) {
        View v = activity.getLayoutInflater().inflate(R.layout.tracker_section, null);
        new ParentTracker_SectionViewHolder(currentDate, v, this).bind(sectionData);
        v.setTag(sectionData);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
         content_linearlayout.addView(v, position);
    }

    /**
     * In pregnancy mode, stepping forward from the last date opens the add-baby layout instead of
     * paging. Otherwise the pager moves forward only while it is not on the last date.
     */
    public void goToNextWeek() {
        if (isPregnancyMode) {
            if (tracker_view_pager.getCurrentItem() == dateObjects.size()-1) {
                setAddBabyVisible(true);
                return;
            }
        }
        if (tracker_view_pager.getCurrentItem() < dateObjects.size()-1) {
            tracker_view_pager.setCurrentItem(tracker_view_pager.getCurrentItem() + 1);
        }
    }

    /**
     * Moves back one page unless the pager is already on the first.
     */
    public void goToPreviousWeek() {
        if (tracker_view_pager.getCurrentItem() > 0) {
            tracker_view_pager.setCurrentItem(tracker_view_pager.getCurrentItem() -1);
        }
    }

    private void setupListeners() {
        btn_add_baby.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Stops when the internet dialog check fails. Request code 210 is matched in
                // onActivityResult, which hides the add-baby layout on return whatever the result
                // code.
                if (!DialogUtils.checkInternetDialog(getActivity())) return;
                Intent intent = new Intent(activity, KidFormActivity.class);
                intent.putExtra("changeKidType", true);
                intent.putExtra("kidId", selectedKidId);
                startActivityForResult(intent, 210);

            }
        });

        btn_back_tracker.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setAddBabyVisible(false);
            }
        });

        kidSelectorView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.dropdownClick);
                // The dialog's choice sets the kid and takes the mode from that kid's unborn flag,
                // then loads that kid's current week with a new pager and fresh page data.
                KidSelectorDialog.newInstance(selectedKidId, isPregnancyMode, new KidDialogCallback() {
                    @Override
                    public void onKidSelected(String kidId) {
                        selectedKidId = kidId;

                        isPregnancyMode = KidHandler.getInstance().getKidById(selectedKidId).unborn;

                        if (isPregnancyMode) {
                            selector_text.setText("Pregnancy tracker");
                        } else {
                            Kid kid = KidHandler.getInstance().getKidById(selectedKidId);
                            selector_text.setText(kid.getDisplayName().split("\\s+")[0] + "'s growth tracker");
                        }

                        int weekNumber = isPregnancyMode ? PregnancyUtils.getWeeksPregnant() : (int)KidHandler.getInstance().getAgeInWeeks(selectedKidId) + 1;
                        String key = ParentTracker_DateObject.buildWeekId(isPregnancyMode, weekNumber);

                        loadDateData(key, true, true);
                    }
                }).show(activity.getFragmentManager(), "ParentTrackerFragment");
            }
        });

        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int newY, int oldScrollX, int oldY) {
                // Logs at most one scroll event every 3 s, and only after more than 100 px of
                // movement since the last one. timePerY is milliseconds per pixel, so 4000 ms over
                // 400 px gives 10.
                if (!scroll_view.isShown()) return;
                long timeElapsed = System.currentTimeMillis() - lastScrollLogTime;
                int diff = Math.abs(lastScrollY - newY);
                diff = diff > 0 ? diff : 1;
                if (timeElapsed > 3000 && diff > 100) {
                    Map<String, Object> map = new HashMap<>();
                    float timePerY = (float)timeElapsed/diff;
                    map.put("timePerY", timePerY);
                    FlurryObject.logEventMap(FlurryObject.EventTags.Tracker.scroll, map);
                    lastScrollLogTime = System.currentTimeMillis();
                    lastScrollY = newY;
                }
            }
        });

        tracker_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (isPregnancyMode) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.swipe);
                } else {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.WeeklyTrackerTab.growthSwipe);
                }
                // Stores the selected week number (position 4 is week 5); the load waits for the
                // pager to settle below.
                pendingPage = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0 - idle, 1 - dragging, 2 - settling
                if (state == ViewPager.SCROLL_STATE_IDLE && pendingPage != lastSettledPage) {
                    lastSettledPage = pendingPage;
                    String key = ParentTracker_DateObject.buildWeekId(isPregnancyMode, pendingPage);
                    loadDateData(key, true, false);
                }
            }
        });

        refresh_cont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network, the spinner is stopped and nothing is fetched.
                if (!NetworkUtils.isNetworkAvailable()) {
                    setRefreshing(false);
                    return;
                }

                error_detail.setVisibility(View.GONE);
                refreshData();
            }
        });


        error_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from the error view, but only when a network is available.
                if (!NetworkUtils.isNetworkAvailable()) return;
                error_detail.setVisibility(View.GONE);
                setRefreshing(true);
                refreshData();
            }
        });
    }

    /**
     * Requires currentDate. Refetches page info with the old cards cleared, then refetches the
     * week list for currentDate while keeping any existing pager. refreshPage is false because
     * page info was just requested.
     */
    void refreshData() {
        if (currentDate == null) {
            setRefreshing(false);
            ToastMain.showToast("DateObject is null : Invalid state");
            return;
        }

        fetchPageInfo(true);
        loadDateData(currentDate.getDateId(), false, false);
    }

    /**
     * Takes the mode from whether any kid is expected, then loads that mode's current week with a
     * new pager and fresh page data. The key is also stored as currentDateKey for fetchPageInfo's
     * check.
     */
    private void reloadForKid() {
        isPregnancyMode = KidHandler.getInstance().hasExpectingKid();
        updateKidSelector();

        int weekNumber = isPregnancyMode ? PregnancyUtils.getWeeksPregnant() : (int)KidHandler.getInstance().getAgeInWeeks(selectedKidId) + 1;
        currentDateKey = ParentTracker_DateObject.buildWeekId(isPregnancyMode, weekNumber);

        loadDateData(currentDateKey, true, true);
    }

    //Response to showing the pager row
    private void loadDateData(final String dateKey, final boolean refreshPage, final boolean recreatePager) {
        // The pager height is 300 dp in pregnancy mode and 200 dp otherwise, set before the fetch
        // so the mode's size applies at once.
        if (isPregnancyMode) {
            tracker_view_pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(300, activity)));
        } else {
            tracker_view_pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(200, activity)));
        }

        dataController.fetchDates(isPregnancyMode, new ParentTracker_DataController.FetchDateDataCallback() {
            @Override
            public void onSuccess(ArrayList<ParentTracker_DateObject> dates) {
                // The spinner stops 300 ms after the dates arrive.
                refresh_cont.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_cont.setRefreshing(false);
                    }
                }, 300);

                dateObjects = dates;
                // Set current date to be the week clicked

                for (ParentTracker_DateObject date: dateObjects){
                    if (date.getDateId().equals(dateKey)) currentDate = date;
                }
                if (currentDate == null) currentDate = dateObjects.get(dateObjects.size() - 1);

                // A new adapter is built on the first load or when recreatePager is set; otherwise
                // the adapter reloads for the mode and date and moves to that date's page in
                // onStart.
                if (pagerAdapter == null || recreatePager) {
                    setupPager();
                } else {
                    pagerAdapter.reload(isPregnancyMode, currentDate, new TaskCallback2() {
                        @Override
                        public void onStart() {
                            tracker_view_pager.setCurrentItem(currentDate.getNumber()-1);
                        }
                    });
                }

                if (refreshPage)  fetchPageInfo(true);
            }

            @Override
            public void onFailure() {
                showFetchError();
            }
        });
    }

    /**
     * Asks the controller for the current week's id, always with false as the first argument.
     */
    private void fetchPageInfo(final boolean clearContent) {
        Logg.logDebug("ParentTrackerFragment", "fetchPageInfo " + currentDate.getDateId());

        ParentTracker_DataController.getInstance().getInfoForDate(false, currentDate.getDateId(), new ParentTracker_DataController.FetchPageInfoCallback() {
            @Override
            public void onSuccess(ParentTracker_PageData pageTrackerData) {
                Logg.logDebug("ParentTrackerFragment", "fetching default data success");
                // With clearContent, every card, spacer and navigation row is removed before
                // setupSections builds them again.
                if (clearContent && content_linearlayout != null) content_linearlayout.removeAllViews(); // Get rid of everything,

                pageData = pageTrackerData;
                setupSections();
                // Only the page for currentDateKey becomes the controller's current page data, so
                // pages the user swipes to do not replace it.
                if (currentDateKey.equals(pageData.dateId)) ParentTracker_DataController.getInstance().setCurrentPageData(pageData);
            }

            @Override
            public void onFailure() {
                showFetchError();
            }
        });
    }

    private void showFetchError() {
        // The error view appears only before any page data has loaded; after that, a failure keeps
        // the old content and shows a toast.
        if (pageData == null) error_detail.setVisibility(View.VISIBLE);
        ToastMain.showToast("Error in fetching data", "Unable fetch tracker data");
        setRefreshing(false);
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_WEEKLY_TRACKER;
    }

    /**
     * Registered in onCreateView and released in onDestroy through unregisterReceivers.
     */
    private void registerReceivers() {
        LocalBroadcastHandler.register(forumUpdateReceiver, LocalBroadcastHandler.FORUM_BROADCAST);
        registerTabReceivers();
        registerMyDetailsReceiver();
    }

    private void registerMyDetailsReceiver() {
        LocalBroadcastHandler.register(myDetailsReceiver, LocalBroadcastHandler.DETAILS_BROADCAST);
    }

    public void registerTabReceivers() {
        // One receiver handles all three kid measurement updates and refetches the page.
        LocalBroadcastHandler.register(tabReceiver, (LocalBroadcastHandler.KID_HEIGHT_PROFILE_UPDATED));
        LocalBroadcastHandler.register(tabReceiver, (LocalBroadcastHandler.KID_HEAD_CIRCUMFERENCE_PROFILE_UPDATED));
        LocalBroadcastHandler.register(tabReceiver, LocalBroadcastHandler.KID_WEIGHT_PROFILE_UPDATED);
    }

    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(forumUpdateReceiver);
        LocalBroadcastHandler.unregister(tabReceiver);
        LocalBroadcastHandler.unregister(myDetailsReceiver);
    }

    /**
     * Posting to the layout queues the change on the UI thread, so this can be called from any
     * fetch callback.
     */
    void setRefreshing(final boolean val) {
        refresh_cont.post(new Runnable() {
            @Override
            public void run() {
                refresh_cont.setRefreshing(val);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attached activity, which is used for inflation, dialogs, intents and screen
        // size here.
        this.activity = activity;
    }

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public void onContentNodeChanged(ContentNode node) {
        // Only stores the node; openFromContentNode acts on it when the view is created or the tab
        // becomes visible.
        pendingContentNode = node;
    }

    @Override
    public ContentNode getContentNode() {
        // Returns a new weekly-tracker node on each call, whatever week is shown.
        return new ContentNode(FeatureId.WEEKLY_TRACKER);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Changes the layout only on a real state change; passing the current state again does
     * nothing.
     */
    public void setAddBabyVisible(boolean newState) {
        if (addBabyVisible && !newState) {
            addBabyVisible = false;
            add_baby_layout.setVisibility(View.GONE);
        }

        if (!addBabyVisible && newState) {
            addBabyVisible = true;
            add_baby_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 210) {
            setAddBabyVisible(false);
        }
    }

    /**
     * Callback passed to KidSelectorDialog, which reports the chosen kid's id through it.
     */
    public interface KidDialogCallback {
        void onKidSelected(String newId);
    }

    public void onForumPostUpdated(final String threadId) {
    }

    @Override
    public void refresh() {
         // Scrolls the content back to the top.
         scroll_view.smoothScrollTo(0,0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibletoUser) {
        super.setUserVisibleHint(isVisibletoUser);
        // getView is null before onCreateView, so a hint that arrives earlier touches nothing.
        // When the tab becomes visible, the view is logged and any stored content node is opened.
        if (isVisibletoUser && getView() != null) {
            Logg.logDebug("ParentTrackerFragment", "setUserVisibleHint");
            Map<String, Object> map = new HashMap<>();
            map.put("tab", "tracker");
            FlurryObject.logEventMap(FlurryObject.EventTags.tabViewed, map);
            openFromContentNode();
        }
    }
}
