/*
 * Keeps one in-memory AlbumObj per album id, in a map shared by every user of the singleton. An
 * incoming album becomes the held instance if its id is new; otherwise it is copied into the held
 * one, so objects that callers already have stay current.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers;

import com.lorratec.android.mediapicker.Utils.Utils;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumsMemCache {
    private static AlbumsMemCache instance;

    private Map<String, AlbumObj> albums;

    private AlbumsMemCache() {
        albums = new HashMap<>();
    }

    public static AlbumsMemCache getInstance(){
        if(instance == null){
            instance = new AlbumsMemCache();
        }
        return instance;
    }

    public List<AlbumObj> cacheAlbums(List<AlbumObj> albumObjs){
        List<AlbumObj> output  = new ArrayList<>();

        for(AlbumObj loadedAlbum : albumObjs){
            // A repeated id in the same input also lands here: the second copy is merged into the
            // first, and the output holds that instance twice.
            if(this.albums.containsKey(loadedAlbum.albumId)){
                AlbumObj cachedObj = this.albums.get(loadedAlbum.albumId);
                cachedObj.copyFrom(loadedAlbum);
                if(loadedAlbum.getChildAlbums() != null
                        && loadedAlbum.getChildAlbums().size() > 0 ){
                    // Children are merged only for an album that already exists and has a
                    // non-empty child list; a new album's children are kept as given.
                    cachedObj.setChildAlbums(cacheAlbums(loadedAlbum.getChildAlbums()));
                }
                output.add(cachedObj);
            } else {
                albums.put(loadedAlbum.albumId, loadedAlbum);
                output.add(loadedAlbum);
            }
        }

        return output;
    }

    public AlbumObj cacheAlbum(AlbumObj albumObj){
        return cacheAlbums(Utils.listOf(albumObj)).get(0);
    }

    public AlbumObj getAlbum(String key){
        return this.albums.get(key);
    }
}
