package com.valrenia.core.modules.mediavault.Activities.AlbumCreation;

/**
 * What a row of the album creation list asks of its adapter.
 */
public interface AdapterActionInterface {

    /**
     * The user took the media with this key (its unique id) out of the list.
     */
    void onRemoveMedia(String mediaKey);
}
