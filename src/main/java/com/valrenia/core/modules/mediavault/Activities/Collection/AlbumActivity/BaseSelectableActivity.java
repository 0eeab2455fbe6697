/*
 * Adds a selection set on top of the album screen. toggleSelection adds or removes media, and in
 * the selection-mode split only server media can be added. The selection then feeds three actions:
 * returning its server media to the caller, creating a new album from them and opening it, or
 * removing them from the current album.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces.SelectableMediaActivity;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.utils.Dialogs.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectableActivity extends BaseActivity implements SelectableMediaActivity {

    /**
     * Kept in insertion order; contains and remove rely on MediaObj equality. getMediaList returns
     * this same list.
     */
    private List<MediaObj> selectedMedia = new ArrayList<>();



    @Override
    public boolean isSelected(MediaObj mediaObj) {
        return selectedMedia.contains(mediaObj);
    }

    /**
     * Removal is allowed for any item. Adding depends on the split type: in SELECTIONMODE a local
     * item shows a toast and stays unselected, while other split types accept any item.
     */
    protected void toggleSelection(MediaObj mediaObj) {
        if(selectedMedia.contains(mediaObj)){
            selectedMedia.remove(mediaObj);
        }else{

            switch (config.getSplitType()){
                case SELECTIONMODE:

                    if(mediaObj instanceof ServerMediaObj){
                        selectedMedia.add(mediaObj);
                    }else{
                        ToastMain.showToast(null,"You can only select uploaded images");
                    }

                    break;
                default:
                    selectedMedia.add(mediaObj);
                    break;
            }

        }
    }

    @Override
    public void clearSelection() {
        selectedMedia.clear();
        // Runs after clearing, so subclasses redraw with an empty selection.
        onMediaListUpdated();
    }

    @Override
    public void selectAll() {
        // Only server media from the selection go into the result, and the activity finishes with
        // RESULT_OK.
        setResult(Activity.RESULT_OK,
                AlbumActivityResultParser.Builder.buildIntent(VaultUtils.filterServerMedia(selectedMedia)));
        finish();
    }

    @Override
    public void shareChosen() {

    }

    @Override
    public void shareSelected() {
        final Dialog dialog = DialogUtils.showLoadingDialog(this,"Creating Album",true);

        // The new album gets a null title and only the selected server media. On success, it opens
        // in its own album view and this screen finishes.
        VaultNetworker.createAlbum(null, VaultUtils.filterServerMedia(selectedMedia), new VaultController.AlbumCreateCallback() {
            @Override
            public void onAlbumCreated(String albumId) {
                ToastMain.showToast("Created Album : " + albumId,null);

                if(dialog.isShowing()){
                    dialog.dismiss();
                }

                Intent intent = new MediaVault.IntentBuilder()
                        .viewType(MediaVault.ViewType.ALBUM)
                        .splitType(MediaVault.SplitType.ALBUM_DEFAULT)
                        .albumId(albumId)
                        .build(BaseSelectableActivity.this);

                startActivity(intent);
                finish();

            }

            @Override
            public void onAlbumCreateFailed(String albumId) {

                ToastMain.showToast(null,"Error creating album");
                if(dialog.isShowing()){
                    dialog.dismiss();
                }

            }
        });
    }

    /*
    ** Removes the selected items from this album
     */
    public void removeSelectedFromAlbum() {

        // The count is read before the call because clearSelection empties the list. For example,
        // an album count of 5 with 2 selected gives 3, and Math.max keeps the result from going
        // below 0. album must be loaded, as the success path reads and changes it.
        final int count = getSelectedCount();

        // getMediaList returns the selection itself, so the selected items are what gets removed.
        VaultController.getInstance().removeMediaFromAlbum(getMediaList(), getAlbumId(), new VaultController.MediaUpdateCallback() {
            @Override
            public void onMediaUpdated() {

                ToastMain.showToast(null,"Removed from album");
                clearSelection();
                album.mediaCount = Math.max(album.getMediaCount() - count,0);
                onAlbumUpdated(album);

            }

            @Override
            public void onMediaUpdateFailed(String message) {

            }
        });
    }

    public int getSelectedCount() {
        return selectedMedia.size();
    }


    @Override
    public List<MediaObj> getMediaList() {
        // Returns the live selection list, not a copy.
        return selectedMedia;
    }
}
