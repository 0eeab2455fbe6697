/*
 * Fills one row of a poll. In display mode it shows the option's share of all votes as a
 * percentage and as a bar, and in vote mode it shows a plain, empty row. Colours switch to the
 * highlight set when the current user voted for this option.
 */
package com.valrenia.core.modules.posts.posts_polls.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.valrenia.core.R;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.modules.posts.posts_polls.Model.PollOptionObject;

import java.text.DecimalFormat;

public class PollItemViewHolder extends RecyclerView.ViewHolder
{
	/**
	 * PollViewHolder inflates this layout for every option row it builds.
	 */
	static int layoutRes = R.layout.post_poll_item;
	View rootView;
	Activity activity;

	@BindView(R.id.option_title)
	TextView option_title;

	@BindView(R.id.option_percentage)
	TextView option_percentage;

	@BindView(R.id.option_progress)
	RoundCornerProgressBar option_progress;

	public PollItemViewHolder(Activity activity, View rootView)
	{
		super(rootView);
		this.activity = activity;
		this.rootView = rootView;
		// Binding has to happen in the constructor, before bind touches any of the three view
		// fields.
		ButterKnife.bind(this, this.rootView);
	}

	public void bind(PollObject poll, PollOptionObject option, boolean forDisplay){
		option_title.setText(option.optionName);
		if(forDisplay){
			// A zero total is caught first because float 0/0 would give NaN. Example: 3 of 8 votes
			// gives 3/8*100 = 37.5, shown as "37.5%" and used as the bar's progress.
			float pollPercentage = poll.numVotes == 0 ? 0 :  ((float)option.numVotes)/poll.numVotes *100;
			// The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 50.0
			// shows as "50%".
			option_percentage.setText(new DecimalFormat("#.##").format(pollPercentage) + "%");
			option_percentage.setVisibility(View.VISIBLE);
			option_progress.setProgress(pollPercentage);
			// Bar and background share one colour, so the row is tinted as a whole, pink for the
			// user's own choice and grey otherwise.
			option_progress.setProgressColor(option.isVotedByMe ? activity.getResources().getColor(R.color.lighter_pink) : activity.getResources().getColor(R.color.separator_6));
			option_progress.setProgressBackgroundColor(option.isVotedByMe ? activity.getResources().getColor(R.color.lighter_pink) : activity.getResources().getColor(R.color.separator_6));
			option_title.setTextColor(option.isVotedByMe ? activity.getResources().getColor(R.color.ColorPrimary) : activity.getResources().getColor(R.color.forum_lighter_text_color));
			option_percentage.setTextColor(option.isVotedByMe ? activity.getResources().getColor(R.color.ColorPrimary) : activity.getResources().getColor(R.color.forum_lighter_text_color));
		}
		else{
			// Vote mode resets everything display mode may have set on a reused row: the bar is
			// emptied, the percentage hidden and the title coloured as active.
			option_progress.setProgress(0);
			option_title.setTextColor(activity.getResources().getColor(R.color.ColorPrimary));
			option_percentage.setVisibility(View.GONE);
			option_progress.setProgressBackgroundColor(activity.getResources().getColor(R.color.separator_6));
		}
	}
}
