/*
 * Connects a channel selector holder to its views and later releases them. The constructor finds
 * each id under the source view and stores it on the holder's fields. unbind nulls those fields
 * and the target, so the holder stops keeping views alive.
 */
package com.valrenia.core.modules.posts.post_creation.Views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pkmmte.view.CircularImageView;
import com.valrenia.core.R;

public class PostCreation_ChannelSelectorViewHolder_ViewBinding<T extends PostCreation_ChannelSelectorViewHolder> implements Unbinder
{
	protected T target;

	public PostCreation_ChannelSelectorViewHolder_ViewBinding (T target, View source)
	{
		this.target = target;

		// findRequiredViewAsType fails when the id is missing or the view has a different type,
		// and it puts the field description into the error message.
		target.ll_dropdown = Utils.findRequiredViewAsType(source, R.id.ll_dropdown, "field 'll_dropdown'", LinearLayout.class);
		target.civ_channel_pic = Utils.findRequiredViewAsType(source, R.id.civ_channel_pic, "field 'civ_channel_pic'", CircularImageView.class);
		target.tv_channel_name = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tv_channel_name'", TextView.class);
	}

	@Override public void unbind()
	{
		T target = this.target;
		// The target is cleared at the end of unbind, so a second call fails here instead of
		// acting silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ll_dropdown = null;
		target.civ_channel_pic = null;
		target.tv_channel_name = null;

		this.target = null;
	}
}
