/*
 * Connects a poll option row holder to its title, percentage and progress bar views, and clears
 * those references again on unbind.
 */
package com.valrenia.core.modules.posts.posts_polls.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.valrenia.core.R;

public class PollItemViewHolder_ViewBinding<T extends PollItemViewHolder> implements Unbinder
{
	protected T target;

	public PollItemViewHolder_ViewBinding(T target, View source)
	{
		this.target = target;

		// Each lookup fails when its id is missing from the row layout or the view has a different
		// type, so a layout mismatch shows up at construction.
		target.option_title = Utils.findRequiredViewAsType(source, R.id.option_title, "field 'option_title'", TextView.class);
		target.option_percentage = Utils.findRequiredViewAsType(source, R.id.option_percentage, "field 'option_percentage'", TextView.class);
		target.option_progress = Utils.findRequiredViewAsType(source, R.id.option_progress, "field 'option_progress'", RoundCornerProgressBar.class);
	}

	@Override public void unbind()
	{
		T target = this.target;
		// The target is nulled at the end of unbind, so unbinding twice fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.option_title = null;
		target.option_percentage = null;
		target.option_progress = null;

		this.target = null;
	}
}
