/*
 * Contract through which a splitter reaches its hosting activity: its context and media list, plus
 * selecting, deselecting, querying, selecting all, clearing, sharing and deleting media.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces;

import android.content.Context;

import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.List;

public interface SelectableMediaActivity {
    Context getContext();
    List<MediaObj> getMediaList();
    void clearSelection();
    void selectAll();
    void shareSelected();
    void shareChosen();
    void select(MediaObj obj);
    void deselect(MediaObj mediaObj);
    boolean isSelected(MediaObj mediaObj);
    void deleteSelected();
}
