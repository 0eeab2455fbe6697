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
    protected T target;

    public GlobalSearchTabViewActivity_ViewBinding(T target, View source)
    {
        this.target = target;


        target.title_bar = Utils.a(source, R.id.title_bar_user, "field 'title_bar'", LinearLayout.class);
        // No type given, so back_button stays a plain View.
        target.back_button = Utils.a(source, R.id.user_search_back_button, "field 'back_button'");
        target.et_search = Utils.a(source, R.id.et_search, "field 'et_search'", EditText.class);
        target.search_progress = Utils.a(source, R.id.search_progress, "field 'search_progress'", ProgressBar.class);
        target.btn_search_close = Utils.a(source, R.id.btn_search_close, "field 'btn_search_close'", ImageView.class);
        target.pager_header = Utils.a(source, R.id.pager_header, "field 'pager_header'", PagerSlidingTabStrip.class);
        target.pager = Utils.a(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.search_icon = Utils.a(source, R.id.search_icon, "field 'search_icon'", ImageView.class);

    }
}
