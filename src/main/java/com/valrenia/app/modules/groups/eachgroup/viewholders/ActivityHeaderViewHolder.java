/*
 * A header row for the recent-activity part of a group page that shows or hides two views from
 * group membership and whether any posts exist. inflateView builds the view and its holder
 * together and stores the holder as the view's tag, so callers that get only the view can reach
 * the holder through getTag.
 */
package com.valrenia.app.modules.groups.eachgroup.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.models.PostObject;

import java.util.List;

public class ActivityHeaderViewHolder extends RecyclerView.ViewHolder {

    static int layoutRes = R.layout.item_recentactivty_header;

    @BindView(R.id.header_activity) View headerActivity;
    @BindView(R.id.view_noActivity)
    View noActivity;
    @BindView(R.id.seperator1)
    View seperator1;

    Activity activity;




    public static View inflateView(Activity activity) {
        // With a null parent the inflated root gets no layout params, so full-width, wrap-height
        // params are set explicitly below.
        View view = LayoutInflater.from(activity).inflate(layoutRes, null);
        ActivityHeaderViewHolder holder = new ActivityHeaderViewHolder (view,activity);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setTag(holder);
        return view;
    }

    public ActivityHeaderViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this,itemView);
    }

    /**
     * Both arguments must be non-null. The separator shows only to non-members, and the
     * no-activity view shows only when posts is empty; one post or more hides it.
     */
    public void bindData(GroupObject groupDetail, List<PostObject> posts) {
        if(groupDetail.isMember()){
            seperator1.setVisibility(View.GONE);
        } else {
            seperator1.setVisibility(View.VISIBLE);
        }
        if(posts.size()==0){
            noActivity.setVisibility(View.VISIBLE);
        } else {
            noActivity.setVisibility(View.GONE);
        }
    }
}
