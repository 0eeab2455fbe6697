/*
 * Builds a profile activity row with a message, a formatted time and an embedded post view below
 * them. createView inflates the row and stores a ViewHolder in its tag. The holder creates the
 * post view once, and each bind refills the row texts and that post through its PostViewBuilder.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.PostActivityObject;
import com.valrenia.core.modules.posts.channels.Views.PostViewBuilder;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.FeedViews.PostFeedViewBuilder;

public class ProfilePostViewBuilder {

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView activityText, timeText;
        public LinearLayout  childContainer;
        public View rootView;
        View postView;
        PostViewBuilder postViewBuilder;
        Activity activity;

        public ViewHolder(View view,Activity activity) {
            super(view);
            this.activity = activity;
            this.rootView = view;

            childContainer = view.findViewById(R.id.ll_child_cont);
            activityText = view.findViewById(R.id.tv_activityText);
            timeText = view.findViewById(R.id.activity_time_tv);

            // Empties the container so that it holds only the post view added next.
            childContainer.removeAllViews();

            postView = PostFeedViewBuilder.createPostView(activity, "");
            // The post view's tag must be a PostViewBuilder, which every later bind reuses through
            // rebind.
            postViewBuilder = (PostViewBuilder) postView.getTag();
            childContainer.addView(postView);

        }

        /**
         * The parameter named activity is the data object and hides the Activity field inside this
         * method; openPost is passed straight through to rebind.
         */
        public void bind(final PostActivityObject activity, boolean openPost) {
            Logg.logDebug("ACTIVITYVIEW", "Inflating data in Activity view");
            activityText.setText(activity.message);
            timeText.setText(StringUtils.formatTime(activity.timestamp, false));
            postViewBuilder.rebind(activity.post, openPost);
        }

    }

    public static View createView(Activity activity){
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_list_item,null);
        view.setTag(new ViewHolder(view,activity));
        return view;
    }
}
