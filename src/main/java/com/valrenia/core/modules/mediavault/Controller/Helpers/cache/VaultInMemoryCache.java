/*
 * Keeps server media per album and by id, and fetches album pages through VaultNetworker. Adding
 * to an album, removing from one and changing captions all follow one pattern. The local state
 * changes first, VaultMainCache rebuilds the affected streams, the change is sent to the server,
 * and on failure the local change is undone and the streams are rebuilt again. Dirty flags mark
 * albums whose stored list no longer matches the server. The next page load for such an album
 * restarts at offset 0 and replaces the list.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers.cache;

import android.content.Context;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultMyCollectionsController;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class VaultInMemoryCache {
    private static VaultInMemoryCache instance;
    /**
     * Per-album lists in arrival order, with a by-id index across all albums. Nothing here removes
     * entries from mediaById.
     */
    private Map<String, List<ServerMediaObj>> mediaByAlbum = new HashMap<>();
    private Map<String, ServerMediaObj> mediaById = new HashMap<>();
    /**
     * albumHasMore is set from each successful page response. albumDirty is set by addMedia and by
     * successful addToAlbum calls. loadingAlbums holds album ids with a request in flight.
     */
    private Map<String, Boolean> albumHasMore = new HashMap<>();
    private Map<String, Boolean> albumDirty = new HashMap<>();
    private Set<String> loadingAlbums = new HashSet<>();
    private final Context context;
    private VaultMainCache mainCache;

    private VaultInMemoryCache(Context context, VaultMainCache mainCache) {
        this.context = context;
        this.mainCache = mainCache;
    }

    public static VaultInMemoryCache getInstance(VaultMainCache mainCache) {
        if (instance == null) {
            instance = new VaultInMemoryCache(MainApplication.getInstance(), mainCache);
        }
        return instance;
    }

    public boolean hasAlbum(String albumId) {
        return mediaByAlbum.containsKey(albumId);
    }

    public List<ServerMediaObj> getMedia(String albumId) {
        return mediaByAlbum.get(albumId);
    }

    /**
     * Replaces any stored list with a new empty one. Entries already in mediaById are kept.
     */
    public List<ServerMediaObj> resetAlbum(String albumId) {
        mediaByAlbum.put(albumId, new ArrayList<ServerMediaObj>());
        return getMedia(albumId);
    }

    /**
     * An album that is dirty, or that has never had a response, reports false here.
     */
    public boolean hasMoreMedia(String albumId) {
        if (isDirty(albumId)) {
            return false;
        } else {
            if (!albumHasMore.containsKey(albumId)) {
                return false;
            } else {
                return albumHasMore.get(albumId);
            }
        }
    }

    public boolean isDirty(String albumId) {
        if (!albumDirty.containsKey(albumId)) {
            return false;
        } else {
            return albumDirty.get(albumId);
        }
    }

    /**
     * albumHasMore holds the server's endReached flag (MediaMetworkCallback's "end"), so this
     * skips when the album's last page is in or a load is already in flight; a page is fetched
     * when more remain, when unknown, or when the album is dirty. A dirty album restarts at
     * offset 0 and its stored page is replaced.
     */
    public void loadPage(final String albumId, int page) {
        if (hasMoreMedia(albumId) || loadingAlbums.contains(albumId)) {
            return;
        }
        Logg.logDebug("V-SERVERCACHE", "loadModeMediaForAlbum : " + albumId);
        loadingAlbums.add(albumId);
        // The dirty flag is read and cleared before the request, so an addMedia call during the
        // request marks the album dirty again for the next load.
        final boolean dirty = isDirty(albumId);
        albumDirty.remove(albumId);
        // When the album is not dirty, the offset is the number of items already stored, for
        // example 20 stored items give offset 20. A dirty album uses 0.
        int offset = dirty ? 0 : ensureMediaList(albumId).size();
        VaultNetworker.getAlbumMedia(albumId, page, offset, new VaultController.MediaMetworkCallback() {
            @Override
            public void onMediaLoaded(List<ServerMediaObj> media, boolean hasMoreMedia) {
                // The page is stored and the streams refreshed before the loading guard is lifted,
                // so a load triggered by that refresh is still skipped.
                storePage(albumId, media, dirty);
                albumHasMore.put(albumId, hasMoreMedia);
                loadingAlbums.remove(albumId);
                mainCache.markAlbumInitialized(albumId);
            }

            @Override
            public void onMediaError(String errorMessage) {
                // Restoring the dirty flag makes the next attempt restart at offset 0 again.
                // albumHasMore is left as it was.
                if (dirty) {
                    albumDirty.put(albumId, true);
                }
                loadingAlbums.remove(albumId);
            }
        });
    }

    /**
     * With overwrite set, for example on a dirty reload, the old list is cleared so the server
     * page replaces it instead of being appended.
     */
    private void storePage(String albumId, List<ServerMediaObj> media, boolean overwrite) {
        List<ServerMediaObj> list = ensureMediaList(albumId);
        if (overwrite) {
            list.clear();
        }
        list.addAll(media);
        for (ServerMediaObj m : media) {
            mediaById.put(m.getUniqueId(), m);
        }
        mainCache.refreshAlbum(albumId);
    }

    /**
     * Appends the object to the list of each album it names and marks those albums dirty, then
     * rebuilds their streams once.
     */
    public void addMedia(ServerMediaObj media) {
        for (String albumId : media.getAlbums()) {
            ensureMediaList(albumId).add(media);
            albumDirty.put(albumId, true);
        }
        mediaById.put(media.getUniqueId(), media);
        mainCache.refreshAlbums(new HashSet<String>(media.getAlbums()));
    }

    private List<ServerMediaObj> ensureMediaList(String albumId) {
        if (!mediaByAlbum.containsKey(albumId)) {
            mediaByAlbum.put(albumId, new ArrayList<ServerMediaObj>());
        }
        return mediaByAlbum.get(albumId);
    }

    public void addToAlbum(final List<ServerMediaObj> media, final String albumId, final VaultController.MediaUpdateCallback callback) {
        List<ServerMediaObj> duplicates = new ArrayList<>();
        for (ServerMediaObj n : media) {
            // Iterates a copy, creating an empty list if the album was never loaded.
            if (VaultUtils.findMediaByName(new ArrayList(ensureMediaList(albumId)), n.getUniqueId()) != null) {
                duplicates.add(n);
            }
        }
        // This changes the caller's list. Only the remaining new items are added, tagged, sent to
        // the server and undone on failure.
        media.removeAll(duplicates);
        // ensureMediaList above has already created the list when the loop ran, so get returns
        // non-null here. An empty media list skips that loop and leaves get null.
        for (ServerMediaObj m : media) {
            mediaByAlbum.get(albumId).add(m);
            m.addAlbum(albumId);
        }
        mainCache.refreshAlbum(albumId);
        VaultNetworker.updateMedia(media, new VaultController.MediaUpdateCallback() {
            @Override
            public void onMediaUpdated() {
                // Success marks the album dirty, so the next loadPage call replaces the local list
                // with the server's version.
                albumDirty.put(albumId, true);
                if (callback != null) {
                    callback.onMediaUpdated();
                }
                VaultMyCollectionsController.getInstance().prefetchAlbums();
            }

            @Override
            public void onMediaUpdateFailed(String errorMessage) {
                for (ServerMediaObj m : media) {
                    m.removeAlbum(albumId);
                    mediaByAlbum.get(albumId).remove(m);
                }
                mainCache.refreshAlbum(albumId);
                if (callback != null) {
                    callback.onMediaUpdateFailed(errorMessage);
                }
            }
        });
    }

    /**
     * The null checks cover albums that were never loaded. The album tag on each item is still
     * removed.
     */
    public void removeFromAlbum(final List<ServerMediaObj> media, final String albumId, final VaultController.MediaUpdateCallback callback) {
        for (ServerMediaObj m : media) {
            if (mediaByAlbum.get(albumId) != null) mediaByAlbum.get(albumId).remove(m);
            m.removeAlbum(albumId);
        }
        mainCache.refreshAlbum(albumId);
        VaultNetworker.updateMedia(media, new VaultController.MediaUpdateCallback() {
            @Override
            public void onMediaUpdated() {
                if (callback != null) {
                    callback.onMediaUpdated();
                }
                VaultMyCollectionsController.getInstance().prefetchAlbums();
            }

            @Override
            public void onMediaUpdateFailed(String errorMessage) {
                for (ServerMediaObj m : media) {
                    // The rollback adds the tag directly to the albums field and appends each item
                    // to the end of the list, so the item's earlier position is not kept.
                    m.albums.add(albumId);
                    if (mediaByAlbum.get(albumId) != null) mediaByAlbum.get(albumId).add(m);
                }
                mainCache.refreshAlbum(albumId);
                if (callback != null) {
                    callback.onMediaUpdateFailed(errorMessage);
                }
            }
        });
    }

    public void updateCaptions(final Map<ServerMediaObj, String> captions, final VaultController.MediaUpdateCallback callback) {
        // Old captions are saved before any are changed, so a failure can restore each one.
        final Map<ServerMediaObj, String> oldCaptions = new HashMap<>();
        for (ServerMediaObj m : captions.keySet()) {
            oldCaptions.put(m, m.getCaption());
        }
        for (ServerMediaObj m : captions.keySet()) {
            m.setCaption(captions.get(m));
        }

        // Rebuilds the streams for the keys that VaultUtils.getServerMediaKeys derives from the
        // edited items. The same set is rebuilt after a rollback.
        mainCache.refreshAlbums(new HashSet<String>(VaultUtils.getServerMediaKeys(captions.keySet())));
        VaultNetworker.updateMedia(new ArrayList<ServerMediaObj>(captions.keySet()), new VaultController.MediaUpdateCallback() {
            @Override
            public void onMediaUpdated() {
                if (callback != null) {
                    callback.onMediaUpdated();
                }
            }

            @Override
            public void onMediaUpdateFailed(String errorMessage) {
                for (ServerMediaObj m : captions.keySet()) {
                    m.setCaption(oldCaptions.get(m));
                }
                mainCache.refreshAlbums(new HashSet<String>(VaultUtils.getServerMediaKeys(captions.keySet())));

                if (callback != null) {
                    callback.onMediaUpdateFailed(errorMessage);
                }
            }
        });
    }

    public ServerMediaObj getMediaById(String id) {
        return mediaById.get(id);
    }
}
