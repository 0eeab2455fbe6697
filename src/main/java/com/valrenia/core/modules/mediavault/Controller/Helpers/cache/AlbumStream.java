/*
 * Holds the sorted media list for one album name and announces changes through
 * VaultUpdateBroadcastObj broadcasts. VaultMainCache builds the merged list and pushes it in
 * through updateMedia, which sends an "updated" broadcast each time. markInitialized sets the
 * loaded flag and sends a separate "initialized" broadcast. loadPage sends page requests back to
 * the owning cache.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers.cache;

import com.valrenia.core.localbroadcast.Objects.VaultUpdateBroadcastObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumStream {
    /**
     * Stays false until markInitialized runs, which VaultMainCache calls after a first page
     * arrives or right away for custom streams.
     */
    private boolean loaded = false;
    private List<MediaObj> media = new ArrayList<>();
    private String name;
    private final VaultMainCache cache;

    AlbumStream(VaultMainCache cache, String name) {
        Logg.logDebug("ALBUMSTREAM", "New AlbumStream : " + name);
        this.name = name;
        this.cache = cache;
    }

    /**
     * Returns the live list that updateMedia clears and refills in place, so a caller holding it
     * sees each later update.
     */
    public List<MediaObj> getMedia() {
        return media;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Items whose album list is empty are dropped before sorting. For example, five incoming
     * items, one with no albums, leave four sorted entries and then a single update broadcast.
     */
    protected void updateMedia(List<MediaObj> media) {
        this.media.clear();
        for (MediaObj m : media) {
            if (m.getAlbums().size() > 0) {
                this.media.add(m);
            }
        }
        Collections.sort(this.media, MediaObj.newSortComparator());
        notifyUpdateListeners();
    }


    private void notifyUpdateListeners() {
        Logg.logDebug("ALBUMSTREAM", "callUpdateListeners : ");
        VaultUpdateBroadcastObj.Builder.albumStreamUpdated(name).broadcast();
    }

    private void notifyInitializedListeners() {
        Logg.logDebug("ALBUMSTREAM", "callInitializedListeners : ");
        VaultUpdateBroadcastObj.Builder.albumStreamInitialized(name).broadcast();
    }


    /**
     * Delegates to VaultMainCache.loadPage using this stream's name as the album id.
     */
    public void loadPage(int page) {
        cache.loadPage(name, page);
    }

    public String getName() {
        return name;
    }

    public void markInitialized() {
        loaded = true;
        notifyInitializedListeners();
    }
}
