/*
 * Hosts a buy/sell fragment for one category and turns a picked place into a location broadcast.
 * onCreate binds the views, hides the action bar, makes the back button finish with RESULT_OK,
 * shows the loader, resets the peer category selection and puts into frame_container a
 * P2PBuySellFragment built from the "selectedCategory" extra. A result for request code
 * P2PBuySellFragment.defaultCount is read as a place-picker outcome: a chosen place is geocoded to
 * a city and sent as a BasicLocation under P2P_TAGS_LOCATION. The peer category selection is reset
 * again in onDestroy, so it is cleared both on entry and on exit.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.peer_to_peer.Model.BasicLocation;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class P2PTagsResultsActivity extends ValreniaActivity
{

    int layoutId = R.layout.activity_p2p_tags_results;
    /**
     * title and loader are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.loader)
    View loader;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_tags_results);
        // Must follow setContentView, because binding looks the views up in the inflated layout,
        // and each BindView field is required.
        ButterKnife.bind(this);

        // Guarded because getSupportActionBar() can return null; the call is made only when it does not.
        if(getSupportActionBar()!=null) getSupportActionBar().hide();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back button reports RESULT_OK with an empty intent, so the caller sees
                // success with no extras.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The loader is shown before the fragment is attached; only setLoading changes it again.
        setLoading(true);

        TagsDataController.getInstance().resetPeerCategorySelection();


        // getSerializableExtra returns null when the extra is absent, so newInstance may receive a
        // null category.
        P2PBuySellFragment fragment = P2PBuySellFragment.newInstance(this,true, (PostForumCategory) getIntent().getSerializableExtra("selectedCategory") );
        if (fragment != null)
        {
            // replace removes any fragment already in frame_container before adding this one.
            getSupportFragmentManager().beginTransaction().replace(com.valrenia.core.R.id.frame_container, fragment).commit();
        }
        else Logg.logError("TSACTIVITY", "Error in creating fragment");




    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code is handled; any other result goes only to super.
        if (requestCode == P2PBuySellFragment.defaultCount) {

            switch (resultCode) {

                case RESULT_OK:

                    BasicLocation mLocation = new BasicLocation();

                    Place place = PlaceAutocomplete.getPlace(this, data);

                    // Latitude and longitude are read from place.getLatLng() and then passed again to the
                    // geocoder.
                    mLocation.latitude = place.getLatLng().latitude;
                    mLocation.longitude = place.getLatLng().longitude;

                    // A null address is stored as an empty string, so mLocation.address is never
                    // null.
                    mLocation.address = place.getAddress() != null ? place.getAddress().toString() : "";

                    Geocoder gcd = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // At most one match is requested; on IOException the trace is printed,
                        // addresses stays null and no broadcast is sent.
                        addresses = gcd.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The broadcast goes out only when the geocoder returns at least one address;
                    // otherwise the picked place is dropped, and city may still be null when the
                    // address has no locality.
                    if (addresses != null) {
                        if (addresses.size() > 0) {
                            mLocation.city = addresses.get(0).getLocality();

                            // Listeners for P2P_TAGS_LOCATION receive the BasicLocation under the
                            // "location" extra.
                            Intent finishIntent = new Intent(LocalBroadcastHandler.P2P_TAGS_LOCATION);
                            finishIntent.putExtra("location",mLocation);
                            LocalBroadcastHandler.send(finishIntent);

                        }
                    }

                    break;

                // Result code 2 is handled as a Places failure and only shows a toast.
                case 2:
                    com.valrenia.core.controllers.ToastMain.showToast(null, "Error in Using Places");
                    break;

                // A cancelled pick only logs an analytics event keyed by the current user's id.
                case RESULT_CANCELED:
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.eventsInSearchBackClicked, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                    break;

            }

        }
    }

    /**
     * Needs onCreate to have bound title first.
     */
    public void setTitleText(String titleText){

        title.setText(titleText);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Second reset, so a category chosen on this screen does not remain selected once the
        // activity is destroyed.
        TagsDataController.getInstance().resetPeerCategorySelection();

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

    /**
     * true shows the loader; false sets it GONE so it takes no layout space.
     */
    public void setLoading(boolean show)
    {

        loader.setVisibility(show ? View.VISIBLE : View.GONE);


    }
}
