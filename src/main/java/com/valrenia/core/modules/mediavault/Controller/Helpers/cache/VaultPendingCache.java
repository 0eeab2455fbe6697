/*
 * Keeps local media that has not yet been uploaded, as a list loaded from SharedPrefs at
 * construction and saved back as JSON after each change. New items are handed to
 * VaultUploadHandler, whose listener reports the results back here. When an upload finishes, the
 * item leaves the list and its server objects go to VaultMainCache.onServerMediaChanged. Each
 * change ends by asking VaultMainCache to rebuild the affected albums.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers.cache;

import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Controller.Uploader.Listeners.VaultUploadListener;
import com.valrenia.core.modules.mediavault.Controller.Uploader.VaultUploadHandler;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class VaultPendingCache {
    private static VaultPendingCache instance;
    private List<LocalMediaObj> pending = new ArrayList<>();
    private VaultUploadHandler uploadHandler;
    private final VaultMainCache mainCache;
    private SharedPrefs prefs;


    private VaultPendingCache(VaultMainCache mainCache) {
        this.mainCache = mainCache;
        // uploadListener is already assigned here, because Java runs field initializers before the
        // constructor body whatever their position in the source.
        this.uploadHandler = VaultUploadHandler.getInstance(uploadListener);
        this.prefs = SharedPrefs.getInstance();
        this.pending = LocalMediaObj.fromDataJsonArray(prefs.pendingMediaUploads);
    }

    public static VaultPendingCache getInstance(VaultMainCache mainCache) {
        if (instance == null) {
            instance = new VaultPendingCache(mainCache);
        }
        return instance;
    }

    /**
     * Returns a new list of the pending items tagged with the album, in pending order.
     */
    List<LocalMediaObj> getByAlbum(String albumId) {
        List<LocalMediaObj> list = new ArrayList<>();
        for (LocalMediaObj p : pending) {
            if (p.getAlbums().contains(albumId)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * The list is saved before the uploads are queued, so the items are in storage before any
     * upload has started.
     */
    void addPending(List<LocalMediaObj> media) {
        pending.addAll(media);
        saveToPrefs();
        queueUploads(media);
        mainCache.refreshAlbums(VaultUtils.getLocalMediaKeys(media));
    }

    /**
     * Serializes the whole pending list on every call.
     */
    private void saveToPrefs() {
        prefs.pendingMediaUploads = LocalMediaObj.toDataJsonArray(pending);
        prefs.savePendingMediaUploads();
    }


    private LocalMediaObj findById(String id) {
        for (LocalMediaObj item : pending) {
            if (item.getUniqueId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    void startUpload(List<LocalMediaObj> local) {
        uploadHandler.startUpload(local);
    }

    void cancelUploads(List<LocalMediaObj> selectedInstalled) {
        uploadHandler.cancelQueued(selectedInstalled);
    }

    /**
     * Returns the live list, so callers see later additions and removals.
     */
    List<LocalMediaObj> getPending() {
        return pending;
    }

    private void queueUploads(List<LocalMediaObj> media) {
        uploadHandler.startUpload(media);
    }

    /**
     * The item is not removed from pending here. The list is saved and the albums of the changed
     * item are rebuilt so its new state shows.
     */
    private void removeUploaded(LocalMediaObj completed) {
        refreshAlbums(CollectionUtils.<LocalMediaObj>toSingletonList(completed));
    }

    private void refreshAlbums(List<LocalMediaObj> media) {
        Set<String> set = VaultUtils.getLocalMediaKeys(media);
        Logg.logDebug("VAULTCACHE", "UPDATEEE:REACH1.1");
        Logg.logDebug("VAULTCACHE", "UPDATEEE:REACH1.2");
        saveToPrefs();
        mainCache.refreshAlbums(set);
        Logg.logDebug("VAULTCACHE", "UPDATEEE:REACH1.3");

    }

    private VaultUploadListener uploadListener = new VaultUploadListener() {
        @Override
        public void onUploadChanged() {
        }

        @Override
        public void onServerMediaReady(LocalMediaObj source, List<ServerMediaObj> serverObjs) {
            onUploadSucceeded(source, serverObjs);
        }

        @Override
        public void onItemChanged(LocalMediaObj changed) {
            removeUploaded(changed);
        }
    };

    /**
     * Removing the source before the handoff means the next refresh shows the server copy instead
     * of the local one. The memory cache's addMedia rebuilds the albums the server objects belong
     * to.
     */
    private void onUploadSucceeded(LocalMediaObj source, List<ServerMediaObj> serverObjs) {
        pending.remove(source);
        saveToPrefs();
        mainCache.onServerMediaChanged(serverObjs);
    }


    /**
     * Matching goes by unique id, so the stored item is updated even when the key is a different
     * instance with the same id. Keys that are not found are skipped.
     */
    void updateCaptions(Map<LocalMediaObj, String> captions) {
        for (LocalMediaObj key : captions.keySet()) {
            LocalMediaObj found = findById(key.getUniqueId());
            if (found != null) {
                found.setCaption(captions.get(key));
            }
        }
        saveToPrefs();
        mainCache.refreshAlbums(new HashSet<String>(VaultUtils.getLocalMediaKeys(captions.keySet())));
    }


    LocalMediaObj getLocalById(String id) {
        for (LocalMediaObj item : pending) {
            if (item.getUniqueId().equals(id)) {
                return item;
            }
        }
        return null;
    }


    /**
     * Clears the items from every upload queue state so none of them resume, and saves the
     * shortened pending list to prefs.
     */
    void deleteLocal(List<LocalMediaObj> media) {
        pending.removeAll(media);
        saveToPrefs();
        uploadHandler.cancelQueued(media);
        uploadHandler.cancelPaused(media);
        uploadHandler.removeCancelled(media);
        uploadHandler.removeFailed(media);
        uploadHandler.removeDone(media);
        // The albums are rebuilt after removal, so the deleted items disappear from their streams.
        mainCache.refreshAlbums(VaultUtils.getLocalMediaKeys(media));
    }

    /**
     * clearUploads, pauseUploads and resumeUploads forward to VaultUploadHandler and leave the
     * pending list and saved prefs unchanged.
     */
    void clearUploads() {
        uploadHandler.cancelAll();
    }

    void pauseUploads() {
        uploadHandler.pauseAll();
    }

    void resumeUploads() {
        uploadHandler.resumeAll();
    }

}
