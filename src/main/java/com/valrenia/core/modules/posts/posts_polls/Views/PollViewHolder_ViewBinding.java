/*
 * Connects the poll holder's container view and releases it on unbind.
 */
package com.valrenia.core.modules.posts.posts_polls.Views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrenia.core.R;

public class PollViewHolder_ViewBinding<T extends PollViewHolder> implements Unbinder
{
	protected T target;

	public PollViewHolder_ViewBinding(T target, View source)
	{
		this.target = target;

		target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
	}

	@Override public void unbind()
	{
		T target = this.target;
		// Unbinding twice fails, because the target was cleared by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.container = null;

		this.target = null;
	}
}
