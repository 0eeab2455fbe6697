/*
 * Main header holder contract: BaseSplitter forwards the album and a media list to it through
 * these two methods.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base;

import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.List;

public abstract class MainHeaderViewHolderBase {

    public abstract void bindMedia(List<MediaObj> media2);

    public abstract void bindAlbum(AlbumObj album);

}
