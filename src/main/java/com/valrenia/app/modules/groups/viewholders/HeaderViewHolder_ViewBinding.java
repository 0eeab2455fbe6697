/*
 * Binds the three fields of HeaderViewHolder, the title TextView and two plain views, from ids in
 * the source view, and nulls them on unbind. Any missing id fails binding at once.
 */
package com.valrenia.app.modules.groups.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class HeaderViewHolder_ViewBinding<T extends HeaderViewHolder> implements Unbinder {
    protected T target;

    public HeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // tvHeader is looked up as a TextView because bind calls setText on it.
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
        target.dummy1 = Utils.findRequiredView(source, R.id.dummy1, "field 'dummy1'");
        target.dummy2 = Utils.findRequiredView(source, R.id.dummy2, "field 'dummy2'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The guard makes unbind usable once only.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvHeader = null;
        target.dummy1 = null;
        target.dummy2 = null;

        this.target = null;
    }
}
