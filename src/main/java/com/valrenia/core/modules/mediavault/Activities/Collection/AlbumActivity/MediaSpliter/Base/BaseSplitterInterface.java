package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base;

import com.valrenia.core.controllers.ValreniaCallbacks;

/**
 * Actions the splitter's header views hand back to the hosting screen.
 */
public interface BaseSplitterInterface {
    void onDeleteAlbum();

    void openAlbum(String albumId, Long mediaId);

    void openAlbumWithCallback(String albumId, Long objectId, ValreniaCallbacks.TaskCompletedCallback callback);

    void onAddMedia();

    void onUpload();

    void onShare();

    void deleteAlbum(String albumId);

    void setSelectionMode(boolean selectionMode);
}
