package com.valrenia.core.views;

import android.widget.LinearLayout;

import butterknife.BindView;

/**
 * Target of a generated binder that fills ll_tabs.
 */
public class PostCategoriesViewHolder {

    @BindView
    LinearLayout ll_tabs;
}
