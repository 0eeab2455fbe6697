/*
 * Shows a welcome pager with Facebook and Google login buttons and hands sign-in to the shared
 * LoginFacebookHandler and LoginGoogleHandler instances. onCreate binds the views, calls
 * BaseLoginHandler.refreshLoginTokens, gets the analytics controller, then sets up both logins.
 * initHandlers must run before initLogins, because the login setup calls the handlers. A tap
 * passes a one-second debounce and an internet check in startLogin, hides the error text, then
 * goes to the chosen handler. Results come back through the public showLoginState and showLoader,
 * and through onActivityResult and onResult.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.robohorse.pagerbullet.PagerBullet;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.controllers.BaseLoginHandler;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ButtonObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.welcome.Controllers.LoginFacebookHandler;
import com.valrenia.core.modules.welcome.Controllers.LoginGoogleHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.Builders.LoadingDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Of the Google callbacks implemented here, only onResult does work; the connection callbacks are
 * empty.
 */
public class WelcomeSignupActivity extends ValreniaActivity implements   GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult>{

    /**
     * Instance fields are set before onCreate runs, so this layout id is ready when initViews
     * inflates it.
     */
    int layoutRes = R.layout.activity_welcome_login;
    private Tracker tracker;

    /**
     * showLoader(GOOGLE_LOADER, true) replaces this with a new dialog on every call;
     * onActivityResult and onDestroy dismiss whichever one is current.
     */
    Dialog loadingDialog;
    Dialog dialog;
    LoginFacebookHandler facebookHandler;
    LoginGoogleHandler googleHandler;
    @BindView(R.id.fb_login)
    View buttonFacebook;
    @BindView(R.id.google_login)
    View buttonGoogle;
    @BindView(R.id.google_login_text)
    TextView google_login_text;
    @BindView(R.id.fb_login_text)
    TextView fb_login_text;
    @BindView(R.id.error_text)
    View error_text;
    @BindView(R.id.welcome_pager)
    PagerBullet welcome_pager;

    CallbackManager callbackManager;

    //google login
    public GoogleApiClient googleApiClient;
    public ConnectionResult connectionResult;
    /**
     * onActivityResult resets this to false when request code 0 returns.
     */
    public boolean googleConnecting;
    /**
     * onActivityResult clears this when request code 0 returns with a code other than RESULT_OK.
     */
    public boolean loginRequested;

