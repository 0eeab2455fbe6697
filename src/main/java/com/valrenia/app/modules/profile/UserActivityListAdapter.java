/*
 * Turns the activity list's items into rows, with the activity type choosing one view builder and
 * one item class for every row. The items list is the screen's own instance, so its changes show
 * after the screen notifies this adapter.
 */
package com.valrenia.app.modules.profile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.MyQuestionObject;
import com.valrenia.core.models.PostActivityObject;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.posts.posts_saved.Views.SavedPostViewHolder;
import com.valrenia.core.views.MyQuestionsViewBuilder;
import com.valrenia.core.views.ProfilePostViewBuilder;
import com.valrenia.core.views.QuestionViewBuilder;

import java.util.ArrayList;

public class UserActivityListAdapter extends RecyclerView.Adapter {

    UserActivityList.ActivityType activityType;
    Activity activity;
    ArrayList items;

    /**
     * Keeps the passed list itself rather than copying it.
     */
    UserActivityListAdapter(Activity activity, ArrayList items, UserActivityList.ActivityType activityType)
    {
        this.activity = activity;
        this.items = items;
        this.activityType = activityType;
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position and a
     * new one is created for every other row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The builders store the ViewHolder in the created view's tag, and that tag is what this
     * method returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (activityType)
        {
            case ASKEDTHREADSACTIVITY:
            case ANSWEREDTHREADSACTIVITY:
            case TOPANSWERSACTIVITY:
                view = MyQuestionsViewBuilder.createView(activity, activityType.toString());
                break;

            case SAVEDTHREADSACTIVITY:
            case SAVEDANSWERSACTIVITY:
            case SAVEDDRAFTSACTIVITY:
                view = QuestionViewBuilder.createEmptyThreadItemView(activity, activityType.toString());
                break;

            case POSTACTIVITY:
                view = ProfilePostViewBuilder.createView(activity);
                break;

            case SAVEDPOSTACTIVITY:
                view = SavedPostViewHolder.inflateView(activity);
                break;

            default:
                ToastMain.showToast("Should never happen");
        }

        return (RecyclerView.ViewHolder) view.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each cast assumes the items match the type: MyQuestionObject for question and answer
        // lists, ThreadObject for saved ones, PostActivityObject for posts, and
        // PostFeedDataObject, whose post is bound, for saved posts.
        switch (activityType)
        {
            case ASKEDTHREADSACTIVITY:
            case ANSWEREDTHREADSACTIVITY:
            case TOPANSWERSACTIVITY:
                ((MyQuestionsViewBuilder.ViewHolder) holder).bind((MyQuestionObject) items.get(position));
                break;

            case SAVEDTHREADSACTIVITY:
            case SAVEDANSWERSACTIVITY:
            case SAVEDDRAFTSACTIVITY:
                ((QuestionViewBuilder.ViewHolder) holder).bindDraft((ThreadObject) items.get(position));
                break;

            case POSTACTIVITY:
                ((ProfilePostViewBuilder.ViewHolder) holder).bind((PostActivityObject) items.get(position), false);
                break;

            case SAVEDPOSTACTIVITY:
                ((SavedPostViewHolder) holder).bind(((PostFeedDataObject) items.get(position)).post);
                break;

            default:
                ToastMain.showToast("Should never happen");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
