/*
 * Connects BlogsActivityPagerFragment to its layout: the constructor finds the RecyclerView by id
 * and stores it in the fragment, and unbind clears it.
 */
package com.valrenia.app.modules.blogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class BlogsActivityPagerFragment_ViewBinding<T extends BlogsActivityPagerFragment> implements Unbinder {
  protected T target;

  public BlogsActivityPagerFragment_ViewBinding(T target, View source)
  {
    this.target = target;

    target.rlvBlogView = Utils.findRequiredViewAsType(source, R.id.rlv_blogView, "field 'rlvBlogView'", RecyclerView.class);
  }
  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlvBlogView = null;

    this.target = null;
  }
}
