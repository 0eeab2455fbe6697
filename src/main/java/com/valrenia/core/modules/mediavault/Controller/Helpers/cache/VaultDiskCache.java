/*
 * A singleton stub: hasAlbum always returns false and getMedia returns an empty list, so
 * VaultMainCache's loadPage and refreshAlbum always take their in-memory branch.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers.cache;

import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.ArrayList;
import java.util.List;

class VaultDiskCache {
    private static VaultDiskCache instance;

    private VaultDiskCache() {
    }

    public static VaultDiskCache getInstance() {
        if (instance == null) {
            instance = new VaultDiskCache();
        }
        return instance;
    }

    public List<MediaObj> getMedia(String albumId) {
        return new ArrayList<>();
    }

    public void loadPage(String name, int page) {
    }

    public boolean hasAlbum(String albumId) {
        return false;
    }
}
