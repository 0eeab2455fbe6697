/*
 * Shows a user profile screen: it works out which profile to show from the launch intent, falling
 * back to the signed-in user when no id is given. For the signed-in user's own profile outside
 * public view, it first tries profile data cached in preferences. When that gives nothing usable,
 * it fetches the profile over the network behind a loading dialog. Either path ends in
 * loadProfileTabs, which picks the tabs and header from the user type and mounts one
 * ProfileViewPagerFragment in the frame layout. IntentBuilder writes the launch extras and
 * fromIntent reads them back under the same keys.
 */
package com.valrenia.app.modules.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.forum.models.Expert_Types;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.networkers.OthersProfileNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends ValreniaActivity {
    /**
     * Tab kinds handed to the pager fragment; IntentBuilder sends the default tab by constant name
     * and fromIntent restores it with valueOf, so the written and read names must match.
     */
    public enum ProfileTabType {
        USERPROFILE,
        JOURNEY,
        SERVICEADMINPROFILE
    }

    static int contentLayoutId = R.layout.activity_userprofile;

    @BindView(R.id.error_userprofile_activity) View error;
    @BindView(R.id.btn_userprofile_back) View btnBack;
    @BindView(R.id.framelayout_userprofile) View frameLayout;
    @BindView(R.id.topbar_userprofile) View topbar;
    @BindView(R.id.tv_userprofile_header) TextView profileHeader;

    /**
     * Stays null until tabs are loaded; loadProfileTabs checks it so the pager is built at most
     * once per activity.
     */
    ProfileViewPagerFragment viewPagerFragment;

    public IntentBuilder.IntentData intentData;
    String profileId;
    ParentProfileData profileData;
    /**
     * Filled only by loadProfileTabs and never cleared; the viewPagerFragment guard keeps it from
     * being appended to twice.
     */
    ArrayList<ProfileTabType> tabs = new ArrayList<>();
    Dialog loadingDialog;
    /**
     * Both default here but are overwritten from the intent in onCreate before any tabs are built.
     */
    UserProfileFragmentAdapter.Type targetFeature = UserProfileFragmentAdapter.Type.ABOUT;
    ProfileTabType defaultTab = ProfileTabType.USERPROFILE;
    private Tracker tracker;

    public String screenName = "FriendsActivity";

    @Override
    protected void onResume()
    {
        super.onResume();
        // Screen reporting is skipped when the application supplies no tracker; tracker is
        // assigned in onCreate, which runs before onResume.
        if (tracker==null){
            return;
        }
        Log.d(screenName,"Setting screen name");
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(contentLayoutId);
        ButterKnife.bind(this);
        tracker = MainApplication.getInstance().getTracker();

        intentData = IntentBuilder.fromIntent(getIntent());
        // TextUtils.isEmpty also accepts null, so a missing or null id opens the signed-in user's
        // own profile.
        if (TextUtils.isEmpty(intentData.profileId)) {
            profileId = MainApplication.getInstance().data.userMain.getUserId();

        } else {
            profileId = intentData.profileId;
        }
        targetFeature = intentData.targetFeature;
        defaultTab = intentData.defaultTab;

        // The cache is used only for the signed-in user's own profile outside public view;
        // otherwise profileData stays null here and the fetch below runs.
        if (intentData.publicView == false && profileId.equals(MainApplication.getInstance().data.userMain.getUserId())) {
            profileData = ParentProfileData.loadFromPrefs(this);
            if (profileData != null && profileData.publicUser != null) {
                //lets load the profile
                loadProfileTabs("user", profileData);
            }
        }

        // Fetches whenever the cache gave nothing usable, including cached data without
        // publicUser; when the cache worked, tabs are already showing and no request is made. The
        // public-view flag is passed as fetchProfile's isEditForced argument.
        if (profileData == null || profileData.publicUser == null) {
            fetchProfile(profileId, intentData.publicView);
        }

        setupBackButton();
        Map<String,Object> eventParams = new HashMap<String, Object>();
        eventParams.put("userId",profileId);
        // Compares the resolved id, so a launch with an empty intent id is logged as a self
        // profile.
        eventParams.put("isSelfProfile",profileId.equals(MainApplication.getInstance().data.userMain.getUserId()));
        eventParams.put("feature",intentData.feature.toString());
        FlurryObject.logEventMap(FlurryObject.EventTags.Profile.viewProfile,eventParams);
    }

    private void setupBackButton() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void loadProfileTabs(String userType, ParentProfileData data) {
        // Null data switches the screen to the error view instead of the pager.
        if (data == null) {
            Logg.logError(screenName, "Invalid state: Empty profile data");
            setErrorVisible(true);
            return;
        }

        // Once the pager exists further calls change nothing, so a second load cannot add
        // duplicate tabs or replace the fragment.
        if (viewPagerFragment != null) {
            return;
        }

        // Example: "serviceAdmin" gives [SERVICEADMINPROFILE]; "user" with shouldShowActions()
        // false gives [USERPROFILE, JOURNEY], and with it true just [USERPROFILE]. Any type other
        // than "serviceAdmin" takes the default branch.
        switch (userType) {
            case "serviceAdmin":
                tabs.add(ProfileTabType.SERVICEADMINPROFILE);
                setProviderHeader(data);
                break;
            default:

                tabs.add(ProfileTabType.USERPROFILE);
                if (!data.shouldShowActions()) {
                    tabs.add(ProfileTabType.JOURNEY);
                }
                setOwnProfileHeader(data);
                break;
        }

        // Checked after the header and tabs are set; a finishing activity gets no fragment, and
        // viewPagerFragment stays null.
        if (isFinishing()) {
            return;
        }
        viewPagerFragment = ProfileViewPagerFragment.newInstance(tabs, data, targetFeature, defaultTab);
        if (viewPagerFragment != null) {
            // commitAllowingStateLoss is needed because this can run from a network callback after
            // state has been saved, where a plain commit throws IllegalStateException.
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_userprofile, viewPagerFragment).commitAllowingStateLoss();
        } else {
            Logg.logError(screenName, "Error in creating fragment");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideLoading();
        // Plays the entry slide in reverse on the way out.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.logDebug(screenName, "" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void fetchProfile(final String profileId, final boolean isEditForced) {
        // The dialog opened here is closed by every exit path of the callback below: success, JSON
        // error and failure.
        showLoading();

        OthersProfileNetworker.fetchProfile(profileId, isEditForced, new OthersProfileNetworker.NetworkCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Logg.logDebug("user profile fetched", "successfully");
                try {
                    hideLoading();
                    // A response without a "profile" key only dismisses the dialog and shows no
                    // tabs.
                    if (response.has("profile")) {
                        profileData = new ParentProfileData();
                        // populateFromJson gets the whole response, not just the "profile" object
                        // read below.
                        profileData.populateFromJson(response);
                        profileData.isEditForced = isEditForced;

                        JSONObject profileJson = response.getJSONObject("profile");
                        String thisUserType = null;
                        if (profileJson.has("userType")) {
                            thisUserType = profileJson.getString("userType");
                        }

                        // Without a userType the method stops after populating: nothing is cached
                        // and no tabs are loaded, so the screen stays empty.
                        if (thisUserType == null) {
                            Logg.logError(screenName, "userType in profile cannot be null");
                            return;
                        }
                        //only save parent data to prefs
                        if (MainApplication.getInstance().data.userMain.getUserId().equals(profileId)) {
                            ParentProfileData.saveToPrefs(UserProfileActivity.this, profileData);
                        }
                        // The user type picks the layout in loadProfileTabs: "serviceAdmin" gets
                        // the provider tab, any other value the user tabs.
                        loadProfileTabs(thisUserType, profileData);
                    }
                } catch (JSONException e) {
                    // A malformed profile object ends here with the dialog dismissed and no tabs
                    // shown.
                    e.printStackTrace();
                    hideLoading();
                }

            }

            @Override
            public void onFailure() {
                hideLoading();
            }
        });
    }

    /**
     * Picks one of two fixed header texts by whether the page's category tags contain an expert
     * type.
     */
    void setProviderHeader(ParentProfileData data) {
        // Assumes pagesData is set for service-admin profiles; a null there would throw.
        if (Expert_Types.containsExpertType(data.pagesData.categoryTags)) {
            profileHeader.setText("Doctor's Profile");
        } else {
            profileHeader.setText("Service Provider Profile");
        }
    }

    /**
     * The top bar with the "Your world" header is shown only when the profile offers no actions;
     * otherwise the whole bar is hidden.
     */
    void setOwnProfileHeader(ParentProfileData data) {
        if (!data.shouldShowActions()) {
            profileHeader.setText("Your world");
            topbar.setVisibility(View.VISIBLE);
        } else {
            topbar.setVisibility(View.GONE);
        }
    }


    /**
     * Each call stores a new dialog in loadingDialog, so hideLoading dismisses the latest one; it
     * is not cancellable and stays up until hideLoading runs.
     */
    private void showLoading() {
        loadingDialog = DialogUtils.showLoadingDialog(this, "Loading ...", true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Skips dismissal while the activity is finishing and ignores the IllegalArgumentException
     * that dismiss raises when the dialog's window is no longer attached.
     */
    private void hideLoading() {
        try {
            if (!isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Keeps the error view and the pager container mutually exclusive: exactly one of the two is
     * visible after each call.
     */
    void setErrorVisible(Boolean value) {
        if (value) {
            error.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            error.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fluent builder: setters fill one IntentData and build copies it into extras. Fields left
     * unset keep the IntentData defaults, e.g. an empty profile id, which opens the signed-in
     * user's profile.
     */
    public static class IntentBuilder {

        public static class IntentData {
            public String profileId = "";
            public boolean publicView = false;
            public FeatureId feature = FeatureId.UNKNOWN;
            public UserProfileFragmentAdapter.Type targetFeature = UserProfileFragmentAdapter.Type.ABOUT;
            public ProfileTabType defaultTab = ProfileTabType.USERPROFILE;
        }

        IntentData data = new IntentData();

        /**
         * Extra keys here must match those read in fromIntent; a key written under another name is
         * simply ignored and its default used.
         */
        public Intent build(Context context) {
            Intent i = new Intent(context, UserProfileActivity.class);
            i.putExtra("intent_profileId", data.profileId);
            i.putExtra("intent_public_view", data.publicView);
            i.putExtra("intent_feature", FeatureId.nameOf(data.feature));
            // Enums go through toString here and valueOf in fromIntent, so the round trip relies
            // on toString returning the constant's name.
            i.putExtra("intent_target_feature", data.targetFeature.toString());
            i.putExtra("intent_default_frag", data.defaultTab.toString());
            return i;
        }

        public IntentBuilder setProfileId(String profileId) {
            data.profileId = profileId;
            return this;
        }

        public IntentBuilder setPublicView() {
            data.publicView = true;
            return this;
        }

        public IntentBuilder setTargetFeature(UserProfileFragmentAdapter.Type targetFeature) {
            data.targetFeature = targetFeature;
            return this;
        }

        public IntentBuilder setFeature(FeatureId feature) {
            data.feature = feature;
            return this;
        }

        public IntentBuilder setDefaultTab(ProfileTabType defaultTab) {
            data.defaultTab = defaultTab;
            return this;
        }

        /**
         * Any absent extra keeps the IntentData default. valueOf throws IllegalArgumentException
         * for a name that is not a constant, and NullPointerException for a null string.
         */
        public static IntentData fromIntent(Intent intent) {
            IntentData data = new IntentData();

            if (intent.hasExtra("intent_profileId")) {
                // May be null when the builder was given a null id; onCreate's isEmpty check
                // treats that like an empty id.
                data.profileId = intent.getStringExtra("intent_profileId");
            }

            if (intent.hasExtra("intent_public_view")) {
                data.publicView = intent.getBooleanExtra("intent_public_view", false);
            }

            if (intent.hasExtra("intent_feature")) {
                String val = intent.getStringExtra("intent_feature");
                // The feature uses FeatureId's own nameOf/fromName pair, not the enum name.
                data.feature = FeatureId.fromName(val);
            }

            if (intent.hasExtra("intent_target_feature")) {
                String val = intent.getStringExtra("intent_target_feature");
                data.targetFeature = UserProfileFragmentAdapter.Type.valueOf(val);
            }

            if (intent.hasExtra("intent_default_frag")) {
                String val = intent.getStringExtra("intent_default_frag");
                data.defaultTab = ProfileTabType.valueOf(val);

            }

            return data;
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        // Reports analytics as disabled for this screen, independent of the tracker screen view
        // sent in onResume.
        return false;
    }

    @Override
    public ContentNode getContentNode() {
        // The activity supplies no content node; the profile fragment provides its own.
        return null;
    }
}
