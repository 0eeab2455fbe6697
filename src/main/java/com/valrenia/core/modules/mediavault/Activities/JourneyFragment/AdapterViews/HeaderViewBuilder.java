/*
 * Declares the view holder for the journey list header, whose capture button reference ButterKnife
 * injects from the header layout.
 */
package com.valrenia.core.modules.mediavault.Activities.JourneyFragment.AdapterViews;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.valrenia.core.R;

public class HeaderViewBuilder {

    private static final int layoutId = R.layout.header_item_journey;
    public static class ViewHolder extends  RecyclerView.ViewHolder{
        @BindView (R.id.btn_capture) View btn_capture;

        protected ViewHolder() {
            super(null);
        }
    }

}