    /**
     * Starting at 0 lets the first tap through, since the current time minus 0 is far above the
     * 1000 ms window.
     */
    long lastClickTime = 0;
    /**
     * Logs the social login event with its mode before calling startLogin, so the event is logged
     * even when the debounce or the internet check then drops the tap.
     */
    SingleClickListener facebookClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            FlurryObject.logEventWithValue(FlurryObject.App.NewLogin_2017.socialLogin,"Mode","Facebook");
            startLogin(true);
        }
    };
    SingleClickListener googleClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            FlurryObject.logEventWithValue(FlurryObject.App.NewLogin_2017.socialLogin,"Mode","Google");
            startLogin(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryObject.logEvent(FlurryObject.App.NewLogin.inflateSignupPage);

        // Views are bound first; the rest of onCreate and the click listeners need the bound
        // fields.
        initViews();
        BaseLoginHandler.refreshLoginTokens(this);
        // analyticsController must be set before initLogins, which passes it to both handlers.
        analyticsController = AnalyticsController.getInstance();
        // Sets the handler fields that initFacebookLogin and initGoogleLogin call into; swapping
        // this with initLogins would throw a NullPointerException.
        initHandlers();
        SharedPrefs.getInstance().setInstallTimeNow();
        initLogins();

        // Read last, and onResume checks it for null before sending the screen view.
        tracker = MainApplication.getInstance().getTracker();
    }

    protected void initViews(){
        setContentView(layoutRes);
        // Binding has to follow setContentView so the ids exist, and setClickListeners has to
        // follow binding because the buttons are null until then.
        ButterKnife.bind(this);
        setClickListeners();

        //As this is the first screen the user sees on opening the app, hide the actionBar.
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        // Clears all three splash-screen flags each time this screen is built.
        SharedPrefs.getInstance().setSplashScreen1Triggered(false);
        SharedPrefs.getInstance().setSplashScreen2Triggered(false);
        SharedPrefs.getInstance().setSplashScreen3Triggered(false);

        // A limit of 10 is above the three pages, so every page stays loaded while swiping.
        welcome_pager.getViewPager().setOffscreenPageLimit(10);
        welcome_pager.setIndicatorTintColorScheme(Color.parseColor("#a7729b"),Color.parseColor("#c9c9cc"));

        // Page order is P2, P1, P3, so the first page shown uses P2's radial layout with three
        // images.
        PagerBulletAdapterForLogin adapter = new PagerBulletAdapterForLogin(getSupportFragmentManager(),this,
                new ArrayList<LoginSplashScreenType>(Arrays.asList(LoginSplashScreenType.P2, LoginSplashScreenType.P1, LoginSplashScreenType.P3)));

        welcome_pager.setAdapter(adapter);
    }

    private void initHandlers(){
        facebookHandler = LoginFacebookHandler.getInstance();
        googleHandler = LoginGoogleHandler.getInstance();
    }

    private void initLogins(){
        initFacebookLogin();
        initGoogleLogin();
    }

    private void initFacebookLogin(){
        // Initialize the fb sdk
        facebookHandler.initialize();
        // This same CallbackManager later gets the activity results in onActivityResult, so it
        // must stay the instance registered here.
        callbackManager = CallbackManager.Factory.create();
        facebookHandler.registerCallback(this, this.analyticsController, callbackManager);
    }

    private void initGoogleLogin(){
        // Passes the current value of the googleApiClient field, together with this activity as
        // the callback target.
        googleHandler.buildClient(googleApiClient,this, this.analyticsController);
    }

    protected void setClickListeners(){
        buttonFacebook.setOnClickListener(facebookClickListener);
        buttonGoogle.setOnClickListener(googleClickListener);
    }

    /**
     * Example: a tap at t passes and stores t; a tap at t+400 gives 400 < 1000 and returns without
     * updating lastClickTime; a tap at t+1200 passes.
     */
    private void startLogin(boolean isFacebook) {

        // Ignore repeated taps within one second
        if((System.currentTimeMillis() - lastClickTime < 1000)) return;
        // The time is stored before the internet check, so a tap with no connection still starts
        // the one-second window.
        lastClickTime = System.currentTimeMillis();

        // When the check returns false, nothing else runs and any error text stays as it was.
        if(!DialogUtils.checkInternetNotifyDialog(this)) {
            return;
        }
        // Hides the error text from an earlier failed attempt before the new one starts.
        showLoginState(WelcomeSignupActivity.LoginState.RESET_STATES);

        if(isFacebook) {
            facebookHandler.logIn(this);
            return;
        }
        // The Google path starts with the contacts permission request instead of signing in at
        // once.
        googleHandler.requestContactsPermission(this, this.analyticsController, googleApiClient);
    }

    /**
     * Only GOOGLE_LOADER has a case; FACEBOOK_LOADER does nothing. When showing, a new dialog is
     * built every time but displayed only while the activity is not finishing and the network is
     * available.
     */
    public void showLoader(LoaderType loaderType, boolean show){

        switch (loaderType){
            case GOOGLE_LOADER:
                if(show) {
                    loadingDialog = new LoadingDialog(this)
                            .setMessageRes(R.string.login_connecting_google);
                    if(!isFinishing() && NetworkUtils.isNetworkAvailable()){
                        loadingDialog.show();
                    }
                }
                else {
                    if(!isFinishing() && loadingDialog !=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                break;
        }
    }

    public enum LoaderType{
        FACEBOOK_LOADER,
        GOOGLE_LOADER
    }


    /**
     * The switch runs through runOnUiThread, so handlers may call this from any thread.
     * GOOGLE_PERSON_NULL has no case and changes nothing.
     */
    public void showLoginState(final WelcomeSignupActivity.LoginState state){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (state){
                    case NO_INTERNET:
                        error_text.setVisibility(View.VISIBLE);
                        break;
                    case FACEBOOK_LOGIN_FAIL:
                        error_text.setVisibility(View.VISIBLE);
                        ToastMain.showToast("",getResources().getString(R.string.login_fb_error));
                        break;
                    case GOOGLE_PERMISSION_DENIED:
                        // Permission denial gets a dialog instead of the error text, and the
                        // denial is then logged as a contacts permission event.
                        new GenericBigDialog(WelcomeSignupActivity.this, FeatureId.SIGN_UP)
                                .setMessage(getResources().getString(R.string.login_google_permision_denied), true)
                                .setPrimaryButton(new ButtonObject("OK",null),false)
                                .setImageResource(R.drawable.elephant)
                                .setTitle("Login to Valrenia",false)
                                .hideNextArrow()
                                .showDialog(true);

                        FlurryObject.logPermissionEvent(FeatureId.SIGN_UP,"denied", Permissions.PermissionType.CONTACTS.getAccounts);
                        break;
                    case GOOGLE_EMAIL_FAIL:
                        error_text.setVisibility(View.VISIBLE);
                        FlurryObject.logEventWithValue(FlurryObject.App.Signup.SignupActivity.googleFailure,"Error","nullEmail");
                        ToastMain.showToast("",getResources().getString(R.string.login_contact_permision_denied));
                        // After a missing email, the Google client is disconnected so the next
                        // attempt starts over.
                        googleApiClient.disconnect();
                        break;
                    case GOOGLE_LOGIN_FAIL:
                        error_text.setVisibility(View.VISIBLE);
                        ToastMain.showToast("",getResources().getString(R.string.login_google_error));
                        break;
                    case RESET_STATES:
                        error_text.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    public enum LoginState{
        NO_INTERNET,
        FACEBOOK_LOGIN_FAIL,
        GOOGLE_LOGIN_FAIL,
        RESET_STATES,
        GOOGLE_PERMISSION_DENIED,
        GOOGLE_EMAIL_FAIL,
        GOOGLE_PERSON_NULL
    }




    /**
     * The static lookups map each page to its resources, and the default branches cover P1:
     * header1, text1, LINEAR, and images splash_1_1 and splash_1_2.
     */
    public enum LoginSplashScreenType{
        P1,P2,P3;

        public static int getTitleRes(LoginSplashScreenType type){
            switch (type){
                case P2:
                    return R.string.login_pager_header2;
                case P3:
                    return R.string.login_pager_header3;
                default:
                    return R.string.login_pager_header1;

            }
        }

        public static int getTextRes(LoginSplashScreenType type){
            switch (type){
                case P2:
                    return R.string.login_pager_text2;
                case P3:
                    return R.string.login_pager_text3;
                default:
                    return R.string.login_pager_text1;

            }
        }

        public static SplashLayoutType getLayoutType(LoginSplashScreenType type){
            switch (type){
                case P2:
                    return SplashLayoutType.RADIAL;
                default:
                    return SplashLayoutType.LINEAR;
            }
        }

        /**
         * Builds a new list on each call: three images for P2, one for P3, two for P1.
         */
        public static ArrayList<Integer> getImageResIds(LoginSplashScreenType type){
            ArrayList<Integer> imageResourceIds = new ArrayList<>();
            switch (type){
                case P2:
                    imageResourceIds.add(R.drawable.splash_2_1);
                    imageResourceIds.add(R.drawable.splash_2_2);
                    imageResourceIds.add(R.drawable.splash_2_3);
                    return imageResourceIds;
                case P3:
                    imageResourceIds.add(R.drawable.splash_3);
                    return imageResourceIds;
                default:
                    imageResourceIds.add(R.drawable.splash_1_1);
                    imageResourceIds.add(R.drawable.splash_1_2);
                    return imageResourceIds;
            }
        }
    }

    public enum SplashLayoutType{
        LINEAR,
        RADIAL
    }


    /**
     * Dismisses dialogs that are still showing so they do not outlive the destroyed activity's
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadingDialog !=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        super.onActivityResult(requestCode, responseCode, intent);

        // Dismissed on every result, whatever the request code.
        if(loadingDialog !=null)
            loadingDialog.dismiss();

        // Request code 0 is treated as the Google resolution flow: it clears googleConnecting,
        // drops loginRequested unless the result was RESULT_OK, and reconnects unless a connection
        // is already under way.
        if(requestCode == 0) {
            googleConnecting = false;

            if (responseCode != RESULT_OK)
                loginRequested = false;
            if(!googleApiClient.isConnecting())
                googleApiClient.connect();
        }

        // Every result that carries an intent also goes to the Facebook CallbackManager, including
        // results for request code 0.
        if (intent != null && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Hands the loaded people result to the Google handler, along with the client and this
     * activity.
     */
    @Override
    public void onResult(People.LoadPeopleResult loadPeopleResult) {
        googleHandler.onPeopleLoaded(loadPeopleResult, googleApiClient, this);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so Facebook app events track when this screen is
        // in the foreground.
        AppEventsLogger.activateApp(this);

        if(tracker != null){
            Log.d("WELCOMEACTIVITY", "Setting screen name");
            tracker.setScreenName("WELCOMEACTIVITY");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects on stop only when connected; onActivityResult calls connect again for
        // request code 0.
        if (googleApiClient!=null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }
}
