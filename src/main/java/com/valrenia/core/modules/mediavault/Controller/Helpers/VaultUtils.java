/*
 * Static helpers for the media vault that gather ids from media collections, split mixed lists and
 * maps into local and server media by runtime type, and build key strings. No state is kept;
 * collection results are new collections built from the input.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers;

import android.net.Uri;

import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Commonly used utility functions for the media vault
 */
public class VaultUtils {
    public static Set<String> getLocalMediaKeys(Collection<LocalMediaObj> mediaObjs){
        // Copies into an ArrayList<MediaObj> because a Collection<LocalMediaObj> cannot be passed
        // where a Collection<MediaObj> is required.
        return getMediaKeys(new ArrayList<MediaObj>(mediaObjs));
    }

    public static Set<String> getServerMediaKeys(Collection<ServerMediaObj> mediaObjs){
        return getMediaKeys(new ArrayList<MediaObj>(mediaObjs));
    }

    /**
     * Returns the album ids of all media merged, with duplicates dropped; empty input gives an
     * empty set.
     */
    public static Set<String> getMediaKeys(Collection<MediaObj> mediaObjs){
        Set<String> output = new HashSet<>();
        for(MediaObj mediaObj : mediaObjs){
            output.addAll(mediaObj.getAlbums());
        }
        return output;
    }

    /**
     * Collects getUniqueId of each media object; duplicates collapse.
     */
    public static Set<String> getMediaNames(Collection<? extends MediaObj> mediaObjs){
        Set<String> output = new HashSet<>();
        for(MediaObj mediaObj : mediaObjs){
            output.add(mediaObj.getUniqueId());
        }
        return output;
    }

    /**
     * Collects getMediaId rather than getUniqueId, the value that getMediaNames uses.
     */
    public static Set<String> getServerMediaNames(Collection<ServerMediaObj> mediaObjs){
        Set<String> output = new HashSet<>();
        for(ServerMediaObj mediaObj : mediaObjs){
            output.add(mediaObj.getMediaId());
        }
        return output;
    }

    /**
     * Linear scan that returns the first match, or null when none matches.
     */
    public static MediaObj findMediaByName(List<MediaObj> mediaObjs, String uniqueId){
        for(MediaObj mediaObj : mediaObjs){
            if(mediaObj.getUniqueId().equals(uniqueId)){
                return mediaObj;
            }
        }
        return null;
    }

    //concat key strings (the last 5 letters) in sorted order
    public static String concatSortedSuffixes(List<String> keys){
        String keyString = "";

        // Sorting a copy leaves the caller's list order untouched and makes the result independent
        // of input order.
        List<String> sortedKeys = new ArrayList<>(keys);
        Collections.sort(sortedKeys);
        for(String key : sortedKeys){
            // Each key needs at least five characters, or substring gets a negative start and
            // throws. Example: [xyz12345, abcdefgh] sorts to abcdefgh, xyz12345 and gives
            // defgh12345.
            keyString = keyString + key.substring(key.length() - 5);
        }
        return keyString;
    }

    /**
     * The result holds each element of both inputs once, as judged by equals.
     */
    public static <T> Set<T> union(Collection<T> objs, Collection<T> objs2){
        Set<T> union = new HashSet<>();
        union.addAll(objs);
        union.addAll(objs2);
        return union;
    }

    public static List<LocalMediaObj> filterLocalMedia(Collection<MediaObj> mediaObjs) {
        List<LocalMediaObj> localMediaObjs = new ArrayList<>();
        for(MediaObj mediaObj : mediaObjs){
            // Elements that are not LocalMediaObj are skipped, and input order is kept.
            if(mediaObj instanceof LocalMediaObj){
                localMediaObjs.add((LocalMediaObj) mediaObj);
            }
        }
        return localMediaObjs;
    }

    public static List<ServerMediaObj> filterServerMedia(Collection<MediaObj> mediaObjs) {
        List<ServerMediaObj> localMediaObjs = new ArrayList<>();
        for(MediaObj mediaObj : mediaObjs){
            if(mediaObj instanceof ServerMediaObj){
                localMediaObjs.add((ServerMediaObj) mediaObj);
            }
        }
        return localMediaObjs;
    }



    public static Map<LocalMediaObj, String> filterLocalMediaMap(Map<MediaObj, String> mediaObjs) {
        Map<LocalMediaObj, String> localMediaObjs= new HashMap<>();
        for(MediaObj mediaObj : mediaObjs.keySet()){
            if(mediaObj instanceof LocalMediaObj){
                // Each kept key carries its original string value.
                localMediaObjs.put((LocalMediaObj) mediaObj, mediaObjs.get(mediaObj));
            }
        }
        return localMediaObjs;
    }

    public static Map<ServerMediaObj, String> filterServerMediaMap(Map<MediaObj, String> mediaObjs) {
        Map<ServerMediaObj, String> localMediaObjs= new HashMap<>();
        for(MediaObj mediaObj : mediaObjs.keySet()){
            if(mediaObj instanceof ServerMediaObj){
                localMediaObjs.put((ServerMediaObj) mediaObj, mediaObjs.get(mediaObj));
            }
        }
        return localMediaObjs;
    }

    //from a picked list, we're pulling out picked media objects that are local directly
    public static List<LocalMediaObj> extractLocalMedia(List<PickedObj> pickedObjs) {
        List<LocalMediaObj> localMediaObjs = new ArrayList<>();
        for(PickedObj pickedObj : pickedObjs) {
            // Picked items that are not local are skipped.
            if(pickedObj.isLocal()){
                localMediaObjs.add(pickedObj.getLocalMedia());
            }
        }
        return localMediaObjs;
    }

    public static boolean isHttpUri(Uri uri) {
        // The comparison is exact, so an uppercase HTTP scheme does not match, and a URI without a
        // scheme, where getScheme gives null, returns false.
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }
}
