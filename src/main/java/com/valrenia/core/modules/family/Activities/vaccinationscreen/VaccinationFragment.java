/*
 * Shows one kid's vaccine schedule as a list, with a kid header and a notification bar of missed
 * and upcoming counts. onCreateView resolves the kid, binds views and listeners, then loads
 * vaccine groups from the cached JSON in SharedPrefs. When that cache is empty it fetches them
 * from the server and saves the result back. setupAdapter flattens the groups, scrolls to the
 * first vaccine whose window has not ended and stores that vaccine's day range for the kid;
 * updateNotificationBar and the two count methods then read that range back. Local broadcasts
 * refresh the bar or the reminder icon, and picking another kid from the header menu reruns the
 * header and adapter setup.
 */
package com.valrenia.core.modules.family.Activities.vaccinationscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pkmmte.view.CircularImageView;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Vaccine;
import com.valrenia.core.models.VaccineGroup;
import com.valrenia.core.modules.family.Controllers.Helpers.KidsNetworker;
import com.valrenia.core.modules.family.Controllers.KidCallbacks;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

public class VaccinationFragment extends ValreniaFragment {
    int layoutResId = R.layout.fragment_vaccination;
    ListView vaccineListView;
    VaccinesFragmentAdapter vaccinesAdapter;
    /**
     * Groups as last loaded. setupAdapter flattens them into vaccines, while the missed and
     * upcoming counts re-parse prefs.vaccinations instead of using this field.
     */
    ArrayList<VaccineGroup> vaccineGroups = new ArrayList<>();
    private SharedPrefs prefs;
    ImageView reminderIcon, backButton, dismissButton, helpButton;
    RelativeLayout blueBar;
    TextView titleText;
    TextView missedNumberText, missedText, upcomingNumberText, upcomingText;
    CircularImageView kidProfileImage;
    KidHandler kidHandler;
    /**
     * kid and kidId are set together in onCreateView and in the kid picker; every date below is an
     * offset in days from kid.dob.
     */
    Kid kid;
    String kidId;
    View profileLayout;
    View arrowView;
    private ArrayList<Vaccine> vaccines;

