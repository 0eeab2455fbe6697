/*
 * Builds a forum card of thread rows from a NewUserThreadsCard. createView inflates the card and
 * tags it with this holder, and bind rebuilds the row list from scratch on every call. Rows come
 * from QuestionViewBuilder. The header and the see-all action both open ThreadListActivity on
 * NEW_USER_ANSWERED_THREADS.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.activities.forum.ThreadListActivity;
import com.valrenia.core.modules.forum.Model.NewUserThreadsCard;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.QuestionViewBuilder;

public class NewUserAnswersCardHolder extends RecyclerView.ViewHolder{

    Activity activity;
    public View itemView;
    @BindView(R.id.new_user_answer_threads) LinearLayout new_user_answer_threads;
    @BindView(R.id.tv_title) View tvTitle;
    @BindView(R.id.tv_action) View seeAll;
    @BindView(R.id.header) View headerView;

    private final static int layoutRes = R.layout.forum_card_new_user_answer;

    public static View createView(Activity activity) {
        // The card is inflated with no parent, so full-width layout params are set here before the
        // holder is stored in the tag.
        View itemView = activity.getLayoutInflater().inflate(layoutRes,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ScreenUtils.dpToPx(20,activity);
        itemView.setLayoutParams(layoutParams);
        itemView.setTag(new NewUserAnswersCardHolder(itemView, activity));
        return itemView;
    }

    public NewUserAnswersCardHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this,this.itemView);
    }

    public  void bind(NewUserThreadsCard card, final String source) {
        // remove previously added thread views.
        new_user_answer_threads.removeAllViews();
        int count = 0;
        // A null card or a null thread list counts as zero threads. The list then stays empty, the
        // header gets no click listener, and see-all is hidden.
        if(card != null && card.threads != null)
            count = card.threads.size();
        int i=0;
        for(i=0;i<count;i++){
            View threadView;
            // Rows are always created fresh, never reused; false and source pass straight through
            // to QuestionViewBuilder.
            threadView =  QuestionViewBuilder.createBoundThreadItemView(activity, card.threads.get(i), false, source);
            View separator = threadView.findViewById(R.id.top_separator);
            ViewGroup.LayoutParams layoutParams = separator.getLayoutParams();
            // Sets each row's top separator to a height of 3 pixels, since layout params take
            // pixels, not dp.
            layoutParams.height = 3;
            separator.setLayoutParams(layoutParams);
            // With fewer than three rows, the last row's separator is hidden. For example, 2 rows
            // hide the second row's separator, while 3 or more keep every separator.
            if(count<3 && i==count-1){
                separator.setVisibility(View.GONE);
            }
            new_user_answer_threads.addView(threadView);
            // The header listener is set once per row, each replacing the last, so it exists only
            // when there is at least one row.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new ThreadListActivity.IntentBuilder()
                            .setThreadType(ThreadListActivity.ThreadType.NEW_USER_ANSWERED_THREADS)
                            .createIntent(activity);
                    activity.startActivity(intent);
                }
            });
        }

        // After the loop i equals count, so see-all shows for three or more threads and opens the
        // same list as the header.
        if(i>=3){
            seeAll.setVisibility(View.VISIBLE);
            seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new ThreadListActivity.IntentBuilder()
                            .setThreadType(ThreadListActivity.ThreadType.NEW_USER_ANSWERED_THREADS)
                            .createIntent(activity);
                    activity.startActivity(intent);
                }
            });
        }
        else {
            seeAll.setVisibility(View.GONE);
        }
    }
}
