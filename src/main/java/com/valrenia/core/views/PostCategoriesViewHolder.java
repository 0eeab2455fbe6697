/*
 * Holds the tab row that ButterKnife binds from the ll_tabs view.
 */
package com.valrenia.core.views;

import android.widget.LinearLayout;

import butterknife.BindView;

import com.valrenia.core.R;

public class PostCategoriesViewHolder {

    @BindView(R.id.ll_tabs)
    LinearLayout ll_tabs;
}
