/*
 * Manages the horizontal strip of photo tiles on the create-post screen, reading slot counts from
 * the owning P2PCreatePostActivity. show makes the strip visible and rebuilds it with just the
 * "add" tile when photoSlots is below MAX_SLOTS. addPhoto puts a new tile in front and removes the
 * add tile once newMedia plus existingMedia reaches MAX_SLOTS, and ensureAddButton puts it back
 * when there is room again. Tapping the add tile opens the media picker after storage and camera
 * permissions are granted. The picker is capped at the remaining slots and returns to the activity
 * with request code 3026.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.R;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PCreatePostActivity;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class P2PAddPhotoViewHolder extends RecyclerView.ViewHolder{
    P2PCreatePostActivity activity;
    HorizontalScrollView scrollView;
    LinearLayout photosLayout;
    View addButton;

    static int layoutResId = R.layout.activity_create_p2p_post;

    /**
     * The item view itself must be the HorizontalScrollView, and it must contain the LinearLayout
     * with id photos_ll that holds the tiles.
     */
    public P2PAddPhotoViewHolder(View view,P2PCreatePostActivity activity){
        super(view);
        this.scrollView = (HorizontalScrollView)view;
        photosLayout  =  (LinearLayout) view.findViewById(R.id.photos_ll);
        this.activity = activity;
    }

    public void show(){
        scrollView.setVisibility(View.VISIBLE);
        refreshPhotos();
    }

    /**
     * Removes every tile, photos included. The limit is checked against activity.photoSlots, not
     * against the media lists.
     */
    private void refreshPhotos() {
        photosLayout.removeAllViews();
        if(activity.photoSlots < activity.MAX_SLOTS){
            addAddButton();
        }
    }

    /**
     * Inserting at index 0 puts the newest photo first and keeps the add tile last.
     */
    public void addPhoto(View photoView){
        photosLayout.addView(photoView,0);
        // once every slot is used, the "add" tile is taken out
        if(activity.newMedia.size() + activity.existingMedia.size() >= activity.MAX_SLOTS){
            // Walks the children until getChildAt returns null past the end. For example, if
            // MAX_SLOTS were 5, three new plus two existing photos would trigger the removal.
            for(int i = 0; photosLayout.getChildAt(i) != null ; i++){
                if(photosLayout.getChildAt(i).getTag() != null && photosLayout.getChildAt(i).getTag().equals("add"))
                    photosLayout.removeViewAt(i);
            }
        }
    }

    /**
     * Adds a tile only when there is room and no child is tagged "add", so repeated calls do not
     * create duplicates.
     */
    public void ensureAddButton(){
        if(activity.newMedia.size() + activity.existingMedia.size() < activity.MAX_SLOTS) {
            boolean noAddButton = true;
            for (int i = 0; photosLayout.getChildAt(i) != null ;i++ ){
                if(photosLayout.getChildAt(i).getTag() != null && photosLayout.getChildAt(i).getTag().equals("add")) {
                    noAddButton = false;
                }
            }
            if(noAddButton){
                addAddButton();
            }
        }
    }

    /**
     * This guard uses countPhotos(), unlike addPhoto and ensureAddButton, which sum newMedia and
     * existingMedia.
     */
    public void openPicker(){
        if(activity.countPhotos() >= activity.MAX_SLOTS){
            ToastMain.showToast("","You can't upload more than " + activity.MAX_SLOTS +" images");
            return;
        }
        // maxCount limits one picking session to getRemainingPhotoSlots(), so a multiple selection
        // cannot exceed the slots left.
        final MediaPicker.IntentBuilder intentBuilder  =  new MediaPicker.IntentBuilder();
        intentBuilder
                .limit(10000)
                .pick(MediaPicker.Pick.IMAGE)
                .allowMultiple(true)
                .from(MediaPicker.From.GALLERY_AND_CAMERA)
                .maxCount(activity.getRemainingPhotoSlots());
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        permissions.add(Permissions.PermissionType.camera);
        // The picker starts only inside the callback, after all three permissions are granted. If
        // they are refused, nothing happens.
        activity.askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean permissionsGranted) {
                if (permissionsGranted) {
                    // The chosen media reach the activity's onActivityResult under request code
                    // 3026.
                    activity.startActivityForResult(intentBuilder.build(activity), 3026);
                }
            }
        },null,FeatureId.NEW_POST);
    }

    /**
     * Builds a 100 × 100 dp tile and appends it at the end of the strip. The "add" tag is how
     * addPhoto and ensureAddButton find it. Each call replaces the addButton field.
     */
    private void  addAddButton(){
        addButton = activity.getLayoutInflater().inflate(R.layout.item_add_photo, null);
        addButton.setLayoutParams(new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(100, activity), (int) ScreenUtils.dpToPx(100, activity)));
        addButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logs the event before opening the picker. openPicker repeats the slot check, so
                // a full strip only shows the toast.
                FlurryObject.logEvent(FlurryObject.App.Peer2Peer.sellAddPhotos);
                openPicker();
            }
        });

        addButton.setTag("add");

        photosLayout.addView(addButton, photosLayout.getChildCount());
    }

}
