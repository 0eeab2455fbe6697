/*
 * Singleton entry point that joins three stores into per-album AlbumStreams: VaultDiskCache,
 * VaultInMemoryCache for server media, and VaultPendingCache for local items waiting to upload.
 * Mutating calls split the given MediaObjs into local and server items and send each group to its
 * own store. Those stores call back into refreshAlbum or refreshAlbums, which merges server and
 * pending items into the album's stream. Custom streams are built from id lookups instead and
 * reloaded when uploaded server media or removals touch their ids. The constructor passes this to
 * the memory and pending caches.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers.cache;

import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VaultMainCache {
    private static VaultMainCache instance;


    /**
     * albumStreams is keyed by album id and filled lazily by ensureAlbumStream. customStreams is
     * keyed by the name VaultUtils.concatSortedSuffixes builds from the id list.
     */
    private Map<String, AlbumStream> albumStreams = new HashMap<>();
    private Map<String, CustomAlbumStream> customStreams = new HashMap<>();

    private SharedPrefs prefs;
    private VaultDiskCache diskCache;
    private VaultInMemoryCache memoryCache;
    private VaultPendingCache pendingCache;

    private VaultMainCache() {
        prefs = SharedPrefs.getInstance();
        diskCache = VaultDiskCache.getInstance();
        memoryCache = VaultInMemoryCache.getInstance(this);
        pendingCache = VaultPendingCache.getInstance(this);
    }

    public static VaultMainCache getInstance() {
        if (instance == null) {
            instance = new VaultMainCache();
        }
        return instance;
    }

    /**
     * Creates an empty, unloaded stream when needed but fetches nothing. Callers request pages
     * through loadPage.
     */
    public AlbumStream getAlbumStream(String albumId) {
        ensureAlbumStream(albumId);
        return albumStreams.get(albumId);
    }

    public AlbumStream getCustomAlbumStream(List<String> names) {
        String name = VaultUtils.concatSortedSuffixes(names);
        // Only the first request for a name fills the stream from the current caches and marks it
        // initialized at once, since no network call is involved. Later requests return the
        // existing object unchanged.
        if (!customStreams.containsKey(name)) {
            customStreams.put(name, new CustomAlbumStream(this, name, names));
            refreshStream(name);
            customStreams.get(name).markInitialized();
        }
        return customStreams.get(name);
    }

    private void refreshStream(String name) {
        loadCustomStream(customStreams.get(name));
    }

    private void loadCustomStream(CustomAlbumStream customAlbumStream) {
        customAlbumStream.updateMedia(getMediaByIds(customAlbumStream.getMediaIds()));
    }

    /**
     * resetAlbum runs only for an album the memory cache has never seen, so pages loaded earlier
     * are kept.
     */
    public void loadPage(String albumId, int page) {
        if (diskCache.hasAlbum(albumId)) {
            diskCache.loadPage(albumId, page);
        } else {
            if (!memoryCache.hasAlbum(albumId)) {
                memoryCache.resetAlbum(albumId);
            }
            memoryCache.loadPage(albumId, page);
        }
    }

    public void addToAlbum(List<MediaObj> mediaObjs, String albumId, VaultController.MediaUpdateCallback callback) {
        List<LocalMediaObj> localMedia = new ArrayList<>();
        List<ServerMediaObj> serverMedia = new ArrayList<>();
        for (MediaObj m : mediaObjs) {
            if (m instanceof LocalMediaObj) {
                localMedia.add((LocalMediaObj) m);
            }
            if (m instanceof ServerMediaObj) {
                serverMedia.add((ServerMediaObj) m);
            }
        }
        if (localMedia.size() > 0) {
            // Local items are tagged before being queued, so that the pending cache's refresh puts
            // them in this album's stream.
            for (LocalMediaObj m : localMedia) {
                m.addAlbum(albumId);
            }
            pendingCache.addPending(localMedia);
        }
        if (serverMedia.size() > 0) {
            memoryCache.addToAlbum(serverMedia, albumId, callback);
        } else {
            // When there are no server items, the callback is called directly here. It must
            // therefore be non-null for lists that hold only local items.
            callback.onMediaUpdated();
        }

    }

    /**
     * Only local items go anywhere here: they become pending uploads. The callback reports success
     * at once, before any upload has run.
     */
    public void addMedia(List<MediaObj> mediaObjs, VaultController.MediaUpdateCallback callback) {
        List<LocalMediaObj> localMedia = new ArrayList<>();
        List<ServerMediaObj> serverMedia = new ArrayList<>();
        for (MediaObj m : mediaObjs) {
            if (m instanceof LocalMediaObj) {
                localMedia.add((LocalMediaObj) m);
            }
            if (m instanceof ServerMediaObj) {
                serverMedia.add((ServerMediaObj) m);
            }
        }
        if (localMedia.size() > 0) {
            pendingCache.addPending(localMedia);
        }
        callback.onMediaUpdated();
    }

    private void ensureAlbumStream(String albumId) {
        if (!albumStreams.containsKey(albumId)) {
            albumStreams.put(albumId, new AlbumStream(this, albumId));
        }
    }

    public void refreshAlbums(Set<String> set) {
        for (String item : set) {
            refreshAlbum(item);
        }
    }

    /**
     * The disk list takes precedence over the memory list. Pending locals tagged with the album
     * are then appended. For example, 3 stored server items and 2 tagged locals give 5 items,
     * which AlbumStream.updateMedia then filters and sorts.
     */
    public void refreshAlbum(String albumId) {
        ensureAlbumStream(albumId);
        List<MediaObj> mainCacheList = new ArrayList<>();
        if (diskCache.hasAlbum(albumId)) {
            mainCacheList.addAll(diskCache.getMedia(albumId));
        } else if (memoryCache.hasAlbum(albumId)) {
            mainCacheList.addAll(new ArrayList<MediaObj>(memoryCache.getMedia(albumId)));
        }

        Logg.logDebug("V-MAINCACHE", "refreshMainCache : " + albumId + " : beforeCache " + mainCacheList.size());
        mainCacheList.addAll(new ArrayList<MediaObj>(pendingCache.getByAlbum(albumId)));
        Logg.logDebug("V-MAINCACHE", "refreshMainCache : " + albumId + " : afterCache  " + mainCacheList.size());
        albumStreams.get(albumId).updateMedia(mainCacheList);
    }

    public List<LocalMediaObj> getPendingMedia() {
        return pendingCache.getPending();
    }

    public void startUpload(List<LocalMediaObj> locals) {
        pendingCache.startUpload(locals);
    }

    public void cancelUploads(List<LocalMediaObj> cancelled) {
        pendingCache.cancelUploads(cancelled);
    }

    public void clearUploads() {
        pendingCache.clearUploads();
    }

    public void pauseUploads() {
        pendingCache.pauseUploads();
    }

    public void resumeUploads() {
        pendingCache.resumeUploads();
    }

    /**
     * Runs when an upload finishes. Each server object is added to the albums it names, marking
     * them dirty, and then every custom stream that lists one of the ids is rebuilt.
     */
    public void onServerMediaChanged(List<ServerMediaObj> mediaObjs) {
        for (ServerMediaObj m : mediaObjs) {
            memoryCache.addMedia(m);
        }
        Set<CustomAlbumStream> affected = findAffectedStreams(mediaObjs);
        for (CustomAlbumStream item : affected) {
            loadCustomStream(item);
        }
    }

    private Set<CustomAlbumStream> findAffectedStreams(List<ServerMediaObj> mediaObjs) {
        Set<CustomAlbumStream> set = new HashSet<>();
        for (ServerMediaObj item : mediaObjs) {
            for (CustomAlbumStream stream : customStreams.values()) {
                if (set.contains(stream)) {
                    continue;
                }
                if (!stream.mediaIds.contains(item.getUniqueId())) {
                    continue;
                }
                set.add(stream);
            }
        }
        return set;
    }

    /**
     * Custom streams lose these ids whatever albumId is. Local items are deleted from the pending
     * list and their uploads are cancelled, not just untagged from this album.
     */
    public void removeFromAlbum(List<MediaObj> media, String albumId, VaultController.MediaUpdateCallback callback) {
        List<LocalMediaObj> localMedia = new ArrayList<>();
        List<ServerMediaObj> serverMedia = new ArrayList<>();
        for (MediaObj m : media) {
            if (m instanceof LocalMediaObj) {
                localMedia.add((LocalMediaObj) m);
            }
            if (m instanceof ServerMediaObj) {
                serverMedia.add((ServerMediaObj) m);
            }
        }
        removeFromCustomAlbums(media);
        pendingCache.deleteLocal(localMedia);
        if (serverMedia.size() > 0) {
            memoryCache.removeFromAlbum(serverMedia, albumId, callback);
        } else {
            callback.onMediaUpdated();
        }
    }

    public void updateCaptions(Map<MediaObj, String> captions, VaultController.MediaUpdateCallback callback) {
        Map<LocalMediaObj, String> local = VaultUtils.filterLocalMediaMap(captions);
        Map<ServerMediaObj, String> server = VaultUtils.filterServerMediaMap(captions);
        // Whenever server items are present, the memory cache's callback reports the result. A
        // local-only edit reports success straight away, and an empty map reports failure.
        if (server.size() > 0 && local.size() > 0) {
            pendingCache.updateCaptions(local);
            memoryCache.updateCaptions(server, callback);
        } else if (server.size() > 0) {
            memoryCache.updateCaptions(server, callback);
        } else if (local.size() > 0) {
            pendingCache.updateCaptions(local);
            callback.onMediaUpdated();
        } else {
            callback.onMediaUpdateFailed("No such Media");
        }
    }

    /**
     * The pending cache is checked first, so a local item wins over a server item with the same
     * id.
     */
    public MediaObj getMediaById(String id) {
        MediaObj mediaObj;
        mediaObj = pendingCache.getLocalById(id);
        if (mediaObj != null) {
            return mediaObj;
        }
        mediaObj = memoryCache.getMediaById(id);
        if (mediaObj != null) {
            return mediaObj;
        }
        return null;
    }

    /**
     * Ids that are not found are skipped, so the result can be shorter than the input.
     */
    public List<MediaObj> getMediaByIds(Collection<String> ids) {
        List<MediaObj> list = new ArrayList<>();
        for (String id : ids) {
            MediaObj mediaObj = getMediaById(id);
            if (mediaObj != null) {
                list.add(mediaObj);
            }
        }
        return list;
    }

    /**
     * Only streams that already exist are marked. Custom streams mark themselves when they are
     * created.
     */
    public void markAlbumInitialized(String albumId) {
        if (albumStreams.containsKey(albumId)) {
            albumStreams.get(albumId).markInitialized();
        }
    }

    /**
     * Every matching id is removed from each stream, so a stream holding several of these ids
     * loses all of them.
     */
    private void removeFromCustomAlbums(List<MediaObj> media) {
        Set<String> names = VaultUtils.getMediaNames(media);
        Set<String> affectedAlbums = new HashSet<>();
        for (String name : customStreams.keySet()) {
            if (affectedAlbums.contains(name)) {
                continue;
            }
            for (String mediaName : names) {
                if (customStreams.get(name).mediaIds.contains(mediaName)) {
                    customStreams.get(name).mediaIds.remove(mediaName);
                    affectedAlbums.add(name);
                }
            }
        }
        for (String name : affectedAlbums) {
            refreshStream(name);
        }
    }

    /**
     * Counts only pending local items tagged with the album. Server media is not counted.
     */
    public int countInAlbum(String albumId) {
        int c = 0;
        for (LocalMediaObj item : pendingCache.getPending()) {
            if (item.hasAlbum(albumId)) {
                c++;
            }
        }
        return c;
    }
}
