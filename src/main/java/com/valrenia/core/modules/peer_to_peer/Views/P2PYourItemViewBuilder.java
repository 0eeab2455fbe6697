package com.valrenia.core.modules.peer_to_peer.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PItemDetailActivity;
import com.valrenia.core.modules.peer_to_peer.Controllers.P2PNetworker;
import com.valrenia.core.modules.peer_to_peer.Model.DictionaryP2PItem;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONObject;

/**
 * Row for one of the user's own items: first image, name, price, time and a sold switch. The same
 * views show an item's summary above a buy/sell chat, there from the item dictionary and without
 * the switch or the price.
 */
public class P2PYourItemViewBuilder extends RecyclerView.ViewHolder {
    private final int layoutId = R.layout.p2p_your_item;

    private final Activity activity;
    private final View root;

    ImageView image;
    TextView item_name;
    TextView item_price;
    TextView time;
    TextView tv_sold;
    TextView tv_unsold;
    Switch switch_soldStatus;

    private boolean showSwitch = true;
    private boolean showPrice = true;

    /**
     * Guard flag that lets the sold switch be set from code without starting a confirm flow.
     */
    private boolean isUpdatingSoldStatus = false;

    public P2PYourItemViewBuilder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.root = itemView;

        image = (ImageView) itemView.findViewById(R.id.image);
        item_name = (TextView) itemView.findViewById(R.id.item_desc);
        item_price = (TextView) itemView.findViewById(R.id.item_price);
        time = (TextView) itemView.findViewById(R.id.time);
        tv_sold = (TextView) itemView.findViewById(R.id.tv_sold);
        tv_unsold = (TextView) itemView.findViewById(R.id.tv_unsold);
        switch_soldStatus = (Switch) itemView.findViewById(R.id.switch_sold_status);
    }

    /**
     * Inflates a row for a list; the parent only supplies the layout params.
     */
    public static P2PYourItemViewBuilder inflate(Activity activity, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.p2p_your_item, parent, false);
        return new P2PYourItemViewBuilder(view, activity);
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
        int visibility = showSwitch ? View.VISIBLE : View.GONE;
        switch_soldStatus.setVisibility(visibility);
        tv_sold.setVisibility(visibility);
        tv_unsold.setVisibility(visibility);
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
        item_price.setVisibility(showPrice ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the dictionary summary of an item (as the chat about it does). A null item, as given
     * when the dictionary lookup failed, shows as not available.
     */
    public void bindDictionaryItem(DictionaryP2PItem item) {
        if (item == null)
            item = DictionaryP2PItem.notAvailable();

        item_name.setText(item.name);
        if (showPrice)
            item_price.setText(item.price);
        time.setText(item.timeFetched > 0 ? StringUtils.formatTime(item.timeFetched, false) : "");
        displayImage(item.firstMedia().getMediaUrl());
    }

    /**
     * Shows one of the user's own items; the row opens the item and the switch marks it sold or
     * unsold on the server.
     */
    public void bindItem(final PeerToPeerItem item) {
        item_name.setText(item.getName());
        if (showPrice)
            item_price.setText(item.getPrice());
        time.setText(item.getTimestamp() != null ? StringUtils.formatTime(item.getTimestamp(), false) : "");
        displayImage(item.getFirstMedia().getMediaUrl());

        if (showSwitch)
            bindSoldSwitch(item);

        root.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!DialogUtils.checkInternetDialog(activity)) return;

                Intent i = new Intent(activity, P2PItemDetailActivity.class);
                i.putExtra("itemId", item.getItemId());
                activity.startActivity(i);
            }
        });
    }

    private void displayImage(String mediaUrl) {
        MImageLoader.getInstance().displayImage(
                mediaUrl == null ? null : ImageController.getImageUrl(mediaUrl, ImageController.Size.s200),
                image,
                MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));
    }

    private void updateSoldColors(boolean sold) {
        tv_sold.setTextColor(activity.getResources().getColor(sold ? R.color.darkish_green : R.color.forum_lighter_text_color));
        tv_unsold.setTextColor(activity.getResources().getColor(R.color.forum_lighter_text_color));
    }

    /**
     * Rows are reused, so the switch is set from code with the guard on and only then given this
     * item's listener.
     */
    private void bindSoldSwitch(final PeerToPeerItem item) {
        isUpdatingSoldStatus = true;
        switch_soldStatus.setOnCheckedChangeListener(null);
        switch_soldStatus.setChecked(item.isSold());
        isUpdatingSoldStatus = false;
        updateSoldColors(item.isSold());

        switch_soldStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                if (isUpdatingSoldStatus) return;

                if (!DialogUtils.checkInternetDialog(activity)) {
                    revertSwitch(isChecked);
                    return;
                }

                // Stays set while the confirm dialog is open, so a second toggle is ignored.
                isUpdatingSoldStatus = true;

                String msg = "Mark this item as " + (isChecked ? "sold?" : "unsold?");
                DialogUtils.showConfirmDialog(activity, msg, new DialogUtils.DialogUtilsBinaryCallback() {
                    @Override
                    public void onPositive() {
                        isUpdatingSoldStatus = false;
                        markSold(item, isChecked);
                    }

                    @Override
                    public void onNegative() {
                        isUpdatingSoldStatus = false;
                        revertSwitch(isChecked);
                    }
                }, "Yes", "Cancel");
            }
        });
    }

    private void revertSwitch(boolean isChecked) {
        isUpdatingSoldStatus = true;
        switch_soldStatus.setChecked(!isChecked);
        isUpdatingSoldStatus = false;
    }

    /**
     * On success the networker also broadcasts the sold or unsold state, which the list applies to
     * its items; a failure puts the switch back.
     */
    private void markSold(final PeerToPeerItem item, final boolean sold) {
        P2PNetworker.setItemStatus(item.getItemId(), sold, new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject result) {
                item.setSold(sold);
                updateSoldColors(sold);
            }

            @Override
            public void onError() {
                revertSwitch(sold);
            }
        });
    }
}
