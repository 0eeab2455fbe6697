/*
 * Shows the media of one album stream as swipeable pages, keeping a sorted copy in mediaList2.
 * onCreate picks the stream, fills the list and then either waits behind a loading dialog or jumps
 * to the page whose unique id equals the config label. The same list instance is handed to
 * ImageSwiperUIHandler and is only ever cleared and refilled, never replaced, so any holder of
 * that reference sees each refresh. The can…Current checks read the media under the pager's
 * current item and decide from the split type.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.ImageSwiper;

import android.app.Dialog;
import android.os.Bundle;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.BaseActivity;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSwiper extends BaseActivity {

    /**
     * Working copy of the stream's media, re-sorted on every update; never reassigned, because the
     * handler was given this exact reference.
     */
    List<MediaObj> mediaList2 = new ArrayList<MediaObj>();
    ImageSwiperUIHandler uiHandler;
    Dialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_swiper);
        // Must be created before onMediaListUpdated runs below, since that method calls
        // uiHandler.refreshTitle.
        uiHandler = new ImageSwiperUIHandler(this,mediaList2);

        // CURRENT_UPLOADS builds one combined stream from the selected ids and stores its name as
        // the source id, so getCollectionId and getAlbumId return that name afterwards.
        if(config.getSplitType().equals(MediaVault.SplitType.CURRENT_UPLOADS)){
            albumStream = VaultController.getInstance().getAlbumStreams(config.getSelectedIds());
            config.setSourceId(albumStream.getName());
        }else {
            albumStream = VaultController.getInstance().getAlbumStream(config.getSourceId());
        }

        // Fills the list from whatever the stream already holds, which may be nothing yet.
        onMediaListUpdated();
        // Only non-CURRENT_UPLOADS streams request a page here.
        if(!config.getSplitType().equals(MediaVault.SplitType.CURRENT_UPLOADS))
            loadAlbumPage();
        if(!albumStream.isLoaded()){
            progressDialog = DialogUtils.showLoadingDialog(this,"Loading...", true);
        }else{
            onAlbumMessage(config.getLabel());
        }
        FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openImage);
    }

    @Override
    public void onAlbumMessage(String id){
        for (MediaObj mediaObj : mediaList2) {
            if(mediaObj.getUniqueId().equals(id)){
                uiHandler.showPage(mediaList2.indexOf(mediaObj));
            }
        }

    }

    public String getCollectionId() {
        return config.getSourceId();
    }

    @Override
    public void onAlbumUpdated(AlbumObj collection) {
    }


    @Override
    public void loadAlbumPage() {
        albumStream.loadPage(50);
    }

    @Override
    public void onMediaListUpdated() {
        mediaList2.clear();
        mediaList2.addAll(albumStream.getMedia());
        Collections.sort(mediaList2, MediaObj.newSortComparator());
        Logg.logError("IMAGESWIPER", "mediaList : " + mediaList2.size());
        if(mediaList2.size() == 0 && albumStream.isLoaded()){
            ToastMain.showToast(null, "oops memories no more present");
            finish();
        }
        uiHandler.refreshTitle();
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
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
    public String getAlbumId() {
        return config.getSourceId();
    }

    @Override
    public void updateViews() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.hide();
            onAlbumMessage(config.getLabel());
        }
    }

    @Override
    public boolean isAlbumStale() {
        return false;
    }


    /**
     * True only for ALBUM_DEFAULT, MEMORYLANE and MILESTONE; CURRENT_UPLOADS and any other type
     * give false.
     */
    public boolean canShareCurrent() {
        MediaObj mediaObj = this.mediaList2.get(uiHandler.viewPager.getCurrentItem());
        if(mediaObj == null)
            return false;
        switch (config.getSplitType()){
            case ALBUM_DEFAULT:
            case MEMORYLANE:
            case MILESTONE:
                return true;
            case CURRENT_UPLOADS:
            default:
                return false;
        }
    }

    /**
     * Same lookup as canShareCurrent, but CURRENT_UPLOADS also returns true; HIGHLIGHTS and any
     * other type give false.
     */
    public boolean registerReceivers() {
        MediaObj mediaObj = this.mediaList2.get(uiHandler.viewPager.getCurrentItem());
        if(mediaObj == null)
            return false;
        switch (config.getSplitType()){
            case ALBUM_DEFAULT:
            case MEMORYLANE:
            case MILESTONE:
            case CURRENT_UPLOADS:
                return true;
            case HIGHLIGHTS:

            default:
                return false;
        }
    }

    public boolean canEditCurrent() {
        MediaObj mediaObj = this.mediaList2.get(uiHandler.viewPager.getCurrentItem());
        if(mediaObj == null)
            return false;
        // cases are SplitType ordinals
        switch (config.getSplitType().ordinal()){
            case 0:
            case 2:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }
}
