/*
 * An AlbumStream keyed by a combined name, filled by VaultMainCache through id lookups rather than
 * album membership.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers.cache;

import java.util.ArrayList;
import java.util.List;

public class CustomAlbumStream extends AlbumStream {
    List<String> mediaIds = new ArrayList<>();

    /**
     * The given id list is stored by reference, so VaultMainCache's removals also change the
     * caller's list.
     */
    public CustomAlbumStream(VaultMainCache cache, String name, List<String> mediaIds) {
        super(cache, name);
        this.mediaIds = mediaIds;
    }

    public List<String> getMediaIds() {
        return mediaIds;
    }
}