    /**
     * Rebuilds the notification bar for the current kid when kid vaccines change.
     */
    private BroadcastReceiver vaccineUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationBar();
        }
    };
    /**
     * Keeps the reminder icon in step with the vaccine notification setting, making the same
     * choice as bindViews.
     */
    private BroadcastReceiver reminderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (UserSettingsHandler.getInstance().getSettings().vaccineNotificationEnabled)
                reminderIcon.setImageResource(R.drawable.vacc_reminder_on);
            else
                reminderIcon.setImageResource(R.drawable.vacc_reminder_off);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this.getActivity(), R.style.Base_Theme_AppCompat_Light); // gets the correct theming
        kidHandler = MainApplication.getInstance().data.kidHandler;

        // The requested kid may not be found; the fallback is the newest kid when no kid is
        // expected, otherwise the second sorted kid, or the newest kid when there is no second.
        kidId = getArguments().getString("kidId");
        kid = kidHandler.getKidById(kidId);
        // If a kid is expected and there is only one sorted kid, the newest kid is used.
        if (kid == null) {
            if (!kidHandler.hasExpectingKid()) {
                kid = kidHandler.getNewestKid();
                kidId = kid.kidId;
            } else if (kidHandler.getSortedKids().size() > 1) {
                kid = kidHandler.getSortedKids().get(1);
                kidId = kid.kidId;
            } else {
                kid = kidHandler.getNewestKid();
                kidId = kid.kidId;
            }
        }

        // Both receivers stay registered until onDestroy unregisters them.
        registerReceivers();
        LayoutInflater diffInflater = inflater.cloneInContext(ctw);
        this.prefs = SharedPrefs.getInstance();
        View v = diffInflater.inflate(layoutResId, container, false);
        // Views are bound before the listeners and the header that use them. loadVaccines goes
        // last because setupAdapter fills the list and the bar.
        bindViews(v);
        setClickListeners();
        bindKidHeader();
        loadVaccines();


        return v;
    }

    private void registerReceivers() {
        LocalBroadcastHandler.register(vaccineUpdateReceiver, LocalBroadcastHandler.KID_VACCINES_UPDATED);
        LocalBroadcastHandler.register(reminderReceiver, LocalBroadcastHandler.VACCINE_NOTIFICATION);

    }

    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(vaccineUpdateReceiver);
        LocalBroadcastHandler.unregister(reminderReceiver);
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Hides every item in the options menu, so the action bar shown in onCreate carries no
     * actions.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires an AppCompatActivity host, and the options menu is requested only when
        // that host has a support action bar.
        ActionBar bar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.show();
            this.setHasOptionsMenu(true);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Redraws the existing rows after a launched activity returns; the vaccine lists
        // themselves are not reloaded.
        vaccinesAdapter.notifyDataSetChanged();

    }

    private void bindViews(View v) {
        vaccineListView = (ListView) v.findViewById(R.id.lv_front);
        arrowView = v.findViewById(R.id.arrow);
        reminderIcon = (ImageView) v.findViewById(R.id.three_dots_vaccine);
        backButton = (ImageView) v.findViewById(R.id.vacc_back_button);
        dismissButton = (ImageView) v.findViewById(R.id.blue_bar_dismiss);
        blueBar = (RelativeLayout) v.findViewById(R.id.blue_bar);
        missedNumberText = (TextView) v.findViewById(R.id.missed_number);
        missedText = (TextView) v.findViewById(R.id.missed_text);
        upcomingNumberText = (TextView) v.findViewById(R.id.upcoming_num);
        upcomingText = (TextView) v.findViewById(R.id.upcoming_text);
        helpButton = (ImageView) v.findViewById(R.id.question_mark_help);
        kidProfileImage = (CircularImageView) v.findViewById(R.id.kid_profile);
        profileLayout = v.findViewById(R.id.profile_layout);
        // The initial icon matches the current reminder setting; reminderReceiver repeats this
        // choice when the setting is broadcast.
        if (UserSettingsHandler.getInstance().getSettings().vaccineNotificationEnabled)
            reminderIcon.setImageResource(R.drawable.vacc_reminder_on);
        else
            reminderIcon.setImageResource(R.drawable.vacc_reminder_off);

        titleText = (TextView) v.findViewById(R.id.title);
    }

    private void loadVaccines() {
        // An empty cached array triggers a fetch from the server. Otherwise the cache is parsed
        // and no network call is made.
        if (prefs.vaccinations.length() == 0) {
            fetchVaccinesFromServer();
        } else {
            vaccineGroups = VaccineGroup.fromJSONArray(prefs.vaccinations);
            setupAdapter();
        }
    }

    private void fetchVaccinesFromServer() {
        KidsNetworker.fetchVaccines(new KidCallbacks.VaccinationCallBack() {

            @Override
            public void onVaccinesLoaded(ArrayList<VaccineGroup> g) {
                if (VaccinationFragment.this.getActivity() == null)
                    return; // this callback can just get called even if the
                // app
                // navigated away from this screen

                vaccineGroups = g;
                // Saving before setupAdapter matters, because the counts that
                // updateNotificationBar refreshes parse prefs.vaccinations, not vaccineGroups.
                saveVaccineGroups();
                setupAdapter();
            }

            @Override
            public void onVaccinesError(
                    String why) {
                /* TODO handle errors gracefully */
            }
        });
    }

    private void setupAdapter() {
        // Rebuilt on every call, including after a kid switch; the adapter receives both the
        // groups and this flat list.
        vaccines = new ArrayList<>();
        for (VaccineGroup vaccineGroup : vaccineGroups) {
            vaccines.addAll(vaccineGroup.vaccines);
        }
        this.vaccinesAdapter = new VaccinesFragmentAdapter(this, vaccineGroups, vaccines, vaccineListView, kidId);
        vaccineListView.setAdapter(vaccinesAdapter);
        vaccineListView.setSelection(computeSelectedPosition(vaccines));
        updateNotificationBar();

    }

    /**
     * Returns how many vaccines, in list order, have an end date (dob + endDay) already past,
     * which becomes the list's scroll position. It also saves the first not-yet-ended vaccine's
     * startDay and endDay under kidId in the start and end range maps. Example: endDays 30, 60, 90
     * and a kid 70 days old give 2, and the third vaccine's days are stored. Counting stops at the
     * first unended vaccine, so ended vaccines after it are not counted.
     */
    private int computeSelectedPosition(ArrayList<Vaccine> vaccines) {
        int vaccineProgress = -1;

        int i = 0;
        HashMap<String, Integer> startVaccineList = (HashMap<String, Integer>) prefs.getVaccineRange("start");
        HashMap<String, Integer> endVaccineList = (HashMap<String, Integer>) prefs.getVaccineRange("end");
        Calendar c = Calendar.getInstance();
        for (Vaccine vaccine : vaccines) {
            c.setTimeInMillis(kid.dob);
            c.add(Calendar.DATE, vaccine.endDay);
            if (c.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                i++;

            } else {
                startVaccineList.put(kidId, vaccine.startDay);
                endVaccineList.put(kidId, vaccine.endDay);
                prefs.saveVaccineRange(startVaccineList, "start");
                prefs.saveVaccineRange(endVaccineList, "end");
                break;
            }
        }
        // If every window has ended, the loop stores nothing. A kid with no entry at all then gets
        // the last vaccine's endDay as start and endDay + 1 as end, for example 365 and 366, while
        // an entry from an earlier visit is left as it is.
        if (!startVaccineList.containsKey(kidId) && kidId != null) {
            startVaccineList.put(kidId, vaccines.get(vaccines.size() - 1).endDay);
            endVaccineList.put(kidId, vaccines.get(vaccines.size() - 1).endDay + 1);
            prefs.saveVaccineRange(startVaccineList, "start");
            prefs.saveVaccineRange(endVaccineList, "end");
        }

        vaccineProgress = i;
        return vaccineProgress;
    }

    /**
     * Serializes every group with toJSON into the cached array that loadVaccines and both count
     * methods parse.
     */
    public void saveVaccineGroups() {
        JSONArray vaccs = new JSONArray();
        for (int i = 0; i < vaccineGroups.size(); i++) {
            vaccs.put(vaccineGroups.get(i).toJSON());
        }
        prefs.vaccinations = vaccs;
        prefs.saveAllVaccinations();
    }

    /**
     * Shows or hides the bar, then refreshes both counts and rebinds the dismiss button. Element 1
     * of the kid's stored range bounds is added to kid.dob as days. The resulting date is
     * formatted like upcomingText so it can be compared with the text saved when the bar was
     * dismissed.
     */
    public void updateNotificationBar() {
        Integer rangeStart = prefs.getVaccineRangeBounds(kidId)[1];
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(kid.dob);
        c.add(Calendar.DATE, rangeStart);

        //show notification bar only when it hasn't been dismissed before
        if (!("Due by \n" + new SimpleDateFormat("dd MMM yyyy").format(c.getTime())).equals(prefs.getPreviousDueDate())) {
            // The due date differs from the one saved at the last dismissal, so the bar returns
            // and the dismissed flag is cleared.
            blueBar.setVisibility(View.VISIBLE);
            prefs.setBlueBarDismissed(false);
        } else {
            // The due date is the same as at dismissal, so the stored flag alone decides, and it
            // is written back unchanged.
            if (prefs.isBlueBarDismissed()) {
                blueBar.setVisibility(View.GONE);
                prefs.setBlueBarDismissed(true);
            } else {
                blueBar.setVisibility(View.VISIBLE);
                prefs.setBlueBarDismissed(false);
            }
        }


        // Both counts are refreshed on every call, and each parses the cached groups again.
        this.updateMissedCount();
        this.updateUpcomingCount();
        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.KidProfile.Vaccinations.notificationBarDismissed, "UserId",
                        MainApplication.getInstance().data.userMain.getUserId());

                if (getActivity() != null) {
                    ((ValreniaActivity) getActivity()).analyticsController.logEvent(AppState.Event.VACCINE_NOTIFICATION_BAR_DISMISSED);
                }
                // Dismissing saves the bar's current due-date text. updateNotificationBar hides
                // the bar again only while it rebuilds that same text.
                blueBar.setVisibility(View.GONE);
                prefs.setBlueBarDismissed(true);
                prefs.setPreviousDueDate(upcomingText.getText().toString());

            }
        });
    }

    private void bindKidHeader() {
        // With a single born kid there is nothing to switch to, so the arrow is hidden; the
        // profile click handler returns early on the same condition.
        if (kidHandler.getNonExpectingCount() == 1)
            arrowView.setVisibility(View.GONE);

        // An empty name, a null name or the literal string "null" falls back to "My baby". The kid
        // picker below checks only null and empty.
        titleText.setText((("".equals(kid.name) || kid.name == null || "null".equals(kid.name)) ? "My baby" : kid.name) + "'s Vaccines");
        // The default baby drawable shows while loading, for an empty URI and on failure, and
        // images are cached in memory and on disk.
        MImageLoader.getInstance().displayImage(kid.profilePic, kidProfileImage,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.baby_default).showImageForEmptyUri(R.drawable.baby_default)
                        .showImageOnFail(R.drawable.baby_default).build()
        );
    }

    private void setClickListeners() {
        reminderIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap only shows the continue dialog and clears the first-visit flag.
                // Later taps open the reminder dialog at the icon's centre, labelled by the
                // current setting.
                if (prefs.getFirstVisitVaccineFragment()) {
                    DialogUtils.showContinueDialog(VaccinationFragment.this.getActivity());
                    prefs.setFirstVisitVaccineFragment(false);
                } else {
                    prefs.setFirstVisitVaccineFragment(false);
                    Rect r = DialogUtils.getScreenRect(v);
                    DialogUtils.showBlockedUsersDialog(VaccinationFragment.this.getActivity(),
                            r.centerX(),
                            r.centerY(),
                            UserSettingsHandler.getInstance().getSettings().vaccineNotificationEnabled ? "Turn off all reminders" :
                                    "Turn on all reminders").show();
                }
            }
        });

        profileLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (kidHandler.getNonExpectingCount() == 1)
                    return;

                Rect position = DialogUtils.getScreenRect(v);

                ListDialog menuItems = new ListDialog(VaccinationFragment.this.getActivity()).setGravity(Gravity.TOP | Gravity.LEFT).setPosition(position.centerX(), position.centerY());

                // Unborn kids are left out of the picker, and each item captures its own kid.
                for (final Kid kid : kidHandler.getSortedKids()) {
                    if (kid.unborn) continue;
                    menuItems.addItem(
                            (kid.name == null || "".equals(kid.name)) ? "My baby" : kid.name
                            , new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    // Switching kids updates kidId and kid together, then rebuilds
                                    // the header and the adapter, which recomputes and stores the
                                    // new kid's range and refreshes the bar.
                                    kidId = kid.kidId;
                                    VaccinationFragment.this.kid = kidHandler.getKidById(kidId);
                                    bindKidHeader();
                                    setupAdapter();
                                }
                            });
                }

                menuItems.showIfNotEmpty(true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.KidProfile.Vaccinations.helpButtonClicked, "UserId",
                        MainApplication.getInstance().data.userMain.getUserId());
                if (getActivity() != null) {
                    ((ValreniaActivity) getActivity()).analyticsController.logEvent(AppState.Event.VACCINATION_HELP_BUTTON_CLICKED);
                }
                Intent i = new Intent(getActivity(), VaccineTutorialActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Counts vaccines in all cached groups whose endDay equals element 1 of the kid's stored
     * bounds and that the kid does not have, then shows that count with the date dob + that many
     * days. Example: a bound of 60 and three vaccines ending on day 60, one already given, shows
     * 2.
     */
    private void updateUpcomingCount() {
        int upcominVaccCount = 0;
        Integer[] dueDateData = prefs.getVaccineRangeBounds(kidId);

        // A bound of -1 leaves both texts as they were.
        if (dueDateData[1] != -1) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(kid.dob);
            c.add(Calendar.DATE, dueDateData[1]);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyy");
            ArrayList<VaccineGroup> allGroupList = VaccineGroup.fromJSONArray(prefs.vaccinations);
            for (VaccineGroup vaccineGroup : allGroupList) {
                for (Vaccine vaccine : vaccineGroup.vaccines) {
                    if ((vaccine.endDay.intValue() == dueDateData[1].intValue()) && !kid.hasVaccine(vaccine.vaccineId)) {
                        upcominVaccCount++;
                    }
                }
            }
            upcomingText.setText("Due by \n" + sdf.format(c.getTime()));
            upcomingNumberText.setText(upcominVaccCount + "");
        }
    }

    /**
     * Counts vaccines the kid does not have whose end date (dob + endDay) falls on or after a
     * cut-off and more than one day (24*60*60*1000 ms) before now. The cut-off is the later of
     * kid.timestamp and the constant below. With a null or empty timestamp, nothing is updated.
     * Example: a vaccine that ended 12 hours ago is not yet missed, but one that ended two days
     * ago is.
     */
    private void updateMissedCount() {
        // vaccines that ended before this time are never counted as missed
        final long CORRECTION_TIME_FOR_VACC = 1450981799000l;
        if (kid.timestamp != null && !kid.timestamp.equals("")) {
            long kidTimestamp = Long.parseLong(kid.timestamp);
            if (CORRECTION_TIME_FOR_VACC > Long.parseLong(kid.timestamp)) {
                kidTimestamp = CORRECTION_TIME_FOR_VACC;
            } else {
                kidTimestamp = Long.parseLong(kid.timestamp);
            }
            int missedVaccineCount = 0;
            ArrayList<VaccineGroup> allGroupList = VaccineGroup.fromJSONArray(prefs.vaccinations);
            for (VaccineGroup vaccineGroup : allGroupList) {
                for (Vaccine vaccine : vaccineGroup.vaccines) {
                    Calendar startTimeLine = Calendar.getInstance();
                    startTimeLine.setTimeInMillis(kid.dob);
                    startTimeLine.add(Calendar.DATE, vaccine.startDay);

                    Calendar endTimeLine = Calendar.getInstance();
                    endTimeLine.setTimeInMillis(kid.dob);
                    endTimeLine.add(Calendar.DATE, vaccine.endDay);
                    if (!kid.hasVaccine(vaccine.vaccineId) &&
                            (endTimeLine.getTimeInMillis() >= kidTimestamp && endTimeLine.getTimeInMillis() < Calendar.getInstance().getTimeInMillis() - (long) 24 * 60 * 60 * 1000)) {
                        missedVaccineCount++;
                    }
                }
            }
            missedNumberText.setText(missedVaccineCount + "");
            missedText.setText("Vaccinations Missed");
        }
    }


    /**
     * The fragment reports no view and no content node and turns tracking off. Its context is the
     * host activity, which is null while detached.
     */
    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    protected Context provideContext() {
        return this.getActivity();
    }

    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }
}
