package com.valrenia.core.controllers;

import android.view.View;

public interface RecyclerViewClickListener {
    /* Call this method when the item in the recycler view is tapped */
    void onItemClick(View view, String position);
    void onItemClickWithFlag(View view, String position, boolean isLongPress);
}
