/*
 * Shows a non-dismissable sign-in notice over a transparent window while running a Google API
 * client with the Plus API. onCreate builds and connects the client, then shows the dialog, which
 * wipes shared preferences as it opens. Tapping the button restarts the app at the nav drawer in a
 * fresh task. On the first successful connection the client clears the default account and
 * reconnects, and onStop disconnects it.
 */
package com.valrenia.core.utils.Dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.SampleYesNoDialog;
import com.valrenia.core.views.SingleClickListener;

public class DialogActivity extends ValreniaActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    private GoogleApiClient googleApiClient;
    /**
     * Set on the first onConnected so the clear-and-reconnect runs once; without it every
     * reconnect would land in onConnected and repeat the cycle.
     */
    private boolean defaultAccountCleared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent background lets the dialog appear over whatever lies beneath this
        // activity.
        getWindow().setBackgroundDrawableResource(com.valrenia.core.R.color.transparent);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
        googleApiClient.connect();

        showSignInDialog();


    }

    private void showSignInDialog() {
        //Show an information dialog here

        new SampleYesNoDialog(this)
                .setYesButton("Sign In", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        //Just Fire an intent to open NavDrawer Activity Here
                        openNavDrawer();
                    }
                }).setDismissable(false).hideNoButton().hideNoButton()
                .hideIcon()
                .setHeading("Device Change")
                .setProfileName("You have signed in to Cradle from another device. Tap sign in to use Cradle on this device instead.")
                .showIfAlive(true);

        // Runs right after the dialog is shown, not on the button tap, so stored preferences are
        // gone whether or not the user signs in here.
        SharedPrefs.getInstance().clearAll();
    }

    private void openNavDrawer() {

        Intent intent = new Intent(DialogActivity.this, NavDrawerActivity.class);
        // Clearing the task leaves NavDrawerActivity as the only activity in a new task, and
        // NO_HISTORY keeps it out of the history once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Requests the visible people list; the result is delivered to onResult, which does
        // nothing with it.
        Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(DialogActivity.this);

        if (googleApiClient.isConnected() && !defaultAccountCleared) {
            defaultAccountCleared = true;
            // Clears the selected account, then drops and reopens the connection so the next
            // session starts without a default account; the reconnect calls onConnected again,
            // where the flag stops a second round.
            Plus.AccountApi.clearDefaultAccount(googleApiClient);
            googleApiClient.disconnect();
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Requests a new connection whenever the current one is suspended.
        googleApiClient.connect();
    }

    @Override
    public void onResult(People.LoadPeopleResult loadPeopleResult) {

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Disconnects only a live connection; onStart does not connect again, so the client stays
        // down after a stop.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }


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
