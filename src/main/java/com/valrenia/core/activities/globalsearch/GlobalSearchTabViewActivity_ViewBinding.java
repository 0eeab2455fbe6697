/*
 * Connects GlobalSearchTabViewActivity's eight view fields to the views with matching ids under
 * the given source view, and sets them to null on unbind. Every lookup is required: a missing id,
 * or a view that is not of the field's class, fails at bind time. The error message carries the
 * quoted field name.
 */
package com.valrenia.core.activities.globalsearch;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.core.R;

public class GlobalSearchTabViewActivity_ViewBinding<T extends GlobalSearchTabViewActivity> implements Unbinder
{
    /**
     * The bound activity. It is null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    public GlobalSearchTabViewActivity_ViewBinding(T target, View source)
    {
        this.target = target;


        // The id title_bar_user goes into the field title_bar; the quoted name is the field's, not
        // the id's.
        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar_user, "field 'title_bar'", LinearLayout.class);
        // back_button is a plain View, so it is looked up without a class check.
        target.back_button = Utils.findRequiredView(source, R.id.user_search_back_button, "field 'back_button'");
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        target.search_progress = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'search_progress'", ProgressBar.class);
        target.btn_search_close = Utils.findRequiredViewAsType(source, R.id.btn_search_close, "field 'btn_search_close'", ImageView.class);
        target.pager_header = Utils.findRequiredViewAsType(source, R.id.pager_header, "field 'pager_header'", PagerSlidingTabStrip.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.search_icon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'search_icon'", ImageView.class);

    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_bar = null;
        target.back_button = null;
        target.et_search = null;
        target.search_progress = null;
        target.btn_search_close = null;
        target.pager_header = null;
        target.pager = null;
        target.search_icon = null;
    }
}
