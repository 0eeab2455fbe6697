package com.valrenia.app.modules.blogs.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;

/**
 * The title row between a blog and the blogs suggested after it.
 */
public class HeaderSuggestedBlogs extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_header) TextView tvHeader;

    /**
     * The holder is kept in the tag of the returned view; the adapter reads it back with getTag().
     */
    public static View create(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_blog_suggested_header, null);
        HeaderSuggestedBlogs holder = new HeaderSuggestedBlogs(view);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(holder);
        return view;
    }

    private HeaderSuggestedBlogs(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        tvHeader.setText("Suggested blogs");
    }
}
