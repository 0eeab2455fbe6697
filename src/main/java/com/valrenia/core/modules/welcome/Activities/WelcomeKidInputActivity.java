/*
 * Runs a three-screen signup wizard that collects the parent type, sometimes the gender, and the
 * child's date of birth, then submits them. onCreate binds the views and loads SignupUserData from
 * preferences, then shows the parent-type screen, or finishes if nothing was saved. Each
 * show*Screen method swaps a fragment into frame_container, records it in visibleFragment, moves
 * the progress bar and step dots, and sends a screen view. The setters called from those fragments
 * choose the next screen, onBackPressed steps backwards, and submitSignup hands the data to the
 * login handler.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.AccessToken;
import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SocialFriend;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.welcome.Models.SignupUserData;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.NetworkParamsCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WelcomeKidInputActivity extends ValreniaActivity {


    private Tracker tracker;

    public enum PTypeInput {
        PARENT, EXPECTING
    }

    public enum GenderInput {
        MALE, FEMALE
    }

    public enum FragmentVisible {
        PTYPE, GENDER, DOB
    }

    int layoutId = R.layout.signup_details_activity;

    /**
     * Wizard answers, where null means not yet chosen; the back handlers reset them to null, so a
     * revisited screen starts empty.
     */
    PTypeInput selectedParentType;
    GenderInput selectedGender;
    Long dobMillis = null;
    /**
     * Which fragment is on screen; onBackPressed switches on it, and null before the first screen
     * counts as the parent-type screen.
     */
    FragmentVisible visibleFragment;

    int counter = 0;
    public String userName;



    SignupUserData signupUserData;
    @BindView(R.id.login_progress)
    RoundCornerProgressBar progressBar;
    /**
     * The four dots are bound in the order tv_step1 to tv_step4, so list index i is step i+1 in
     * updateSteps.
     */
    @BindViews({R.id.tv_step1, R.id.tv_step2, R.id.tv_step3, R.id.tv_step4})
    List<TextView> steps;

    private Dialog loadingDialog;
    /**
     * Passed to initiateLogin only for Facebook signups; the Activity overload fetches the user's
     * friends and caches them, and the no-argument overload does nothing.
     */
    NetworkParamsCallback friendsCallback = new NetworkParamsCallback() {
        @Override
        public void onParamsReady(Activity activity) {
            try {
                // Builds one SocialFriend per JSON entry from id, name and picture.data.url; an
                // entry missing any of these throws JSONException and is skipped, while the others
                // are still stored.
                final GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray objects, GraphResponse response) {

                        if (objects != null && objects.length() != 0) {

                            ArrayList<SocialFriend> socialFriends = new ArrayList<>();

                            for (Integer i = 0; i < objects.length(); ++i) {

                                SocialFriend friend = new SocialFriend();
                                try {
                                    friend.socialId = objects.getJSONObject(i).getString("id");
                                    friend.source = "facebook";
                                    friend.name = objects.getJSONObject(i).getString("name");
                                    // The picture URL is stored in userId.
                                    friend.userId = objects.getJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url");
                                    socialFriends.add(friend);
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }

                            }
                            // Reached only with a non-empty array, so a null or empty response
                            // stores nothing.
                            DbPrefs.getInstance().addBulkSocialFriends(socialFriends);
                        }
                    }
                });
                Bundle params = new Bundle();
                params.putString("fields", "id,name,picture,gender");
                // Asks for up to 5000 friends in one page, with the fields the parser reads plus
                // gender.
                params.putString("limit", "5000");
                graphRequest.setParameters(params);

                // The request is built on whatever thread calls onParamsReady, but it is started
                // from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        graphRequest.executeAsync();

                    }
                });
            } catch (FacebookSdkNotInitializedException e) {
                // If the Facebook SDK is not initialized, no request is made and the failure is
                // logged with the signup email.
                e.printStackTrace();
                FlurryObject.logCrash(1000, "FB Social Friend Error for user :" + signupUserData.getEmail() + " with error: " + e.getMessage());
            }
        }

        @Override
        public void onParamsReady() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = MainApplication.getInstance().getTracker();
        // setupViews must run first, because ButterKnife.bind fills progressBar and steps, which
        // every show*Screen method uses.
        setupViews();
        loadSignupData();
        this.checkSignupDataAndShow();

    }

    @Override
    public void onBackPressed() {
        // On the first screen, or before any screen is shown, back asks whether to leave instead
        // of stepping back.
        if (visibleFragment == null || visibleFragment.equals(FragmentVisible.PTYPE)) {
            FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.backFromParentScreen);
            confirmExit();
            return;
        }
        switch (visibleFragment) {

            // Back from the gender screen always returns to the parent-type screen and clears both
            // answers.
            case GENDER:
                FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.backFromGenderScreen);
                resetToParentType();
                break;
            case DOB:
                FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.backFromDobScreen);
                backFromDob();
                break;
        }
    }


    private void setupViews() {
        setContentView(R.layout.signup_details_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);

        progressBar.setProgress(0);

    }


    private void checkSignupDataAndShow() {
        if (signupUserData == null) {
            ToastMain.showToast("", getResources().getString(R.string.signup_form_error));
            finish();
        } else {
            showParentTypeScreen(false, false);
        }
    }


    /**
     * Called with the gender screen's choice, and always continues to the date screen.
     */
    public void setGender(GenderInput select) {
        selectedGender = select;
        FlurryObject.logEventWithValue(FlurryObject.App.NewLogin_2017.makeGenderSelection, "gender", select.toString());

        showDobScreen(false);
    }

    public void setDobMillis(Long dobMillis) {
        this.dobMillis = dobMillis;
    }

    /**
     * Skips the gender screen when the social account already gave a gender
     * (getIsSocialAccountMale is non-null) and goes straight to the date screen.
     */
    public void setParentType(PTypeInput select) {
        selectedParentType = select;
        FlurryObject.logEventWithValue(FlurryObject.App.NewLogin_2017.makeParentSelection, "parentType", select.toString());

        if (signupUserData.getIsSocialAccountMale() == null)
            showGenderScreen(false);
        else
            showDobScreen(false);
    }

    public void resetToParentType() {
        selectedParentType = null;
        selectedGender = null;
        showParentTypeScreen(true, true);
    }

    /**
     * Follows the same branch as setParentType, so back returns to the gender screen only if that
     * screen was shown on the way forward.
     */
    public void backFromDob() {
        selectedGender = null;
        if (signupUserData.getIsSocialAccountMale() == null) {
            showGenderScreen(true);
        } else {
            showParentTypeScreen(true, true);
        }
    }

    /**
     * Progress 67 and dot index 2 mark the middle screen; animateBack picks the left-to-right
     * slide used when going back.
     */
    private void showGenderScreen(boolean animateBack) {
        progressBar.setProgress(67);
        updateSteps(2);

        FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.viewGenderScreen);

        visibleFragment = FragmentVisible.GENDER;
        int enter = animateBack ? R.anim.slide_from_left : R.anim.slide_from_right;
        int exit = animateBack ? R.anim.slide_to_right : R.anim.slide_to_left;
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit).replace(R.id.frame_container, LoginInput_Gender_Fragment.newInstance(this)).commit();
        Log.i("WELCOME_PARENT_GENDER", "Setting screen name");
        tracker.setScreenName("WELCOME_PARENT_GENDER");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * animate is false only for the first show from onCreate, so the first screen appears without
     * a slide; goBack picks the backward direction.
     */
    private void showParentTypeScreen(boolean animate, boolean goBack) {
        progressBar.setProgress(33);
        updateSteps(1);
        FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.viewParentScreen);
        visibleFragment = FragmentVisible.PTYPE;
        int enter = goBack ? R.anim.slide_from_left : R.anim.slide_from_right;
        int exit = goBack ? R.anim.slide_to_right : R.anim.slide_to_left;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (animate)
            fragmentTransaction.setCustomAnimations(enter, exit);


        fragmentTransaction.replace(R.id.frame_container, LoginInput_PType_Fragment.newInstance(this)).commit();
        Log.i("WELCOME_PARENT_TYPE", "Setting screen name");
        tracker.setScreenName("WELCOME_PARENT_TYPE");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Progress 100 and dot index 3 mark the last screen, and the fragment is given
     * selectedParentType.
     */
    private void showDobScreen(boolean animateBack) {
        progressBar.setProgress(100);
        updateSteps(3);
        FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.viewDobScreen);
        visibleFragment = FragmentVisible.DOB;
        int enter = animateBack ? R.anim.slide_from_left : R.anim.slide_from_right;
        int exit = animateBack ? R.anim.slide_to_right : R.anim.slide_to_left;
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit).replace(R.id.frame_container, LoginInput_DatePicker_Fragment.newInstance(this, selectedParentType)).commit();
        Log.i("WELCOME_DATE_PICKER", "Setting screen name");
        tracker.setScreenName("WELCOME_DATE_PICKER");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Stops early, without showing the loader, when DialogUtils reports no internet.
     */
    public void submitSignup() {
        FlurryObject.logEvent(FlurryObject.App.NewLogin.next);

        if (!DialogUtils.checkInternetNotifyDialog(this))
            return;

        showLoading(true);
        submitSignupData();
    }

    /**
     * true opens a new loading dialog unless the activity is finishing; false dismisses the
     * current dialog if it is showing.
     */
    public void showLoading(boolean enable) {
        if (enable) {
            if (this != null && !isFinishing())
                loadingDialog = DialogUtils.showLoadingDialog(this, "Loading ...", true);
        } else if (this != null && !isFinishing() && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    /**
     * Yes ends the activity with RESULT_CANCELED; No only logs and leaves the wizard where it was.
     */
    private void confirmExit() {
        String yes = getResources().getString(R.string.yes);
        String no = getResources().getString(R.string.no);

        DialogUtils.showGrumpyDialog(this, getResources().getString(R.string.exit_app), new DialogUtils.DialogUtilsBinaryCallback() {
            @Override
            public void onPositive() {
                FlurryObject.logEventWithValue(FlurryObject.App.NewLogin.back, "ButtonClicked", "Yes");
                WelcomeKidInputActivity.this.setResult(Activity.RESULT_CANCELED);
                WelcomeKidInputActivity.this.finish();
            }

            @Override
            public void onNegative() {
                FlurryObject.logEventWithValue(FlurryObject.App.NewLogin.back, "ButtonClicked", "No");
            }
        }, yes, no);
    }

    /**
     * step is a zero-based index into steps, valid from 0 to 3. Dots before it are marked done
     * with no text, the dot at step turns green with its number, and later dots are grey with
     * theirs. For step 2, indexes 0 and 1 go blank and done, index 2 shows "3" in green, and index
     * 3 shows "4" in grey.
     */
    void updateSteps(int step) {
        for (int i = 0; i <= step - 1; i++) {
            steps.get(i).setText("");
            steps.get(i).setBackgroundResource(R.drawable.login_dot_done);

        }

        steps.get(step).setBackgroundResource(R.drawable.login_dot_green);
        // step + 1 is added before the empty string is joined, so step 2 gives "3", not "21".
        steps.get(step).setText(step + 1 + "");
        steps.get(step).setTextColor(Color.parseColor("#43cb6a"));

        for (int i = step + 1; i < 4; i++) {
            steps.get(i).setBackgroundResource(R.drawable.login_dot_grey);
            steps.get(i).setText(i + 1 + "");
            steps.get(i).setTextColor(Color.parseColor("#aaaaaa"));


        }
    }

    /**
     * Leaves signupUserData null when nothing was saved, and checkSignupDataAndShow then shows a
     * toast and finishes.
     */
    private void loadSignupData() {
        signupUserData = SignupUserData.loadFromPrefs();
        // userName is the name the social sign-in gave.
        userName = signupUserData != null ? signupUserData.getName() : null;
    }

    /**
     * Builds the Kid from the wizard answers and attaches it to signupUserData; unborn is true
     * only for EXPECTING, and false when no parent type was chosen.
     */
    private void applyKidDetails() {
        Kid kid = new Kid();
        kid.dob = dobMillis;
        kid.unborn = (selectedParentType == PTypeInput.EXPECTING);

        // Gender is only set when it was chosen on the gender screen
        if (selectedGender != null)
            signupUserData.setMale(selectedGender.equals(GenderInput.MALE));

        signupUserData.setKid(kid);
    }

    private void submitSignupData() {
        applyKidDetails();


        // submitSignup has usually shown the loader already, so this reopens it only if it is
        // missing or was dismissed, and show() then keeps it visible.
        if (loadingDialog == null || !loadingDialog.isShowing())
            showLoading(true);
        if (!this.isFinishing() && loadingDialog != null)
            loadingDialog.show();
        // The friends callback is passed only for Facebook logins; other logins pass null.
        MainApplication.getMainController().getLoginHandler().initiateLogin(this, signupUserData, signupUserData.isFacebookLogin() ? friendsCallback : null);
    }


    @Override
    public Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return null;
    }

}
