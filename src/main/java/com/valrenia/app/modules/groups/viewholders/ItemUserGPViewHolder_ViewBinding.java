/*
 * Binds the row's three slot views, group1, group2 and group3 in that order, into the groupViews
 * list, and nulls the list on unbind. A missing id fails binding at once, and a second unbind
 * throws.
 */
package com.valrenia.app.modules.groups.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ItemUserGPViewHolder_ViewBinding<T extends ItemUserGPViewHolder> implements Unbinder {
    protected T target;

    public ItemUserGPViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // All three lookups share one field label because they fill a single list.
        target.groupViews = Utils.listOf(Utils.findRequiredView(source, R.id.group1, "field 'groupViews'"),
                Utils.findRequiredView(source, R.id.group2, "field 'groupViews'"),
                Utils.findRequiredView(source, R.id.group3, "field 'groupViews'"));
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.groupViews = null;

        this.target = null;
    }
}
