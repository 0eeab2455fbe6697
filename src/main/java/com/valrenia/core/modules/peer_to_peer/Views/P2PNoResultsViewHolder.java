/*
 * Holds the no-results header, whose text and image are shown or hidden together.
 */
package com.valrenia.core.modules.peer_to_peer.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;

public class P2PNoResultsViewHolder extends RecyclerView.ViewHolder {
    View root;
    @BindView(R.id.no_posts) View no_posts;
    @BindView(R.id.no_post_image) View no_post_image;
    Activity activity;


    public P2PNoResultsViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity=activity;
        this.root =itemView;
        ButterKnife.bind(this, root);
    }


    /**
     * GONE is used rather than INVISIBLE, so the hidden header takes up no space in the list.
     */
    public void setResultsVisible(boolean visible) {
        no_posts.setVisibility(visible ? View.VISIBLE : View.GONE);
        no_post_image.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
