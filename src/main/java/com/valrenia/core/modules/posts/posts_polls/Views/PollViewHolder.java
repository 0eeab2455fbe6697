/*
 * Renders a post's poll into one container, either as tappable options or as results. bind hides
 * the whole view when there is no poll or no options. It shows results when asked for display or
 * when any option was voted by the user, and otherwise lists votable rows. Tapping a row sends the
 * vote through PostNetworker; on success the poll is updated in place, results are redrawn and the
 * builder is told. Each render clears the container and inflates one PollItemViewHolder row per
 * option.
 */
package com.valrenia.core.modules.posts.posts_polls.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.posts.channels.Views.PostViewBuilder;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.modules.posts.posts_polls.Model.PollOptionObject;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.SingleClickListener;

public class PollViewHolder extends RecyclerView.ViewHolder
{
	static int layoutRes = R.layout.post_poll;
	View rootView;
	Activity activity;

	@BindView(R.id.container) LinearLayout container;

	public PollViewHolder(Activity activity, View rootView)
	{
		super(rootView);
		this.activity = activity;
		this.rootView = rootView;
		ButterKnife.bind(this, this.rootView);
	}

	public void bind(PostObject post, boolean forDisplay , PostViewBuilder builder){

		// The holder can be reused for posts without polls, so it has to hide itself and stop
		// before any option is touched.
		if(post == null || post.poll == null || post.poll.options == null || post.poll.options.size() == 0){
			rootView.setVisibility(View.GONE);
			return;
		}
		// Visibility is set again here because an earlier bind of this holder may have hidden it.
		rootView.setVisibility(View.VISIBLE);
		if(forDisplay) {
			renderResults(post.poll);
		}
		else{
			// Whether the user voted is worked out again from the options, so a vote recorded on
			// an option is enough to switch the poll to results.
			boolean userVoted = false;
			for(PollOptionObject option : post.poll.options){
				if(option.isVotedByMe){
					userVoted = true;
				}
			}
			if(userVoted){
				renderResults(post.poll);
			}
			else {
				renderVotable(post, post.poll, builder);
			}
		}
	}

	private void vote(final PollObject poll, final PostObject post, final PollOptionObject option, final PostViewBuilder builder){
		PostNetworker.votePoll(poll.pollId, option.optionId, new ValreniaCallbacks.BasicResultCallback()
		{
			@Override
			public void onSuccess()
			{
				// The counts change locally only after the server reports success, so a failed
				// vote leaves the poll as it was. The poll total and the option's count both rise
				// by one, which keeps the percentages consistent.
				poll.numVotes++;
				option.isVotedByMe = true;
				option.numVotes++;
				renderResults(poll);
				builder.addVote(post);
			}

			@Override
			public void onFailure()
			{

			}
		});
	}

	private void renderVotable(final PostObject post, final PollObject poll, final PostViewBuilder builder){
		// Clearing first is needed because the holder is reused; otherwise rows from an earlier
		// bind would pile up.
		container.removeAllViews();
		for (final PollOptionObject option: poll.options){
			// Rows are inflated with no parent, so their layout params are set explicitly on the
			// next line, with full width and a fixed 70dp height.
			View pollView = activity.getLayoutInflater().inflate(PollItemViewHolder.layoutRes, null);
			pollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(70.0f,activity)));
			PollItemViewHolder viewHolder = new PollItemViewHolder(activity, pollView);
			viewHolder.bind(poll,option,false);
			pollView.setOnClickListener(new SingleClickListener()
			{
				@Override
				public void onSingleClick(View v)
				{
					FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Post.Polls.voteOptionSelected, "OptionVoted",option.optionName);
					// Each row's listener captures its own option, so the vote goes to the row
					// that was tapped.
					vote(poll,post,option,builder);
				}
			});
			container.addView(pollView);
		}
	}

	private void renderResults(PollObject poll){
		// Redraws from the poll's current counts, which vote updates in place before calling this.
		container.removeAllViews();
		for (PollOptionObject option: poll.options){
			View pollView = activity.getLayoutInflater().inflate(PollItemViewHolder.layoutRes, null);
			pollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(70.0f,activity)));
			PollItemViewHolder viewHolder = new PollItemViewHolder(activity, pollView);
			viewHolder.bind(poll,option,true);
			container.addView(pollView);
		}
	}
}
