/*
 * Holds two views that the ButterKnife-generated binding class fills in; the class has no logic of
 * its own.
 */
package com.valrenia.core.views.FeedViews;

import android.view.View;

import butterknife.BindView;

import com.valrenia.core.R;

public class PostMeterViewHolder {

    @BindView(R.id.meter_whatsapp)
    View meter_whatsapp;

    @BindView(R.id.meter_facebook)
    View meter_facebook;

}
