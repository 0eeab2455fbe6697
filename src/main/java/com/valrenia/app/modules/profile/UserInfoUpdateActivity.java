/*
 * Lets the user edit profile details, drawing one row per input type from getInputTypes into the
 * main layout with AboutItemViewBuilder. A place picked in the autocomplete screen comes back
 * through onActivityResult. That method writes the location into the app's shared user data, saves
 * it, sends it to the server and redraws the rows. A details broadcast for phone input also
 * redraws them; its receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.valrenia.app.modules.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.valrenia.app.R;
import com.valrenia.app.modules.profile.ViewHolders.AboutItemViewBuilder;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.networkers.SelfProfileNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.LocationUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserInfoUpdateActivity extends ValreniaActivity {
    @BindView(R.id.main)
    LinearLayout main;
    @BindView(R.id.back)
    View back;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_infoupdate);
        ButterKnife.bind(this);
        setupAboutItems();

        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.DETAILS_BROADCAST);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        Logg.logDebug("TSACTIVITY", requestCode + "");
        super.onActivityResult(requestCode, resultCode, data);

        // request code used when the place autocomplete screen was opened
        if (requestCode == 14124) {


            // Latitude, longitude and address are written to the shared user before the locality
            // is known.
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(UserInfoUpdateActivity.this, data);
                MainApplication.getInstance().data.userMain.latitude = place.getLatLng().latitude;
                MainApplication.getInstance().data.userMain.longitude = place.getLatLng().longitude;
                MainApplication.getInstance().data.userMain.address = place.getAddress() != null ? place.getAddress().toString() : "";

                final String locality = LocationUtils.getLocalityFromPlace(this, place);
                // Without a locality the method stops here: the values written above stay in
                // memory but are not saved, sent or redrawn.
                if (locality == null) {
                    return;
                }

                MainApplication.getInstance().data.userMain.city = locality;

                // Saved to preferences before the request, so the local copy holds the new
                // location even if the server call fails.
                MainApplication.getInstance().data.userMain.saveToPrefs();

                // The address falls back to an empty string when the place has none, matching what
                // was stored locally.
                SelfProfileNetworker.updateLocation(place.getLatLng().latitude, place.getLatLng().longitude, place.getAddress() != null ? place.getAddress().toString() : "", locality, new SelfProfileNetworker.NetworkCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Other screens are told the location changed only on success; a failure
                        // is ignored.
                        Intent broadcast = MyDetailsUpdateBroadcastObj.Builder.inputLocation().toIntent();
                        LocalBroadcastHandler.send(broadcast);
                    }

                    @Override
                    public void onFailure() {

                    }
                });

                // Redraws right away from the updated local data, without waiting for the server
                // reply.
                setupAboutItems();
            } else if (resultCode == 2) {
                ToastMain.showToast(null, "Error in Using Places");
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastHandler.unregister(updateReceiver);
    }

    private void setupAboutItems()
    {
        // Clearing first keeps repeated calls, from the place result and the broadcast, from
        // stacking duplicate rows.
        main.removeAllViews();

        for (AboutItemViewBuilder.InputType type : getInputTypes())
        {
            // Inflated without a parent and added afterwards; each row gets its own builder bound
            // to one input type.
            View v = getLayoutInflater().inflate(R.layout.item_about_selfprofile, null);
            final AboutItemViewBuilder builder = new AboutItemViewBuilder(this, v);
            builder.bindInput(type);
            main.addView(v);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * The order of this list is the order in which rows appear on screen.
     */
    public ArrayList<AboutItemViewBuilder.InputType> getInputTypes()
    {
        final ArrayList<AboutItemViewBuilder.InputType> types = new ArrayList<>();
        types.add(AboutItemViewBuilder.InputType.BIRTHDAY);
        types.add(AboutItemViewBuilder.InputType.ANNIVERSARY);
        types.add(AboutItemViewBuilder.InputType.PHONE_NUMBER);
        types.add(AboutItemViewBuilder.InputType.HUSBAND_NAME);
        types.add(AboutItemViewBuilder.InputType.ADDRESS);
        return types;
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            Logg.logDebug("TSACTIVITY", "Broadcast received");
            // Only the phone input event is handled by this listener, and it rebuilds all rows.
            MyDetailsUpdateBroadcastObj.dispatch(intent, new MyDetailsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onInputPhone() {
                    setupAboutItems();
                }
            });
        }
    };

    /**
     * Base-class hooks: analytics off, this activity as context, and no default view or content
     * node.
     */
    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
