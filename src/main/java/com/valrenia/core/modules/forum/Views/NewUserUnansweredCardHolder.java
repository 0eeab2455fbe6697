/*
 * Builds a card of thread rows from a NewUserThreadsCard. createView inflates the card and tags it
 * with this holder, and bind makes the row count match the thread list, reusing rows where it can.
 * Each row is an UnansweredThreadItem kept in its view's tag; it shows the thread body and opens
 * PostAnswerDialog when tapped. The header opens ThreadListActivity on UNANSWERED_THREADS. See-all
 * and its arrow appear only for five or more threads.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.activities.forum.ThreadListActivity;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.forum.Dialogs.PostAnswerDialog;
import com.valrenia.core.modules.forum.Model.NewUserThreadsCard;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class NewUserUnansweredCardHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.new_user_unanswered_threads) LinearLayout new_user_unanswered_threads;
    @BindView(R.id.header_fcnu) View header_fcnu;
    @BindView(R.id.see_all) View see_all;
    @BindView(R.id.arrow_header_fcnu) View arrow_header_fcnu;

    View itemView;
    Activity activity;

    private final static int layoutRes = R.layout.forum_card_new_unanswered;

    public NewUserUnansweredCardHolder(View itemView, Activity activity) {
        super(itemView);
        this.itemView = itemView;
        this.activity = activity;
        ButterKnife.bind(this,this.itemView);
    }

    public static View createView(Activity activity) {
        View itemView = activity.getLayoutInflater().inflate(layoutRes,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        itemView.setTag(new NewUserUnansweredCardHolder(itemView,activity));
        return itemView;
    }

    public void bind(NewUserThreadsCard newUserThreadsCard) {

        // A null card, a null list or an empty list clears every row and returns before the header
        // listener and see-all visibility are touched. Those keep whatever the previous bind set.
        if(newUserThreadsCard==null || newUserThreadsCard.threads==null || newUserThreadsCard.threads.isEmpty()){
            new_user_unanswered_threads.removeAllViews();
            return;
        }
        int childCount = new_user_unanswered_threads.getChildCount();
        ArrayList<ThreadObject> threads = newUserThreadsCard.threads;

        // Shrinks or grows the container to the list size. For example, 6 rows and 4 threads
        // removes 2 starting at index 4, while 2 rows and 4 threads creates rows at indices 2 and
        // 3.
        if(threads.size()<childCount){
            new_user_unanswered_threads.removeViews(threads.size(),childCount - threads.size());
        }

        while(childCount<threads.size()){
            // Margins are fixed when a row is created, from its index at that moment: index 0
            // counts as first, and the row created at index size-1 counts as last.
            View childView = UnansweredThreadItem.createView(activity,childCount==0,childCount==threads.size()-1);
            new_user_unanswered_threads.addView(childView);
            childCount++;
        }
        int i=0;
        // Every row, new or reused, is rebound by position through its tag.
        for(i=0;i<threads.size();i++){
            ((UnansweredThreadItem)new_user_unanswered_threads.getChildAt(i).getTag()).bind(threads.get(i));
        }
        // Here i equals the thread count, so 5 threads show see-all and the arrow, while 4 hide
        // them.
        if(i>=5) {
            see_all.setVisibility(View.VISIBLE);
            arrow_header_fcnu.setVisibility(View.VISIBLE);

        }
        else {
            see_all.setVisibility(View.GONE);
            arrow_header_fcnu.setVisibility(View.GONE);
        }

        // The header listener is replaced on every non-empty bind.
        header_fcnu.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new ThreadListActivity.IntentBuilder()
                        .setThreadType(ThreadListActivity.ThreadType.UNANSWERED_THREADS)
                        .createIntent(activity);
                activity.startActivity(intent);
            }
        });

    }



    /**
     * Holds one row's views and click handling. It is a plain class, not a RecyclerView holder,
     * and lives in the row view's tag.
     */
    static class UnansweredThreadItem {

        @BindView(R.id.tv_thread) TextView tv_thread;
        @BindView(R.id.btn_answer) TextView btn_answer;

        View itemView;
        Activity activity;

        public static View createView(Activity activity,boolean isFirst,boolean isLast) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_unanswered_new_user_thread,null);
            // Each row is 300dp by 145dp. The first gets 14dp on the left and the rest 7dp, and
            // the last also gets 14dp on the right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)ScreenUtils.dpToPx(300,activity),
                    (int) ScreenUtils.dpToPx(145,activity));
            if(isFirst)
                layoutParams.leftMargin = (int) ScreenUtils.dpToPx(14,activity);
            else
                layoutParams.leftMargin = (int) ScreenUtils.dpToPx(7,activity);
            if(isLast)
                layoutParams.rightMargin = (int) ScreenUtils.dpToPx(14,activity);
            itemView.setLayoutParams(layoutParams);
            itemView.setTag(new UnansweredThreadItem(itemView, activity));
            return itemView;
        }

        UnansweredThreadItem(View itemView, Activity activity) {
            this.itemView = itemView;
            this.activity = activity;
            ButterKnife.bind(this,itemView);
        }

        void bind(final ThreadObject threadObject){
            // The listener is reset on each bind, so a reused row opens the dialog for its current
            // thread.
            tv_thread.setText(threadObject.body);

            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // setShowThreadDetail is called before the dialog is shown on the activity's
                    // FragmentManager.
                    PostAnswerDialog postAnswerDialog = PostAnswerDialog.newInstance(threadObject,null,false);
                    postAnswerDialog.setShowThreadDetail();
                    postAnswerDialog.show(activity.getFragmentManager(),"Dialog frag");
                }
            });
        }
    }

}
