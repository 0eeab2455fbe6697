/*
 * Holds the dropdown container, channel picture and channel name views of a channel selector row;
 * its binding class fills them in from the row's layout.
 */
package com.valrenia.core.modules.posts.post_creation.Views;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pkmmte.view.CircularImageView;
import com.valrenia.core.R;

public class PostCreation_ChannelSelectorViewHolder
{

	@BindView(R.id.ll_dropdown)
	LinearLayout ll_dropdown;

	@BindView(R.id.civ_channel_pic)
	CircularImageView civ_channel_pic;

	@BindView(R.id.tv_channel_name)
	TextView tv_channel_name;

}
