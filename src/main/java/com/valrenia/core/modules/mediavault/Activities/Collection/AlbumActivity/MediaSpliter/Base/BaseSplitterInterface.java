/*
 * Album-level actions the header views reach through the splitter, such as add media, upload and
 * share, alongside delete, edit, rename and switching selection mode.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base;

import com.valrenia.core.controllers.ValreniaCallbacks;

public interface BaseSplitterInterface {
    void onDeleteAlbum();

    void editAlbum(String title, Long albumDate);

    void editAlbumWithCallback(String title, Long albumDate, ValreniaCallbacks.TaskCompletedCallback callback);

    void onAddMedia();

    void onUpload();

    void onShare();

    void renameAlbum(String title);

    void setSelectionMode(boolean selectionMode);
}
