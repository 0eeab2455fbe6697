/*
 * Connects GlobalSearchBaseFragment's six view fields to the views with matching ids in the
 * inflated layout, and clears them again on unbind. Each lookup is required, so a missing id or a
 * view of another class fails at bind time. The error message carries the quoted field name.
 */
package com.valrenia.core.activities.globalsearch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class GlobalSearchBaseFragment_ViewBinding<T extends GlobalSearchBaseFragment> implements Unbinder
{
  /**
   * The bound fragment. unbind sets it to null, which marks the bindings as cleared.
   */
  protected T target;

  public GlobalSearchBaseFragment_ViewBinding(T target, View source)
  {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.main_scrollView, "field 'scrollView'", ScrollView.class);
    target.cont_results = Utils.findRequiredViewAsType(source, R.id.cont_results, "field 'cont_results'", LinearLayout.class);
    target.rv_search = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rv_search'", RecyclerView.class);
    target.tv_noresults = Utils.findRequiredViewAsType(source, R.id.tv_noresults, "field 'tv_noresults'", TextView.class);
    target.progress_layout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progress_layout'", LinearLayout.class);
    target.previous_header = Utils.findRequiredViewAsType(source, R.id.previous_header, "field 'previous_header'", TextView.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.cont_results = null;
    target.rv_search = null;
    target.tv_noresults = null;
    target.progress_layout = null;
    target.previous_header = null;
  }
}
