/*
 * Connects BlogsFragmentUIHandler to a root view: the constructor finds the swipe layout, the list
 * and the error view by id and writes them into the handler's fields, and unbind sets them back to
 * null.
 */
package com.valrenia.app.modules.blogs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class BlogsFragmentUIHandler_ViewBinding<T extends BlogsFragmentUIHandler> implements Unbinder {
  protected T target;

  public BlogsFragmentUIHandler_ViewBinding(T target, View source)
  {
    this.target = target;

    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_blogs, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.rlvBlogs = Utils.findRequiredViewAsType(source, R.id.rlv_blogs, "field 'rlvBlogs'", RecyclerView.class);
    target.error_view = Utils.findRequiredView(source, R.id.error_view, "field 'error_view'");
  }
  @Override
  public void unbind()
  {
    T target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefresh = null;
    target.rlvBlogs = null;
    target.error_view = null;

    this.target = null;
  }
}
