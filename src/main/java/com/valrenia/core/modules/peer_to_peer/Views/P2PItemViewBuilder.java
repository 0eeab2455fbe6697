/*
 * Shows one peer-to-peer listing as a RecyclerView row with its picture, name, price, poster, time
 * and a small profile picture. inflate creates the row view and keeps its holder in the view's
 * tag, which is where the grid adapter reads it from. bindItem fills the views from an item and
 * sets a click handler. That handler logs an analytics event and opens the item's detail screen.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PItemDetailActivity;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PTagsResultsActivity;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class P2PItemViewBuilder extends RecyclerView.ViewHolder {
    private final int layoutId = R.layout.public_p2p_item;
    @BindView(R.id.image) RoundedImageView image;
    @BindView(R.id.profile) View profile;
    @BindView(R.id.item_desc) TextView item_name;
    @BindView(R.id.item_price) TextView item_price;
    @BindView(R.id.poster_name) TextView poster_name;
    @BindView(R.id.time) TextView time;

    public P2PItemViewBuilder(View itemView, Activity activity) {
        super(itemView);
        this.activity=activity;
        this.root =itemView;
        ButterKnife.bind(this, root);
    }

    private Activity activity;
    private View root;

    /**
     * The holder is stored as the view's tag, so callers get it back with getTag() and a cast.
     */
    public static View inflate(Activity activity){
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.public_p2p_item, null);
        view.setTag(new P2PItemViewBuilder(view, activity));
        return view;
    }

    ProfilePictureViewBuilder.ViewHolder profilePicture;
    /**
     * A new ProfilePictureViewBuilder.ViewHolder is made on every bind and replaces the previous
     * one.
     */
    public void bindItem(final PeerToPeerItem item){
        item_name.setText(item.getName());
        item_price.setText(item.getPrice());
        poster_name.setText(item.getUserName());
        time.setText(StringUtils.formatTime(item.getTimestamp(), false));
        profilePicture = new ProfilePictureViewBuilder.ViewHolder(profile, activity);
        profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
        profilePicture.bind(item.getProfilePic(), item.getUserName(), item.isMale(), null);

        // Only the first media of the item is shown, at the s200 size, with the grey background as
        // placeholder.
        MImageLoader.getInstance().displayImage(
                ImageController.getImageUrl(item.getFirstMedia().getMediaUrl(), ImageController.Size.s200),
                image,
                MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));

        // The listener is replaced on each bind, so it always refers to the item bound last.
        root.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // When checkInternetDialog returns false the click stops here: no event is logged
                // and no screen is opened.
                if(!DialogUtils.checkInternetDialog(activity))return;
                if( activity!=null ){
                    // Builds the event value by string concatenation. For item id 42 inside
                    // P2PTagsResultsActivity it gives {"ItemId":"42", "Page":"CategoryPage"}, and
                    // any other activity gives "Tab".
                    String params = "{\"ItemId\":\"" + item.getItemId() + "\", \"Page\":\""+
                            (activity instanceof P2PTagsResultsActivity ? "CategoryPage" : "Tab")+"\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.itemClicked, "Params", params);
                }

                Intent i  = new Intent(activity,P2PItemDetailActivity.class);
                // The detail screen reads the item through the "itemId" extra.
                i.putExtra("itemId", item.getItemId());
                activity.startActivity(i);
            }
        });
    }

}
