/*
 * Footer row for ThreadDetailActivity's answer list. It shows a load-more button; once the button
 * is tapped, it is replaced by three pulsing dots while more answers load. create inflates the
 * layout, binds the views through ButterKnife and stores the holder in the view's tag.
 * setupLoadMore puts the row back in its button state and stops the dots loop. The dotsIdle flag
 * is shared by the tap handler, the repeating dots runnable and setupLoadMore.
 */
package com.valrenia.core.activities.forum;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;

import java.util.List;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    static int layoutRes = R.layout.forum_loadmore_item;

    @BindViews({R.id.dot1, R.id.dot2, R.id.dot3})
    List<ImageView> dots;

    @BindView(R.id.loadProgress)
    View loadProgress;

    @BindView(R.id.view_loadMore)
    View viewLoadMore;

    /**
     * While false, each dots run schedules the next one; setupLoadMore sets it back to true.
     */
    boolean dotsIdle = true;

    LoadMoreViewHolder(View itemView, ThreadDetailActivity activity) {
        super(itemView);
        this.activity = activity;
        // Fills the annotated fields below; the layout must contain all five ids, or binding
        // throws.
        ButterKnife.bind(this,itemView);
    }
    public static View create(ThreadDetailActivity activity){
        View convertView = LayoutInflater.from(activity).inflate(layoutRes,null);
        LoadMoreViewHolder holder = new LoadMoreViewHolder(convertView,activity);
        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        convertView.setTag(holder);
        return convertView;
    }

    ThreadDetailActivity activity;


    /**
     * Call this to show the button and to reset after loading; it also makes the dots loop stop
     * rescheduling.
     */
    public void setupLoadMore(){
        loadProgress.setVisibility(View.GONE);
        viewLoadMore.setVisibility(View.VISIBLE);
        viewLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the activity for more answers, then switches the row to the progress dots.
                activity.loadMoreAnswers();
                loadProgress.setVisibility(View.VISIBLE);
                viewLoadMore.setVisibility(View.GONE);
                // The runnable is posted and runs after this handler returns, when dotsIdle is
                // already false, so the loop keeps repeating.
                animateDots(0);
                dotsIdle = false;
                FlurryObject.logEvent(FlurryObject.EventTags.Forum.loadMore);
            }
        });

        for (ImageView img : dots){
            img.clearAnimation();
            dotsIdle = true;
        }
    }

    /**
     * Starts the dots one after another with offsets of 0, 200 and 400 ms, then schedules itself
     * again 1000 ms later until dotsIdle becomes true.
     */
    void animateDots(int delay){
        viewLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                int idx = 0;
                Animation anim;
                for (ImageView img : dots){
                    anim = AnimationUtils.loadAnimation(activity, R.anim.dot_anim);
                    anim.setStartOffset(idx);
                    img.startAnimation(anim);
                    idx+=200;
                }
                if(!dotsIdle){
                    animateDots(1000);
                }
            }
        },delay);
    }
}
