/*
 * Renders a card that lists forum threads, titled and styled by its CardType: featured answers or
 * threads requested for the user. bind clears the thread container and adds one row per thread
 * from QuestionViewBuilder, adjusting each row's separator and request-count label. A "see all"
 * action appears only when at least three rows were added. Tapping that action or the header opens
 * ThreadListActivity with the thread type that matches the card type. The card type is fixed at
 * construction, so each holder shows only one kind of card.
 */
package com.valrenia.core.modules.forum.Views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.activities.forum.FeaturedAnswersTipsActivity;
import com.valrenia.core.activities.forum.ThreadListActivity;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.NewUserThreadsCard;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.QuestionViewBuilder;

public class ThreadsCardHolder extends RecyclerView.ViewHolder {

    /**
     * Card kinds. NONE is the field default before a type is assigned, and its title is "none".
     */
    public enum CardType{
        FEATURED_THREADS,REQUESTED_THREADS,NONE;

        public String getTitle(){
            switch (this){
                case FEATURED_THREADS: return "Featured Answers";
                case REQUESTED_THREADS: return "QUESTIONS FOR YOU";
                default: return "none";
            }
        }
    }

    /**
     * Set from the constructor. It decides the title, the tip icon, the request counts and the
     * list type opened on tap.
     */
    CardType cardType = CardType.NONE;
    Activity activity;
    public View view;
    private static final int layoutRes = R.layout.forum_card_featured_answers;


    @BindView(R.id.featured_answer_threads)
    LinearLayout featured_answer_threads;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_action)
    TextView tv_action;
    @BindView(R.id.img_tip)
    ImageView tipIcon;
    @BindView(R.id.main_header)
    RelativeLayout headerView;


    public ThreadsCardHolder(View view, Activity activity,CardType cardType) {
        super(view);
        this.activity = activity;
        this.view = view;
        this.cardType = cardType;
        ButterKnife.bind(this, this.view);
    }

    /**
     * Builds a full-width, content-height view whose tag holds a holder fixed to the given card
     * type.
     */
    public static View createView(Activity activity,CardType cardType){

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(layoutRes, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ScreenUtils.dpToPx(20, activity);
        view.setLayoutParams(layoutParams);
        view.setTag(new ThreadsCardHolder(view, activity,cardType));
        return view;

    }

    @SuppressLint("WrongConstant")
    public void bind(NewUserThreadsCard card,String source){

        tvTitle.setText(cardType.getTitle());

        int length = 0;

        // Clearing the old rows first stops a reused card from stacking threads from earlier
        // binds.
        this.featured_answer_threads.removeAllViews();

        // A null card or a null thread list leaves length at 0, so the loop adds nothing and the
        // "see all" action is hidden.
        if(card != null && card.threads != null) {
            length = card.threads.size();
        }


        // Declared outside the loop because its final value, which equals length, decides below
        // whether "see all" is shown.
        int i;
        for (i = 0; i < length; i++) {

            // Only requested-thread cards mark their rows as new.
            boolean isNew = cardType == CardType.REQUESTED_THREADS;
            View threadView = QuestionViewBuilder.createBoundThreadItemViewWithFlag(activity,card.threads.get(i),false,source,isNew);
            View topSeparator = threadView.findViewById(R.id.top_separator);
            ViewGroup.LayoutParams layoutParams = topSeparator.getLayoutParams();
            // Layout params height is in pixels, so every row's top separator becomes 3 px tall
            // whatever the screen density.
            layoutParams.height = 3;
            topSeparator.setLayoutParams(layoutParams);

            // Cards with fewer than three threads have no "see all" row below the last one
            if (length < 3 && i == length - 1) {
                topSeparator.setVisibility(View.GONE);
            }

            featured_answer_threads.addView(threadView);

            // Each row's layout must contain this id, and the view found there is cast to
            // TextView.
            TextView tvRequestCount = (TextView) threadView.findViewById(R.id.thread_request_count);
            // The tip icon sits in the header but is set inside the loop, once per thread, so it
            // is only updated when the card has at least one thread.
            if (cardType == CardType.FEATURED_THREADS) {
                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, FeaturedAnswersTipsActivity.class);
                        activity.startActivity(intent);
                        FlurryObject.logEventWithValue(FlurryObject.EventTags.helperTips, "Feature", "FeaturedAnswers");
                    }
                });
            } else {
                tipIcon.setVisibility(View.GONE);
            }

            if(cardType == CardType.REQUESTED_THREADS) {
                tvRequestCount.setVisibility(View.VISIBLE);
                // The label is the count followed by " Requests"; for example, a count of 5 shows
                // "5 Requests".
                tvRequestCount.setText(card.threads.get(i).answerRequestsCount+" Requests");
            } else {
                tvRequestCount.setVisibility(View.GONE);
            }
        }

        // After the loop, i equals length. So 3 or more threads show the action and 0 to 2 threads
        // hide it; for example, 2 threads hide it, and their last row also has its separator
        // hidden.
        if (i >= 3) {
            tv_action.setVisibility(View.VISIBLE);
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The card type maps to the matching list type, and NONE stays NONE.
                    ThreadListActivity.ThreadType threadType = ThreadListActivity.ThreadType.NONE;
                    if(cardType == CardType.FEATURED_THREADS) threadType = ThreadListActivity.ThreadType.FEATURED_THREADS;
                    if(cardType == CardType.REQUESTED_THREADS) threadType = ThreadListActivity.ThreadType.REQUESTED_THREADS;

                    Intent intent = new ThreadListActivity.IntentBuilder().setThreadType(threadType).createIntent(activity);
                    activity.startActivity(intent);

                }
            });
        } else {
            tv_action.setVisibility(View.GONE);
        }

        // The header opens the same list as the action, but it is clickable however many threads
        // are shown.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreadListActivity.ThreadType threadType = ThreadListActivity.ThreadType.NONE;
                if(cardType == CardType.FEATURED_THREADS) threadType = ThreadListActivity.ThreadType.FEATURED_THREADS;
                if(cardType == CardType.REQUESTED_THREADS) threadType = ThreadListActivity.ThreadType.REQUESTED_THREADS;

                Intent intent = new ThreadListActivity.IntentBuilder().setThreadType(threadType).createIntent(activity);
                activity.startActivity(intent);
            }
        });

    }

}
