/*
 * Assigns SavedPostViewHolder's annotated card views from their IDs when constructed, and nulls
 * them on unbind. Five fields use typed lookups that also check the widget class; more is looked
 * up as a plain View. A second call to unbind throws, since the first call clears target.
 */
package com.valrenia.core.modules.posts.posts_saved.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class SavedPostViewHolder_ViewBinding<T extends SavedPostViewHolder> implements Unbinder {
    protected T target;

    public SavedPostViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_body = Utils.findRequiredViewAsType(source, R.id.tv_body, "field 'tv_body'", TextView.class);
        target.tv_poster = Utils.findRequiredViewAsType(source, R.id.tv_poster, "field 'tv_poster'", TextView.class);
        target.iv_post = Utils.findRequiredViewAsType(source, R.id.iv_post, "field 'iv_post'", ImageView.class);
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
        target.more = Utils.findRequiredView(source, R.id.more, "field 'more'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the check above catches repeated calls.
        this.target = null;

        target.tv_time = null;
        target.tv_body = null;
        target.tv_poster = null;
        target.iv_post = null;
        target.iv_play = null;
        target.more = null;
    }
}
