/*
 * Hosts the buy/sell listing screen. It places a P2PBuySellFragment in frame_container, wires the
 * back and my-items buttons, and turns a place-picker result into a BasicLocation. That location
 * is sent as a local P2P_LOCATION broadcast. Picker results reach other code only through that
 * broadcast, never by a direct call.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.peer_to_peer.Model.BasicLocation;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.views.SingleClickListener;

public class P2PBuySellActivity extends ValreniaActivity
{

    // .........    ALL INIT VARIABLES         ..........................

    ImageView  backButton;
    /**
     * Typed as a plain View because the code only sets a click listener on it.
     */
    android.view.View myItemsButton;
    android.app.Activity activity;


    P2PBuySellFragment fragment ;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2p_activity_layout);
        activity = this;
             initViews();
             // activity must be assigned before this call because it is passed into newInstance.
             // Using replace means frame_container holds this fragment alone rather than stacking
             // it on a previous one.
             fragment = P2PBuySellFragment.newInstance(activity, false,null);
             getSupportFragmentManager().beginTransaction().replace(R.id.frame_container , fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        Logg.logDebug("TSACTIVITY","onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        // Only results whose request code equals P2PBuySellFragment.defaultCount are handled, and
        // they are read as PlaceAutocomplete results.
        if(requestCode == P2PBuySellFragment.defaultCount)
        {
            if (resultCode == Activity.RESULT_OK) {
                // Builds the location from the picked place. Coordinates come from getLatLng, and
                // the address becomes an empty string when the place has none. The city comes from
                // LocationUtils.getLocalityFromPlace, falling back to
                // LocationUtils.getPlaceAddress when that returns null.
                BasicLocation basicLocation = new BasicLocation();
                Place place = PlaceAutocomplete.getPlace(this, data);
                basicLocation.latitude = place.getLatLng().latitude;
                basicLocation.longitude = place.getLatLng().longitude;
                basicLocation.address = place.getAddress() != null ? place.getAddress().toString() : "";
                String city = LocationUtils.getLocalityFromPlace(this,place);
                if(city==null)
                    city = LocationUtils.getPlaceAddress(place);
                basicLocation.city = city;

                // The location travels as the "location" extra of a P2P_LOCATION local broadcast,
                // so receivers need no reference to this activity.
                Intent intent = new Intent(LocalBroadcastHandler.P2P_LOCATION);
                intent.putExtra("location",basicLocation);
                LocalBroadcastHandler.send(intent);

            } else if (resultCode == 2) {
                ToastMain.showToast(null,"Error in Using Places");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the picker logs an analytics event carrying the current user's id.
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.OpenGroupsSearch.eventsInSearchBackClicked, "UserId" ,MainApplication.getInstance().data.userMain.getUserId());
            }
        }

    }

    private void initViews()
    {
        backButton = (ImageView)findViewById(R.id.back);
        myItemsButton = findViewById(R.id.action_myitems);
        backButton.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(android.view.View v)
            {
                FlurryObject.logEvent(FlurryObject.App.Peer2Peer.sellBack);
                finish();
            }
        });

        myItemsButton.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(android.view.View v)
            {
                // checkInternetDialog returns false when offline, and then the my-items screen is
                // not opened.
                if(!DialogUtils.checkInternetDialog(P2PBuySellActivity.this) )
                    return;

                activity.startActivity(new Intent(activity, P2PYourItemsActivity.class));
            }
        });
    }


    @Override
    public AppState.View getDefaultView()
    {
        return null;
    }

    @Override
    public Context provideContext()
    {
        return this;
    }

    @Override
    public Boolean isAnalyticsEnabled()
    {
        return null;
    }

    @Override
    public ContentNode getContentNode()
    {
        // Reports FeatureId.BUYSELL as this screen's content node.
        return new ContentNode(FeatureId.BUYSELL);
    }
}
