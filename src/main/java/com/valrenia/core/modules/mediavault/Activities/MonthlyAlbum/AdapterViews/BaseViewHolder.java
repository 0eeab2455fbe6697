/*
 * Declares the bind(item) call that album row holders implement to fill their views from one
 * adapter item.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;

public interface BaseViewHolder {
    public void bind(V86_AlbumAdapterObject item);
}
