/*
 * Acts as a single front for album and media data held in VaultMainCache. Reads (album streams,
 * counts and media by id) return the cache's answer directly. Writes (adding, removing and caption
 * updates) pass a MediaUpdateCallback through to the cache. The controller is created on the first
 * getInstance call and keeps the cache it fetched at that point. The nested interfaces are
 * callback contracts for callers to implement.
 */
package com.valrenia.core.modules.mediavault;

import com.valrenia.core.modules.mediavault.Controller.Helpers.cache.AlbumStream;
import com.valrenia.core.modules.mediavault.Controller.Helpers.cache.VaultMainCache;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

public class VaultController {

    private static VaultController instance;
    private VaultMainCache cache;

    /**
     * The cache is fetched once here, so every later call goes to this same VaultMainCache
     * instance.
     */
    private VaultController() {
        cache = VaultMainCache.getInstance();
    }

    public static VaultController getInstance() {
        if (instance == null) {
            instance = new VaultController();
        }
        return instance;
    }

    public AlbumStream getAlbumStream(String id) {
        return cache.getAlbumStream(id);
    }

    public int getMediaCount(String id) {
        return cache.countInAlbum(id);
    }

    /**
     * The MEMORYLANE_ADD_PHOTO action is recorded before the cache call, so it is recorded whether
     * or not the add succeeds. addMedia records no action.
     */
    public void addMediaToAlbum(List<MediaObj> mediaObjs, String albumId, MediaUpdateCallback callback) {
        UserSessionHandler.getInstance().recordUserAction(UserAction.MEMORYLANE_ADD_PHOTO, true);
        cache.addToAlbum(mediaObjs, albumId, callback);
    }

    public void addMedia(List<MediaObj> mediaObjs, MediaUpdateCallback callback) {
        cache.addMedia(mediaObjs, callback);
    }


    public void removeMediaFromAlbum(List<MediaObj> mediaObj, String albumId, MediaUpdateCallback callback) {
        cache.removeFromAlbum(mediaObj, albumId, callback);
    }

    /**
     * Each media object maps to its new caption.
     */
    public void updateCaptions(Map<MediaObj, String> mediaToCaptionMap, MediaUpdateCallback callback) {
        cache.updateCaptions(mediaToCaptionMap, callback);
    }

    /**
     * Wraps the pair in a one-entry map and reuses updateCaptions, so single and bulk edits take
     * the same cache path. For example, (m, "Hi") becomes {m: "Hi"}.
     */
    public void updateCaption(MediaObj feedObj, String caption, MediaUpdateCallback helper) {
        updateCaptions(CollectionUtils.toSingletonMap(feedObj, caption), helper);
    }

    public MediaObj getMedia(String mediaId) {
        return cache.getMediaById(mediaId);
    }

    /**
     * Despite the plural name, this returns one AlbumStream that the cache builds from the whole
     * list.
     */
    public AlbumStream getAlbumStreams(List<String> selectedDateMilliseconds) {
        return cache.getCustomAlbumStream(selectedDateMilliseconds);
    }


    /**
     * Each of these seven interfaces has exactly two methods: one for success and one for failure
     * that receives a message string.
     */
    public interface AlbumCallback {
        void onAlbumsLoaded(List<AlbumObj> feedObjList, boolean end);

        void onAlbumsError(String msg);
    }

    public interface AlbumCreateCallback {
        void onAlbumCreated(String albumId);

        void onAlbumCreateFailed(String msg);
    }

    public interface AlbumDeleteCallback {
        void onAlbumDeleted(String msg);

        void onAlbumDeleteFailed(String msg);
    }

    public interface AlbumUpdateCallback {
        void onAlbumUpdated();

        void onAlbumUpdateFailed(String msg);
    }

    public interface MediaMetworkCallback {
        void onMediaLoaded(List<ServerMediaObj> feedObjList, boolean end);

        void onMediaError(String msg);
    }

    /**
     * This is the callback taken by every write method in this class. The cache receives it and
     * decides which of its two methods to call.
     */
    public interface MediaUpdateCallback {
        void onMediaUpdated();

        void onMediaUpdateFailed(String msg);
    }

    public interface SingleAlbumCallback {
        void onAlbumLoaded(AlbumObj albumObj);

        void onAlbumError(String msg);
    }

}
