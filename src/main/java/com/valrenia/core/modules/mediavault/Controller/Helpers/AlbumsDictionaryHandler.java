/*
 * Loads a single album by id. It answers from the shared AlbumsMemCache when that id is already
 * held there, and otherwise fetches the album through VaultNetworker. A fetched album goes through
 * cacheAlbum before it reaches the caller, so callers receive the instance the cache holds for
 * that id.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers;

import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.networkers.VaultNetworker;

public class AlbumsDictionaryHandler {
    private static AlbumsDictionaryHandler instance;
    private AlbumsMemCache memCache;

    private AlbumsDictionaryHandler() {
        memCache = AlbumsMemCache.getInstance();
    }

    public static AlbumsDictionaryHandler getInstance(){
        if(instance == null){
            instance = new AlbumsDictionaryHandler();
        }
        return instance;
    }

    public void loadAlbum(String albumId, final VaultController.SingleAlbumCallback callback){
        final AlbumObj album = memCache.getAlbum(albumId);
        if(album == null){
            VaultNetworker.getAlbum(albumId, new VaultController.SingleAlbumCallback() {
                @Override
                public void onAlbumLoaded(AlbumObj loadedAlbum) {
                    // Passes on the cache's instance rather than loadedAlbum, so an id that is
                    // already cached has its held object updated in place.
                    callback.onAlbumLoaded(memCache.cacheAlbum(loadedAlbum));
                }

                @Override
                public void onAlbumError(String error) {
                    callback.onAlbumError(error);
                }
            });
        } else {
            callback.onAlbumLoaded(album);
        }
    }
}
