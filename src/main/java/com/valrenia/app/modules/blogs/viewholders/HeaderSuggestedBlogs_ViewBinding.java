package com.valrenia.app.modules.blogs.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.app.R;

public class HeaderSuggestedBlogs_ViewBinding<T extends HeaderSuggestedBlogs> implements Unbinder {
  protected T target;

  public HeaderSuggestedBlogs_ViewBinding(T target, View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeader = null;

    this.target = null;
  }
}
