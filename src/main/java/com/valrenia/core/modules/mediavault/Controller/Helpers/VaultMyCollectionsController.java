/*
 * Holds the user's own albums and two views of them: pinned milestone albums sorted newest first,
 * and recent memorylane or custom albums. At construction the list is read from SharedPrefs and
 * passed through AlbumsMemCache, so its objects are shared with AlbumsDictionaryHandler. Loads
 * serve the held lists unless the session's album update time is zero or more than a day old. In
 * that case requestAlbums refetches, replaces the list in place, stamps the time, saves to prefs
 * and broadcasts an update. attachMedia adds new media to matching albums, then saves and
 * broadcasts the same way.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers;

import com.valrenia.core.localbroadcast.Objects.VaultUpdateBroadcastObj;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.mediavault.VaultController.AlbumCallback;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VaultMyCollectionsController {
    private static VaultMyCollectionsController instance;
    /**
     * Kept as one list object for the singleton's life: requestAlbums clears and refills it, so
     * the reference that getAlbums returns stays valid.
     */
    private List<AlbumObj> albums;
    private List<AlbumObj> pinnedAlbums;
    private List<AlbumObj> recentAlbums;
    private AlbumsMemCache memCache;
    private SharedPrefs prefs;
    private UserSessionHandler session;

    private VaultMyCollectionsController(){
        this.pinnedAlbums = new ArrayList<>();
        this.recentAlbums = new ArrayList<>();
        this.memCache = AlbumsMemCache.getInstance();
        this.prefs = SharedPrefs.getInstance();
        this.albums = memCache.cacheAlbums(
                AlbumObj.fromJsonArray(prefs.myVaultAlbums)
        );
        // refreshPinnedAlbums fills pinnedAlbums (milestones, newest first) and
        // refreshRecentAlbums fills recentAlbums (memorylane or custom); both run here, at
        // construction, and refreshRecentAlbums also runs after a fetch in loadRecentAlbums.
        refreshPinnedAlbums();
        refreshRecentAlbums();
        session = UserSessionHandler.getInstance();
    }

    /**
     * Rebuilds the list in place, so a reference a callback got earlier sees the new contents.
     */
    private void refreshRecentAlbums() {
        this.recentAlbums.clear();
        for(AlbumObj album : this.albums){
            if(album.isMemorylane() || album.isCustom()){
                this.recentAlbums.add(album);
            }
        }
    }

    private void refreshPinnedAlbums() {
        this.pinnedAlbums.clear();
        for(AlbumObj album : this.albums){
            if(album.isMilestone()){
                this.pinnedAlbums.add(album);
            }
        }

        // Example: dates 5 and 9 make compareByDate return 1 for (5, 9), so the album dated 9
        // sorts first.
        Collections.sort(this.pinnedAlbums, new Comparator<AlbumObj>() {
            @Override
            public int compare(AlbumObj lhs, AlbumObj rhs) {
                return compareByDate(lhs, rhs);
            }

            public int compareByDate(AlbumObj albumObj, AlbumObj albumObj2) {
                return (albumObj2.getDate() < albumObj.getDate() ? -1 :
                        (albumObj2.getDate() == albumObj.getDate() ? 0 : 1));
            }
        });
    }

    public static VaultMyCollectionsController getInstance(){
        if(instance == null){
            instance = new VaultMyCollectionsController();
        }
        return instance;
    }

    public List<AlbumObj> getAlbums() {
        return this.albums;
    }

    /**
     * A null stamp, a zero stamp or one more than a day old triggers a fetch; otherwise the held
     * recent list is passed with isChanged set to true.
     */
    public void loadRecentAlbums(final AlbumCallback callback){
        Long timeStamp = session.getLastAlbumsUpdateTime();

        //check if required to refresh data
        if(timeStamp == null || timeStamp == 0 ||
                System.currentTimeMillis() - timeStamp > 1000 * 60 * 60 * 24 ) {

            // requestAlbums only replaces albums, so recentAlbums is rebuilt here before being
            // returned.
            requestAlbums(new AlbumCallback() {

                @Override
                public void onAlbumsLoaded(List<AlbumObj> newData, boolean isChanged) {
                    //now send whole bunch upwards
                    refreshRecentAlbums();
                    callback.onAlbumsLoaded(recentAlbums, isChanged);
                }

                @Override
                public void onAlbumsError(String error) {
                    callback.onAlbumsError(error);
                }
            });

        } else {
            //fetch cached entries
            callback.onAlbumsLoaded(recentAlbums, true);
        }

    }
    /**
     * Uses the same one-day staleness check but answers with the full album list.
     */
    public void loadAlbums(final AlbumCallback callback){
        Long timeStamp = session.getLastAlbumsUpdateTime();

        //check if required to refresh data
        if(timeStamp == 0 ||
                System.currentTimeMillis() - timeStamp > 1000 * 60 * 60 * 24 ) {

            refreshAlbums(callback);

        } else {
            //fetch cached entries
            callback.onAlbumsLoaded(albums, true);
        }

    }

    /**
     * Hands on loadedAlbums as received from the server, while the held albums list has the
     * cache's instances for those ids.
     */
    public void refreshAlbums(final AlbumCallback callback) {
        requestAlbums(new AlbumCallback() {
            @Override
            public void onAlbumsLoaded(List<AlbumObj> loadedAlbums, boolean isChanged) {
                //return with the newly loaded data
                callback.onAlbumsLoaded(loadedAlbums, isChanged);
            }

            @Override
            public void onAlbumsError(String error) {
                callback.onAlbumsError(error);
            }
        });
    }

    //call this to prefetch albums in the background
    public void prefetchAlbums(){
        // The callbacks are empty: the work is done by requestAlbums' side effects of filling the
        // cache, stamping the time, saving and broadcasting.
        requestAlbums(new AlbumCallback() {
            @Override
            public void onAlbumsLoaded(List<AlbumObj> loadedAlbums, boolean isChanged) {

            }

            @Override
            public void onAlbumsError(String error) {

            }
        });
    }

    private void requestAlbums(final AlbumCallback callback) {
        VaultNetworker.getAlbums(10000, 0, new AlbumCallback() {
            @Override
            public void onAlbumsLoaded(List<AlbumObj> loadedAlbums, boolean isChanged) {
                // These steps all run before the callback, so listeners and the caller see the new
                // list, the stamp and the saved copy together.
                albums.clear();
                albums.addAll(memCache.cacheAlbums(loadedAlbums));

                //manage time stamp
                session.setLastAlbumsUpdateTime(System.currentTimeMillis());
                //update local storage
                saveAlbums();

                VaultUpdateBroadcastObj.Builder.myAlbumsUpdated().broadcast();


                //send off the newly loaded albums
                callback.onAlbumsLoaded(loadedAlbums, isChanged);
            }

            @Override
            public void onAlbumsError(String error) {
                callback.onAlbumsError(error);
            }
        });
    }

    private void saveAlbums() {
        // Persists albums as JSON, which the constructor reads back through
        // AlbumObj.fromJsonArray.
        this.prefs.myVaultAlbums = AlbumObj.toJsonArray(albums);
        this.prefs.saveMyVaultAlbums();
    }


    public void attachMedia(List<ServerMediaObj> serverMediaObjs) {
        //attach the ServerMediaObjs to the albums they belong to
        for(AlbumObj albumObj : albums){
            for(ServerMediaObj media : serverMediaObjs){
                // A media object that lists several ids lands in each matching album. For example,
                // ids A and B, with B a child of A, put it at the front of both sample lists and
                // raise both counts by one.
                if(media.getAlbums().contains(albumObj.albumId)){
                    //attach with album
                    albumObj.getSamples().add(0, media);
                    albumObj.mediaCount++;
                }
            }
            //loop through child albums
            List<AlbumObj> childAlbums = albumObj.getChildAlbums();
            // Only one level of child albums is visited; deeper descendants are not matched.
            if(childAlbums == null) continue;
            for(AlbumObj childAlbum : childAlbums){
                for(ServerMediaObj media : serverMediaObjs){
                    if(media.getAlbums().contains(childAlbum.albumId)){
                        //attach with album
                        childAlbum.getSamples().add(0, media);
                        childAlbum.mediaCount++;
                    }
                }
            }
        }

        //update local storage
        saveAlbums();

        VaultUpdateBroadcastObj.Builder.myAlbumsUpdated().broadcast();
    }
}
