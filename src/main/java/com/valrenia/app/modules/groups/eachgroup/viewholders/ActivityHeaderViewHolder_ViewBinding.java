/*
 * Fills ActivityHeaderViewHolder's three view fields from the item view by id and nulls them again
 * on unbind. Each lookup throws when its id is missing, and calling unbind twice throws because
 * target is cleared after the first call.
 */
package com.valrenia.app.modules.groups.eachgroup.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class ActivityHeaderViewHolder_ViewBinding<T extends ActivityHeaderViewHolder> implements Unbinder {
    protected T target;

    /**
     * All three ids must be present in the source view handed to ButterKnife.bind.
     */
    public ActivityHeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.headerActivity = Utils.findRequiredView(source, R.id.header_activity, "field 'headerActivity'");
        target.noActivity = Utils.findRequiredView(source, R.id.view_noActivity, "field 'noActivity'");
        target.seperator1 = Utils.findRequiredView(source, R.id.seperator1, "field 'seperator1'");



    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.headerActivity = null;
        target.noActivity = null;
        target.seperator1 = null;

        this.target = null;
    }
}
