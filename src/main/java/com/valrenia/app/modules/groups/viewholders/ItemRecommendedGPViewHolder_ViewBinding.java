/*
 * Binds the row's two slot views, group1 then group2, into the groupViews list, whose order sets
 * the order of groupHolders in the holder's constructor. unbind nulls the list and can run only
 * once.
 */
package com.valrenia.app.modules.groups.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ItemRecommendedGPViewHolder_ViewBinding<T extends ItemRecommendedGPViewHolder> implements Unbinder {
    protected T target;

    public ItemRecommendedGPViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Both entries carry the same field label, since the two lookups fill one list.
        target.groupViews = Utils.listOf(Utils.findRequiredView(source, R.id.group1, "field 'groupViews'"),
                Utils.findRequiredView(source, R.id.group2, "field 'groupViews'"));
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.groupViews = null;

        this.target = null;
    }
}
