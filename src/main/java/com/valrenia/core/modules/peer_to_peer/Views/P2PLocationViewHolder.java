/*
 * Shows the location header of the peer-to-peer list. Tapping the row logs an analytics event,
 * shows the fragment's loading state and starts place autocomplete. When a location is set, the
 * header shows its city or address and a cross that broadcasts a removal. The result of
 * autocomplete and the handling of that broadcast are left to other code.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Controllers.LocationController;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PBuySellFragment;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PTagsResultsActivity;
import com.valrenia.core.modules.peer_to_peer.Model.BasicLocation;
import com.valrenia.core.views.SingleClickListener;

public class P2PLocationViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.input_location) TextView input_location;
    @BindView(R.id.cross) View cross;
    Activity activity;
    View root;

    public P2PLocationViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity=activity;
        this.root =itemView;
        ButterKnife.bind(this, root);
    }

    /**
     * The fragment must not be null, because the click handler calls showLoading on it.
     */
    public void bindLocation(BasicLocation location, final P2PBuySellFragment fragment){
        root.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if( activity!=null ){
                    FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.addLocation,
                            "Page",
                            activity instanceof P2PTagsResultsActivity ? "CategoryPage" : "Tab");
                }
                // Loading is shown before autocomplete starts; hiding it again is up to whoever
                // handles the autocomplete result.
                fragment.showLoading(true);
                LocationController.getInstance().startPlaceAutocomplete(P2PBuySellFragment.defaultCount,activity);
            }
        });
        // A location counts as empty when it is null or when its address, city, longitude and
        // latitude are all null.
        if ((location == null || (location != null && location.address == null
                && location.city == null && location.longitude == null && location.latitude == null))) {
            input_location.setText("Add a location");
            cross.setVisibility(View.GONE);
        } else {
            if( location!=null ){
                // City is preferred, then address. A location that has only coordinates shows the
                // plain text "Location".
                if (location.city != null)
                    input_location.setText(location.city);
                else if (location.address != null)
                    input_location.setText(location.address);
                else
                    input_location.setText("Location");
                cross.setVisibility(View.VISIBLE);
            }
            // The cross listener is attached only when a location is present; in the empty case
            // the cross is hidden instead.
            cross.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The tags results screen and the tab listen for different broadcasts, so the
                    // action depends on the hosting activity.
                    if( activity instanceof P2PTagsResultsActivity ){
                        LocalBroadcastHandler.send(new Intent(LocalBroadcastHandler.P2P_TAGS_LOCATION_REMOVED));
                    }else {
                        LocalBroadcastHandler.send(new Intent(LocalBroadcastHandler.P2P_LOCATION_REMOVED));
                    }
                }
            });
        }
    }
}
