/*
 * Renders a forum poll card inside a list. The holder binds its views once; after that, refresh
 * reattaches click listeners and render lays out the question, status, voter count and one row per
 * option. Option rows are PollItemViewHolder instances kept as tags on the container's children
 * and reused across renders. A vote is applied to the in-memory poll first and the card is redrawn
 * before the request goes to the server; a failed submit rolls the local counts back.
 * renderOptions sets the thread field, and every listener, submitVote and removeVote act on it, so
 * render must run before any of them.
 */
package com.valrenia.core.modules.forum.Views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.activities.forum.PollDetailActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.modules.posts.posts_polls.Model.PollOptionObject;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.networkers.ForumNetworker;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.SingleClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumPollViewHolder extends RecyclerView.ViewHolder
{
    static int layoutId = R.layout.forum_poll;
    Activity activity;
    ThreadObject thread;


    @BindView(R.id.tv_question)
    TextView tvQuestion;

    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;

    @BindView(R.id.btn_submit)
    View btnSubmit;

    @BindView(R.id.btn_options)
    View btnOptions;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.tv_info)
    TextView tv_info;


    @BindView(R.id.view_addComment) View view_addComment;
    @BindView(R.id.view_checkbox) View view_checkbox;
    @BindView(R.id.tv_votes) View tv_votes;
    @BindView(R.id.tv_votingClosed) View tv_votingClosed;
    @BindView(R.id.view_header) View view_header;


    /**
     * Only bind sets this and nothing in this class resets it, so once bound, every later render
     * hides the header and the comment entry.
     */
    boolean bound  = false;

    public static View createView(Activity activity ){
        View view = activity.getLayoutInflater().inflate(layoutId, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        ForumPollViewHolder viewHolder = new ForumPollViewHolder(view, activity);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * ButterKnife.bind fills the annotated fields, which are null until it returns.
     */
    ForumPollViewHolder(View view, Activity activity)
    {
        super(view);
        this.activity = activity;
        ButterKnife.bind(this, view);
    }

    /**
     * Unlike a direct refresh, this marks the holder bound before rendering.
     */
    public void bind(ThreadObject threadObject) {
        bound = true;
        refresh(threadObject);
    }

    public void refresh(ThreadObject threadObject){
        // Listeners are reattached on every refresh, before render() so that render() can clear
        // the question's listener when bound.
        setClickListeners();
        render(threadObject);
    }

    void render(ThreadObject threadObject){

        // A thread without a poll collapses the whole card and returns, so the thread field and
        // the option rows keep their previous contents.
        if(threadObject.poll == null)
        {
            this.itemView.setVisibility(View.GONE);
            return;
        }
        else this.itemView.setVisibility(View.VISIBLE);

        tvQuestion.setText(threadObject.body);

        // Multiple-choice polls need an explicit submit, while single-choice polls submit when an
        // option is tapped (see renderOptions).
        if (threadObject.poll.isMultipleChoice){
            tvSubtitle.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
        else{
            tvSubtitle.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
        }

        // The grey background marks a vote already cast; submitVote returns early in that case.
        if(threadObject.poll.hasUserVoted){
            btnSubmit.setBackground(activity.getResources().getDrawable(R.drawable.rounded_btn_grey));
        }
        else{
            btnSubmit.setBackground(activity.getResources().getDrawable(R.drawable.rounded_btn_green));
        }

        String infoString = "";

        // An ended poll overrides the multiple-choice visibility set above by hiding subtitle and
        // submit, and it gets no time-left text.
        if(threadObject.poll.isEnded)
        {
            view_checkbox.setVisibility(View.VISIBLE);
            tv_votes.setVisibility(View.VISIBLE);
            view_addComment.setVisibility(View.GONE);
            tv_votingClosed.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
        }
        else{
            view_checkbox.setVisibility(View.GONE);
            tv_votes.setVisibility(View.GONE);
            view_addComment.setVisibility(View.VISIBLE);
            tv_votingClosed.setVisibility(View.GONE);

            infoString = threadObject.poll.timeLeftText();
        }

        // A count of 1 gives "1 voter" and 0 or 5 give "0 voters" or "5 voters"; a non-empty
        // time-left text is appended after " · ".
        String voters  = threadObject.poll.numVoters + "";

        if(threadObject.poll.numVoters != 1)
            voters += " voters";
        else
            voters += " voter";


        if(!TextUtils.isEmpty(infoString)){
            voters += " · " + infoString;
        }
        this.tv_info.setText(voters);
        renderOptions(threadObject);

        // This runs last so it overrides the view_addComment visibility set in the ended and open
        // branches.
        if(bound){
            view_header.setVisibility(View.GONE);
            view_addComment.setVisibility(View.GONE);
            tvQuestion.setOnClickListener(null);
        }
    }

    void setClickListeners(){
        // New listener objects are created on every refresh, and each replaces the previous one on
        // the same view.
        btnSubmit.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                submitVote();
            }
        });

        btnOptions.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                ListDialog dialog = new ListDialog(activity);

                // Removal is offered only on an open poll the user has voted on, while Report is
                // always added.
                if(!thread.poll.isEnded && thread.poll.hasUserVoted )
                {
                    dialog.addItemWithIcon("Remove my vote", null, new SingleClickListener()
                    {
                        @Override
                        public void onSingleClick(View v)
                        {
                            removeVote();
                        }
                    });
                }

                dialog.addItemWithIcon("Report", null, new SingleClickListener()
                {
                    @Override
                    public void onSingleClick(View v)
                    {
                        ReportSpamController.startReportAbuse(ReportSpamController.SPAM_PRODUCT_TYPE.FORUM,
                                ReportSpamController.SPAM_ITEM_TYPE.THREAD,
                                thread.threadId, activity);
                    }
                });

                dialog.anchorTo(btnOptions);

                dialog.setGravity(Gravity.TOP| Gravity.LEFT);

                dialog.showIfNotEmpty(true);
            }
        });

        // render removes this listener again when the holder is bound.
        tvQuestion.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                Intent intent = new Intent(activity, PollDetailActivity.class);
                intent.putExtra("thread", thread.threadId);
                intent.putExtra("callingFeature", "ForumFeed");
                activity.startActivity(intent);
            }
        });

        // Opens the same screen as tapping the question, plus an extra that asks it to open its
        // editor.
        view_addComment.setOnClickListener(new SingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                Intent intent = new Intent(activity, PollDetailActivity.class);
                intent.putExtra("thread", thread.threadId);
                intent.putExtra("callingFeature", "ForumFeed");
                intent.putExtra("openEditor", true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The thread is stored first because the listeners read this field later. Rows are reused by
     * index: with 4 rows and 2 options, rows 2 and 3 are removed; with 1 row and 3 options, rows 1
     * and 2 are created with a top margin.
     */
    private void renderOptions(final ThreadObject threadObject){
        this.thread = threadObject;
        final PollObject poll = this.thread.poll;
        int existing_items = container.getChildCount();
        int required_items = poll.options.size();

        // Reuse the existing option views, trimming or adding to match the option count
        if(existing_items > required_items)
            container.removeViews(required_items, existing_items-required_items);

        for (int i = existing_items ;i < required_items;i++){
            boolean firstItem = (i == 0);
            View view = PollItemViewHolder.createView(activity, firstItem);
            container.addView(view);
        }

        for (int i = 0;i < required_items;i++){
            PollOptionObject optionObject = poll.options.get(i);
            // The cast relies on every child having been added through
            // PollItemViewHolder.createView, which sets the tag.
            PollItemViewHolder holder = (PollItemViewHolder) container.getChildAt(i).getTag();
            holder.bind(poll, optionObject);
            // The row's own listener updates the local counts and then calls this one; a
            // single-choice poll submits at once, while a multiple-choice poll waits for the
            // submit button.
            holder.setClickListener(new SingleClickListener()
            {
                @Override
                public void onSingleClick(View v)
                {
                    if (!threadObject.poll.isMultipleChoice){
                        submitVote();
                    }
                }
            });
        }

    }

    /**
     * One option row: bind draws an option's state, and its click listener toggles the option's
     * local selection before notifying the card.
     */
    static class PollItemViewHolder{
        View rootView;
        PollOptionObject option;
        PollObject poll;
        Activity activity;

        @BindView(R.id.option_title)
        TextView option_title;

        @BindView(R.id.option_percentage)
        TextView  option_percentage;

        @BindView(R.id.view_checkbox)
        AppCompatCheckBox viewCheckbox;

        @BindView(R.id.option_progress)
        ProgressBar option_progress;

        PollItemViewHolder(Activity activity , View rootView){
            this.activity = activity;
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }

        public static View createView(Activity activity, boolean firstItem){
            Logg.logDebug("TESTD", "getView");
            View view = activity.getLayoutInflater().inflate(R.layout.forum_poll_item, null);

            // Rows are a fixed 45dp tall, and every row except the first gets a 12dp gap above it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)ScreenUtils.dpToPx(45,activity));

            if (!firstItem){
                params.topMargin = (int)ScreenUtils.dpToPx(12,activity);
            }

            view.setLayoutParams(params);
            PollItemViewHolder viewHolder = new PollItemViewHolder(activity, view);
            view.setTag(viewHolder);
            return view;
        }



        public void bind(PollObject poll, PollOptionObject pollOption){
            this.option =pollOption;
            this.poll = poll;

            option_title.setText(pollOption.optionName);
            viewCheckbox.setVisibility(View.INVISIBLE);

            // Share of all votes: 3 of 8 gives 37.5. It stays 0 when the poll has no votes, which
            // avoids dividing by zero.
            float percentage = 0;

            if(poll.numVotes != 0)
                percentage = (float)pollOption.numVotes/(float)poll.numVotes * 100;

            boolean winning = false;
            if(poll.isEnded)
            {
                int maxVotesInAnyOption = poll.options.get(0).numVotes;
                winning = pollOption.numVotes == maxVotesInAnyOption;
            }
            else winning = this.option.isVotedByMe;

            // Shows at most two decimals with no trailing zeros, so 37.5 shows "37.5%" and 100
            // shows "100%".
            DecimalFormat format = new DecimalFormat("#.##");
            option_percentage.setText(format.format(percentage) + "%");
            // Before the user votes, the percentage text is hidden and the bar animates to 0.
            if(!poll.hasUserVoted){
                option_percentage.setVisibility(View.GONE);
                percentage = 0;
            }
            else{
                option_percentage.setVisibility(View.VISIBLE);
            }
            // With a single value, the animator runs from the bar's current progress to the
            // percentage over 500 ms; the int cast truncates, so 37.5 becomes 37.
            ObjectAnimator animation = ObjectAnimator.ofInt(option_progress, "progress", (int)percentage);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            animation.start();


            viewCheckbox.setChecked(pollOption.isVotedByMe);

            // Visibility is settled in two steps: the box is shown for ended or multiple-choice
            // polls, then on ended polls it is made invisible (still taking space) for options the
            // user did not pick.
            if(poll.isEnded || poll.isMultipleChoice ){
                viewCheckbox.setVisibility(View.VISIBLE);
            }
            else viewCheckbox.setVisibility(View.GONE);

            if(poll.isEnded && !this.option.isVotedByMe){
                viewCheckbox.setVisibility(View.INVISIBLE);
            }
            // On an open poll, winning means the option the user picked; the tint and the text
            // colours follow it.
            if(winning){
                viewCheckbox.setSupportButtonTintList(ContextCompat.getColorStateList(activity, R.color.polls_blue));
            }
            else viewCheckbox.setSupportButtonTintList(ContextCompat.getColorStateList(activity, R.color.forum_lighter_text_color));


            if(winning){
                option_percentage.setTextColor(Color.parseColor("#4a90e2"));
                option_title.setTextColor(Color.parseColor("#4a90e2"));
            }
            else{
                option_percentage.setTextColor(Color.parseColor("#4a4a4a"));
                option_title.setTextColor(Color.parseColor("#4a4a4a"));
            }

            // Without a vote, the progress drawable is left as it is.
            if(!this.poll.hasUserVoted)
                return;

            if(winning)
            {
                option_progress.setProgressDrawable(activity.getResources().getDrawable(R.drawable.poll_progress_blue));
            }
            else   option_progress.setProgressDrawable(activity.getResources().getDrawable(R.drawable.poll_progress_grey));


        }

        /**
         * Toggles this option locally by adjusting the option and poll vote totals by one, then
         * forwards to the card's listener; taps before any bind or after the user has voted are
         * ignored. Selecting an option with 3 of 8 votes makes it 4 of 9, and tapping again
         * returns it to 3 of 8.
         */
        void setClickListener(final SingleClickListener listener){
            rootView.setOnClickListener(new SingleClickListener()
            {
                @Override
                public void onSingleClick(View v)
                {
                    if (poll == null || poll.hasUserVoted) return;

                    if(option.isVotedByMe){
                        option.numVotes--;
                        poll.numVotes--;
                    }
                    else{
                        option.numVotes++;
                        poll.numVotes++;
                    }
                    option.isVotedByMe = !option.isVotedByMe;

                    // toggle flips the box to match the new isVotedByMe, since bind drew the box
                    // from that same flag.
                    viewCheckbox.toggle();
                    if(option.isVotedByMe){
                        viewCheckbox.setSupportButtonTintList(ContextCompat.getColorStateList(activity, R.color.polls_blue));
                    }
                    else viewCheckbox.setSupportButtonTintList(ContextCompat.getColorStateList(activity, R.color.forum_lighter_text_color));

                    listener.onSingleClick(v);
                }
            });
        }
    }

    /**
     * Clears the vote locally first: the voter count drops only if a vote was recorded, and each
     * selected option gives its vote back to both totals. The card is then redrawn before an empty
     * selection is sent to the server.
     */
    private void removeVote() {

        if(thread.poll.hasUserVoted)
            thread.poll.numVoters--;
        thread.poll.hasUserVoted = false;

        for (PollOptionObject option : thread.poll.options){
            if (option.isVotedByMe){
                option.numVotes--;
                thread.poll.numVotes--;
            }
            option.isVotedByMe = false;
        }
        render(thread);

        ArrayList<String> options = new ArrayList<>();
        ForumNetworker.submitPollVote(thread.threadId, options, new ForumNetworker.NetworkCallBack()
        {
            @Override
            public void onSuccess(Object o)
            {
                Map<String, Object> params = new HashMap<>();
                params.put("action", "removeVote");
                FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.poll, params);
            }

            @Override
            public void onFailure()
            {
                ToastMain.showToast("Error in clearing vote", "Error in clearing vote");
            }
        });
    }

    /**
     * Collects every locally selected option id; an empty selection is rejected with a toast
     * before any state changes.
     */
    private void submitVote(){

        if(!DialogUtils.checkInternetDialog(activity)) return;

        if(thread.poll.hasUserVoted) return;

        ArrayList<String> options = new ArrayList<>();
        for (PollOptionObject option : thread.poll.options){
            if (option.isVotedByMe){
               options.add(option.optionId);
            }
        }

        if (options.size()== 0){
            ToastMain.showToast("No option selected", "Please select atleast one option");
            return;
        }

        // Marks the poll voted and redraws before the request, so results show at once and further
        // option taps and submits are ignored.
        thread.poll.hasUserVoted = true;
        thread.poll.numVoters++;
        render(thread);

        // The holder may be rebound to another thread before the reply arrives, so votedThread
        // pins the thread that was voted on.
        final ThreadObject votedThread = thread;
        ForumNetworker.submitPollVote(votedThread.threadId,options, new ForumNetworker.NetworkCallBack()
        {
            @Override
            public void onSuccess(Object o)
            {
                PollObject pollObject = (PollObject)o;
                // The server's poll replaces the local one on the thread, but the card is not
                // redrawn here.
                votedThread.poll = pollObject;

                Map<String, Object> params = new HashMap<>();
                params.put("action", "submitVote");
                FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.poll, params);
            }

            @Override
            public void onFailure()
            {
                // Undoes the local change: resets the voted flag and voter count, takes each
                // selected option's vote off both totals and clears the selections; the card is
                // redrawn only if it still shows this thread.
                votedThread.poll.hasUserVoted = false;
                votedThread.poll.numVoters--;
                for (PollOptionObject option : votedThread.poll.options){
                    if (option.isVotedByMe){
                        option.numVotes--;
                        votedThread.poll.numVotes--;
                    }
                    option.isVotedByMe = false;
                }
                ToastMain.showToast("Error in submitting vote", "Error in submitting vote");
                if (thread == votedThread) render(votedThread);
            }
        });
    }
}
