/*
 * Shows one album as a grouped media list: onCreate picks a splitter from the configured split
 * type, and AlbumUIHandler builds the list, adapter and header views around it. Data arrives
 * through inherited callbacks: onMediaListUpdated refreshes the adapter and rebinds album and
 * media into the splitter, while updateViews dismisses the loading dialog and reveals the list
 * once both the stream and the album are loaded. Taps go through select and deselect, which either
 * open the swiper viewer or toggle selection, depending on whether anything is already selected.
 * The splitter must be built before the handler, because the handler uses it during construction.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.CustomAlbumSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane.MemorylaneSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MilestoneSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.SelectionAlbumSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.V86_AlbumSplitter;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

public class AlbumActivity extends BaseSelectableActivity {

    /**
     * Shown only when onCreate finds the data not yet loaded; dismissed by updateViews or
     * onDestroy.
     */
    Dialog loadingDialog;
    AlbumUIHandler uiHandler;

    /**
     * Chosen once in onCreate from the split type and shared with the handler and its adapter; it
     * decides how media is grouped into list rows and headers.
     */
    BaseSplitter splitter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before AlbumUIHandler is created, because the handler binds its
        // views from this activity's content.
        setContentView(R.layout.activity_memory_lane);

        //initialize splitter
        switch (config.getSplitType()) {
            // MEMORYLANE is the only type whose splitter also takes the configured start date; for
            // every type, the activity itself fills the other three arguments.
            case MEMORYLANE:
                splitter = new MemorylaneSplitter(this, this, this, config.getStartDate());
                break;
            case ALBUM_DEFAULT:
                splitter = new CustomAlbumSplitter(this, this, this);
                break;
            case SELECTIONMODE:
                splitter = new SelectionAlbumSplitter(this, this, this);
                break;
            case MILESTONE:
                splitter = new MilestoneSplitter(this, this, this);
                break;
            case V86_ALBUM:
                splitter = new V86_AlbumSplitter(this, this, this);
                break;
            // Any split type not listed above falls back to the same splitter as ALBUM_DEFAULT.
            default:
                splitter = new CustomAlbumSplitter(this, this, this);
                break;
        }

        // Created after the splitter because its constructor builds the list headers and adapter
        // from it, and it may open the FTUE or add-media dialog right away.
        uiHandler = new AlbumUIHandler(this, splitter);

        Logg.logDebug("ALBUMACTIVITY", "Open AlbumId : " + config.getSourceId());

        // If the data is already loaded, no dialog is shown, and updateViews reveals the list on
        // its next call.
        if (!(albumStream.isLoaded() && albumLoaded)) {
            loadingDialog = DialogUtils.showLoadingDialog(this, "Loading...", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code of the add-media picker started by AlbumUIHandler
        if (requestCode == 1001) {
            // Only a successful pick can trigger the back-to-tutorials prompt; cancelled picks and
            // other request codes are ignored here.
            if (resultCode == Activity.RESULT_OK) {
                uiHandler.showBackToTutorialsFtue();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void updateViews() {
        // Both the inherited stream flag and albumLoaded must be true; until then the list stays
        // hidden, as bindViews left it.
        if (albumStream.isLoaded() && albumLoaded) {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            uiHandler.showList();
        }
    }

    @Override
    public boolean isAlbumStale() {
        // Only MEMORYLANE albums report as stale; every other split type returns false.
        switch (config.getSplitType()) {
            case MEMORYLANE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onAlbumMessage(String message) {
    }

    @Override
    public void onMediaListUpdated() {
        int previousCount = getMediaCount();
        Logg.logDebug("ALBUMACTIVITY", "notifyDataSetChanged : " + getMediaCount());
        // The adapter is refreshed first, which makes the splitter regroup; then the album and
        // header are rebound, skipped while album is still null, and the media list is bound last.
        uiHandler.notifyAdapter(previousCount > getMediaCount());
        if (album != null) splitter.bindAlbum(album);
        if (album != null) splitter.bindAlbumToHeader(album);
        splitter.bindMedia(getMediaList());
    }


    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ALBUM;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ALBUM);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public void deleteSelected() {
        uiHandler.confirmDelete();
    }

    @Override
    public void select(MediaObj mediaObj) {
        // Acts only when nothing is selected yet, so it starts a selection with this item; if a
        // selection is already running, it does nothing.
        if (getSelectedCount() == 0) {
            toggleSelection(mediaObj);
            onMediaListUpdated();
            splitter.bindMedia(getMediaList());
        }
    }

    @Override
    public void deselect(MediaObj mediaObj) {
        // With no selection active and outside SELECTIONMODE, a tap opens the item in the swiper
        // viewer; otherwise the tap toggles the item's selection. In SELECTIONMODE, every tap
        // therefore toggles.
        if (getSelectedCount() == 0 && !(config.getSplitType().equals(MediaVault.SplitType.SELECTIONMODE))) {
            FlurryObject.logEvent(FlurryObject.App.Album.List.imageClicked);
            // Memory lane intents also carry the start date through forAlbum; other types pass the
            // split type instead.
            if (config.getSplitType().equals(MediaVault.SplitType.MEMORYLANE)) {
                startActivity(new MediaVault.IntentBuilder()
                        .albumId(config.getSourceId())
                        .forAlbum(config.getSourceId(), config.getStartDate())
                        .viewType(MediaVault.ViewType.SWIPER)
                        .setSource(mediaObj.getUniqueId())
                        .build(this));
            } else {
                startActivity(new MediaVault.IntentBuilder()
                        .albumId(config.getSourceId())
                        .viewType(MediaVault.ViewType.SWIPER)
                        .splitType(config.getSplitType())
                        .setSource(mediaObj.getUniqueId())
                        .build(this));
            }
        } else {
            //if we are selecting media
            toggleSelection(mediaObj);
            onMediaListUpdated();
        }
    }

    @Override
    public void onSelectionToggled(boolean isConnected) {
        // Shows the no-internet bar when isConnected is false and hides it when it is true.
        uiHandler.updateNoInternetBar(isConnected);
    }

    @Override
    public void onAlbumUpdated(AlbumObj a) {
        // The header is bound before the album itself, the reverse of the order used in
        // onMediaListUpdated.
        splitter.bindAlbumToHeader(a);
        splitter.bindAlbum(a);
    }

}
