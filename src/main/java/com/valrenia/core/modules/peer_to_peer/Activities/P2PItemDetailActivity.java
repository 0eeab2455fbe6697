/*
 * Shows one peer-to-peer listing, fetched by the itemId intent extra. Its owner can mark it sold,
 * edit it or delete it, while other users can chat with the poster. onCreate starts loadItem,
 * whose success callback runs onItemLoaded to fill the bound views from the shared item field. The
 * local-broadcast receiver later replaces item after an edit and repeats most of that binding. The
 * sold switch, its confirm dialog and markSold share the isUpdatingSoldStatus flag, so switch
 * changes made by the code do not reopen the dialog.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.robohorse.pagerbullet.PagerBullet;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PeerPeerUpdateBroadcast;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.peer_to_peer.Controllers.P2PNetworker;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.modules.peer_to_peer.Views.PagerBulletAdapterForImages;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.EditEntityDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PItemDetailActivity extends ValreniaActivity {

    // IntentExtras:
    // String : itemId

    int layoutId = R.layout.activity_p2p_details;

    /**
     * True while the code itself changes switch_soldStatus, or while a sold/unsold confirm dialog
     * is open. The switch listener returns at once when it is true, so setChecked calls that
     * revert the switch do not start another confirmation.
     */
    boolean isUpdatingSoldStatus = false;

    Activity activity;
    /**
     * The listing being shown. It is null until loadItem succeeds and is replaced by the broadcast
     * receiver after an edit. Every binding method reads it, so none of them may run before it is
     * set.
     */
    PeerToPeerItem item;
    ProfilePictureViewBuilder.ViewHolder profileViewHolder;

    private String itemId;
    /**
     * Non-cancelable dialog shown from onEditStart, then dismissed and cleared in onEdited.
     */
    Dialog loadingDialog;

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }


    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ANSWER_DETAIL_MAIN;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_p2p_details);
        // ButterKnife fills the @BindView fields near the end of the class from this layout. It
        // must therefore follow setContentView and come before any of those views is used.
        ButterKnife.bind(this);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Registered before the fetch so an edit broadcast arriving while the item loads is still
        // received. onDestroy undoes the registration.
        registerUpdateReceiver();
        itemId = getIntent().getStringExtra("itemId");

        // The on-screen back button finishes with RESULT_OK and an empty intent. The system back
        // key goes through onBackPressed instead and leaves the default canceled result.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK,resultIntent);
                finish();
            }
        });

        // The loader stays visible until onItemLoaded hides it. The failure path only shows the
        // error view and does not hide the loader.
        loader.setVisibility(View.VISIBLE);
        loadItem(itemId, new ValreniaCallbacks.BasicResultCallback() {
            @Override
            public void onSuccess() {
                onItemLoaded();
            }
            @Override
            public void onFailure() {
                setErrorVisible(true);
            }
        });

    }

    private void setErrorVisible(boolean visible) {
        error_detail.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Fetches the item by id through P2PNetworker and stores it in item before calling
     * callback.onSuccess. A JSON error or a network error calls onFailure instead. When the
     * offline flag is set, the method returns without calling either callback method.
     */
    private void loadItem(String itemId, final ValreniaCallbacks.BasicResultCallback callback) {
        // A one-element array lets the anonymous callback set a flag this method can read. The
        // early return below only takes effect if showNoInternetDialogIfOffline calls onNoInternet
        // before it returns.
        final boolean[] noInternet = {false};
        DialogUtils.showNoInternetDialogIfOffline(this, new DialogUtils.DialogNoInternetCallback() {
            @Override
            public void onNoInternet() {
                noInternet[0] = true;
            }
        });
        if(noInternet[0]) return;

        P2PNetworker.fetchItem(itemId, new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject response) {
                try {
                    // With org.json, getJSONObject throws JSONException when "result" is missing
                    // or is not an object. That lands in the catch and reports failure.
                    JSONObject itemObjectJSON = response.getJSONObject("result");
                    item = itemObjectJSON != null ? PeerToPeerItem.fromJson(itemObjectJSON) : new PeerToPeerItem();
                    callback.onSuccess();
                } catch (JSONException jex) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        });
    }

    /**
     * Chooses the layout by image count. Two or more media go to the swipeable pager, while one or
     * zero use the single ImageView; for example, 3 media give a pager of 3 URLs.
     */
    private void showImages() {
        if(item.getMedias().size() > 1) {
            showImagePager();
        } else {
            showSingleImage();
        }
    }

    private void showSingleImage() {
        single_image.setVisibility(View.VISIBLE);
        viewPager_images.setVisibility(View.GONE);

        // With no media, the single image view is made visible but nothing is loaded into it and
        // no click listener is attached.
        if(item.getMedias().size() == 0) return;

        MImageLoader.getInstance().displayImage(item.getMedias().get(0).getMediaUrl() , single_image,
                MDisplayOptionsController.createOptions(R.drawable.default_grey_bg));
        single_image.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!DialogUtils.checkInternetDialog( activity ))
                    return;

                // open picture viewer
                Intent intent = new Intent(P2PItemDetailActivity.this ,ViewPicture.class );
                // The URL is added only when the item has exactly one media at click time. The
                // other extras are always set.
                if(item.getMedias().size()==1)
                    intent.putExtra("BitmapImage",  item.getMedias().get(0).getMediaUrl());
                intent.putExtra("isPost",false);
                intent.putExtra("callingActivity",2);
                intent.putExtra("PARAM_ISDOWNLOADABLE",true);
                startActivity( intent );
            }
        });
    }

    /**
     * Runs the binding steps after a successful load, each reading item. The order is: hide the
     * error, images, owner controls, text details, timestamp, chat button, sold notice, and
     * finally hide the loader.
     */
    private void onItemLoaded() {
        setErrorVisible(false);
        showImages();
        setupSoldSwitch(item.isMine());
        setupOptionsButton();
        bindDetails();
        setTimestamp();
        setupChatButton();
        updateSoldNotice();
        loader.setVisibility(View.GONE);
    }

    private void setTimestamp() {
        tv_timestamp.setText(StringUtils.formatTimestamp(item.getTimestamp(),false));
    }

    /**
     * The sold notice appears only to other users viewing a sold item. The owner sees the switch
     * instead, and an unsold item shows no notice.
     */
    private void updateSoldNotice() {
        if(item.isMine()) {
            sold_notice.setVisibility(View.GONE);
        }
        else if(! item.isSold()) {
            sold_notice.setVisibility(View.GONE);
        }
        else
            sold_notice.setVisibility(View.VISIBLE);
    }

    /**
     * The chat button is visible only on unsold items that are not the viewer's own. The listener
     * is attached even when the button is hidden. The thread id comes from
     * ChatMessageObject.buildThreadId with the poster and share id.
     */
    private void setupChatButton() {
        if(item.isMine() || item.isSold()) {
            chat_button.setVisibility(View.GONE);
        }
        else {
            chat_button.setVisibility(View.VISIBLE);
        }

        chat_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.itemChatBuy,"ItemId",item.getItemId());

                Intent intent = new EachChatActivity.IntentBuilder()
                        .setThreadId(ChatMessageObject.buildThreadId(item.getPoster() , item.getShareId()))
                        .buildIntent(P2PItemDetailActivity.this);
                startActivity(intent);
            }
        });
    }

    private boolean hasNoInternet() {
        return ! DialogUtils.checkInternetDialog(this);
    }

    /**
     * Owners get the sold/unsold switch and both labels, while others have all three hidden. The
     * switch is set from item.isSold before its listener is attached, so the first setup does not
     * fire the listener.
     */
    private void setupSoldSwitch(boolean isMine) {
        if(isMine) {
            tv_sold.setVisibility(View.VISIBLE);
            tv_unsold.setVisibility(View.VISIBLE);
            switch_soldStatus.setVisibility(View.VISIBLE);

            switch_soldStatus.setChecked(item.isSold());

            // Only the sold label turns green, and only while the item is sold. The unsold label
            // always uses the lighter text color.
            tv_sold.setTextColor( getResources().getColor(item.isSold() ? R.color.darkish_green : R.color.forum_lighter_text_color) );
            tv_unsold.setTextColor( getResources().getColor(R.color.forum_lighter_text_color) );

            CompoundButton.OnCheckedChangeListener soldSwitchListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {

                    // Ignores changes made by the code itself, and toggles made while a confirm
                    // dialog is already open.
                    if(isUpdatingSoldStatus) return;

                    if(hasNoInternet()) {
                        // internet problem! revert the switch without re-entering this listener
                        isUpdatingSoldStatus = true;
                        if(isChecked) {
                            switch_soldStatus.setChecked(false);
                        } else {
                            switch_soldStatus.setChecked(true);
                        }
                        isUpdatingSoldStatus = false;
                        return;
                    }

                    // Stays true while the confirm dialog is open, so further toggles are ignored
                    // until the user answers.
                    isUpdatingSoldStatus = true;

                    // The question follows the new switch state: checked asks about sold,
                    // unchecked about unsold.
                    String msg = "Mark this item as " + ( (isChecked) ? ("sold?") : "unsold?" );
                    DialogUtils.showConfirmDialog(activity, msg, new DialogUtils.DialogUtilsBinaryCallback() {
                        @Override
                        public void onPositive() {
                            isUpdatingSoldStatus = false;
                            // The flag is cleared before the request, and the switch already shows
                            // the new value; if the request fails markSold puts the switch back.
                            markSold(isChecked);
                        }

                        @Override
                        public void onNegative() {

                            // Cancel reverts by flipping the switch's current state. The flag is
                            // still true here, so the listener ignores this change, and the flag
                            // is cleared only afterwards.
                            if(switch_soldStatus.isChecked()) {
                                switch_soldStatus.setChecked(false);
                            } else {
                                switch_soldStatus.setChecked(true);
                            }

                            isUpdatingSoldStatus = false;
                        }
                    }, "Yes", "Cancel");
                }
            };
            switch_soldStatus.setOnCheckedChangeListener(soldSwitchListener);


        } else {
            tv_sold.setVisibility(View.GONE);
            tv_unsold.setVisibility(View.GONE);
            switch_soldStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the new status to the server; the switch already shows the new value. On success, item
     * and the label colors are updated. On error, the switch is set back to !sold under the flag
     * so the listener stays quiet, and a toast is shown.
     */
    private void markSold(final boolean sold) {

        P2PNetworker.setItemStatus(item.getItemId(), sold, new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject response) {
                // success marking sold
                item.setSold(sold);
                tv_sold.setTextColor( getResources().getColor(sold ? R.color.darkish_green : R.color.forum_lighter_text_color) );
                tv_unsold.setTextColor( getResources().getColor(R.color.forum_lighter_text_color) );
            }
            @Override
            public void onError() {
                isUpdatingSoldStatus = true;
                switch_soldStatus.setChecked(!sold);
                isUpdatingSoldStatus = false;
                Toast.makeText(activity, "Could not update the item status", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the text fields and the poster's picture from item. The location line prefers city,
     * then address, each passed to StringUtils.truncate with 25, and otherwise shows empty text.
     * When there is no location at all, tv_city is left unchanged.
     */
    private void bindDetails()
    {
        if (item.getLocation() != null)
        {
            if (item.getLocation().city != null) {
                tv_city.setText(StringUtils.truncate(item.getLocation().city, 25));
            }
            else if (item.getLocation().address != null) {
                tv_city.setText(StringUtils.truncate(item.getLocation().address, 25));
            }
            else
                tv_city.setText("");
        }
        tv_desc.setText( item.getDescription() );
        tv_name.setText( item.getName() );
        // The poster label follows isMale: true shows "Father", false shows "Mother".
        tv_posterParentString.setText( item.isMale() ? "Father" : "Mother" );
        tv_price.setText( item.getPrice() );
        tv_posterName.setText( item.getUserName() );

        tv_state.setText( item.getUsedStateDisplay() );
        profile.setVisibility(android.view.View.VISIBLE);
        // A new ViewHolder is built on every call, including after an edit. Both the picture and
        // the poster_details row open the poster's profile.
        profileViewHolder = new ProfilePictureViewBuilder.ViewHolder(profile, activity);
        profileViewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        profileViewHolder.bind(item.getProfilePic(), item.getUserName(), item.isMale(), new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openPosterProfile();
            }
        });

        poster_details.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                openPosterProfile();
            }
        });

    }

    /**
     * Only the owner sees the options button. Its listener is attached either way and passes the
     * clicked view so the menu can be anchored to it.
     */
    private void setupOptionsButton() {
        if(item.isMine()) options_button.setVisibility(View.VISIBLE);
        else options_button.setVisibility(View.GONE);

        options_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showOptionsMenu(item,view);
            }
        });
    }

    /**
     * Builds a popup menu anchored to the clicked view, with edit, delete (behind a confirm
     * prompt) and cancel entries. It does nothing when activity is null or the internet check
     * fails.
     */
    private void showOptionsMenu(final PeerToPeerItem item, View clickedView) {

        if(activity==null)
            return;


        if (!DialogUtils.checkInternetDialog(activity))
            return;


        EditEntityDialog dialog = new EditEntityDialog(this);

        dialog.addItem("Edit item", new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                // Edit opens P2PCreatePostActivity in edit mode with the current values as extras.
                // Optional fields are added only when present, and only the first category is
                // passed.
                Intent intent = new Intent(provideContext(), P2PCreatePostActivity.class);
                intent.putExtra("itemId",item.getItemId());
                intent.putExtra("isEdit",true);

                intent.putExtra("itemName",item.getName());
                intent.putExtra("itemPrice",item.getPrice());
                if(item.getLocation()!=null)
                    intent.putExtra("itemLocation",item.getLocation());
                if(item.getUsedState()!=null)
                    intent.putExtra("itemCondition",item.getUsedState());
                if(item.getDescription()!=null)
                    intent.putExtra("itemDescription",item.getDescription());

                if(item.getCategories()!=null && item.getCategories().size()!=0)
                    intent.putExtra("itemCategory",item.getCategories().get(0));

                // The cast requires getMedias to return an ArrayList, since that type is what goes
                // into the extra.
                if(item.getMedias()!=null)
                    intent.putExtra("itemImages", (ArrayList<MediaObj>)item.getMedias());

                provideContext().startActivity(intent);
            }
        });

        dialog.addConfirmItem(this, "Delete item", "Are you sure you would like to delete?", new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // After the server deletion, a deleted broadcast carries the item id to listeners
                // elsewhere, and then this screen closes.
                DialogUtils.deleteEntity(item.getItemId(), DialogUtils.EntityToModify.P2PITEM, new DialogUtils.DialogUtilsCallback() {
                    @Override
                    public void onDeleted(String deletedId) {
                        LocalBroadcastHandler.send( PeerPeerUpdateBroadcast.Builder.deleted( item.getItemId() ).toIntent() );
                        finish();
                    }
                });
            }
        });

        dialog.addItem("Cancel", null);
        dialog.anchorTo(clickedView);
        dialog.setGravity(Gravity.TOP|Gravity.LEFT);
        dialog.showIfNotEmpty(true);
    }

    /**
     * Adapter for the multi-image pager, rebuilt on each showImagePager call.
     */
    private PagerBulletAdapterForImages imagesAdapter;

    private void showImagePager()
    {
        single_image.setVisibility(View.GONE);
        viewPager_images.setVisibility(View.VISIBLE);

        // The pager adapter takes plain URLs, so each media object is reduced to its URL, keeping
        // list order.
        ArrayList<String> mediaURLs = new ArrayList<>();

        for(MediaObj mediaObj : item.getMedias())
            mediaURLs.add( mediaObj.getMediaUrl() );

        viewPager_images.setIndicatorTintColorScheme(Color.parseColor("#ffffff"), Color.parseColor("#bfffffff"));
        imagesAdapter = new PagerBulletAdapterForImages( this , mediaURLs , item );
        viewPager_images.setAdapter( imagesAdapter );
        // onPageScrolled runs on every scroll callback during a swipe, so this event can be logged
        // many times per swipe rather than once per page.
        viewPager_images.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.itemPhotoSwiped,"ItemId",item.getItemId());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imagesAdapter.refresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the receiver stops getting broadcasts once
        // the activity is destroyed.
        unregisterUpdateReceiver();
    }

    private void registerUpdateReceiver() {
        LocalBroadcastHandler.register(updateReceiver, LocalBroadcastHandler.PEERPEER_BROADCAST);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastHandler.unregister(updateReceiver);
    }

    /**
     * Resolves a user-profile ContentNode for the poster through the deeplink controller. The
     * NEW_TASK flag is added to the resolved intent before it is started.
     */
    private void openPosterProfile() {
        if (!DialogUtils.checkInternetDialog(activity))
            return;

        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, item.getPoster()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @BindView(R.id.loader) View loader;
    @BindView(R.id.poster_details) View poster_details;
    @BindView(R.id.chat_button) View chat_button;
    @BindView(R.id.sold_notice) View sold_notice;
    @BindView(R.id.tv_name) TextView tv_name;
    @BindView(R.id.tv_price) TextView tv_price;
    @BindView(R.id.tv_city) TextView tv_city;
    @BindView(R.id.tv_poster) TextView tv_posterName;
    @BindView(R.id.tv_poster_desc) TextView tv_posterParentString;
    @BindView(R.id.single_image) ImageView single_image;
    @BindView(R.id.profile) View profile;
    @BindView(R.id.tv_desc) TextView tv_desc;
    @BindView(R.id.viewPager_images) PagerBullet viewPager_images;

    @BindView(R.id.error_detail) View error_detail;

    @BindView(R.id.tv_timestamp) TextView tv_timestamp;
    @BindView(R.id.tv_state) TextView tv_state;

    @BindView(R.id.options_button) View options_button;

    @BindView(R.id.tv_sold) TextView tv_sold;
    @BindView(R.id.tv_unsold) TextView tv_unsold;
    @BindView(R.id.switch_sold_status) Switch switch_soldStatus;

    /**
     * Routes peer-to-peer update broadcasts through PeerPeerUpdateBroadcast.notifyListener. An
     * edit start shows a blocking loading dialog. An edit result replaces item and rebinds the
     * screen.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PeerPeerUpdateBroadcast.notifyListener(intent, new PeerPeerUpdateBroadcast.UpdateListener() {
                @Override
                public void onEditStart(PeerToPeerItem item) {
                    loadingDialog = DialogUtils.showLoadingDialog(P2PItemDetailActivity.this,"Loading ...",true);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }

                @Override
                public void onEdited(PeerToPeerItem editedItem)
                {
                    // Repeats the onItemLoaded steps except setTimestamp, so the timestamp shown
                    // stays the one from the first load.
                    item = editedItem;
                    setErrorVisible(false);
                    showImages();
                    setupSoldSwitch(item.isMine());
                    setupOptionsButton();
                    bindDetails();
                    setupChatButton();
                    updateSoldNotice();

                    loader.setVisibility(android.view.View.GONE);
                    // Dismissed only if it is still showing, then cleared so a later edit starts
                    // with a new dialog.
                    if(loadingDialog!=null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    loadingDialog =null;
                }
            });
        }
    };
}
