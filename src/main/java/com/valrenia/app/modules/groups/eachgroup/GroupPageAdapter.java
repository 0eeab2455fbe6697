/*
 * Lays out the group page as one list. Row 0 is the group header, row 1 is the post creation
 * header only when the user is a member, the next row is the activity header, and every row after
 * that is a post. getHeaderCount gives the number of rows before the activity header, 2 for
 * members and 1 otherwise. Both getItemCount and the post index in onBindViewHolder derive from
 * it.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.app.modules.groups.eachgroup.viewholders.ActivityHeaderViewHolder;
import com.valrenia.app.modules.groups.eachgroup.viewholders.GroupPageHeaderViewHolder;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.modules.posts.channels.Views.PostViewBuilder;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.FeedViews.PostCreationHeaderViewHolder;
import com.valrenia.core.views.FeedViews.PostFeedViewBuilder;

import java.util.List;

public class GroupPageAdapter extends RecyclerView.Adapter {

    String logTag = "GroupsPageAdapter";
    Activity activity;
    GroupObject group;
    List<PostObject> posts;
    View creationHeaderView;

    public GroupPageAdapter(Activity activity, GroupObject group, List<PostObject> posts, View creationHeaderView) {
        this.activity = activity;
        this.group = group;
        this.posts = posts;
        this.creationHeaderView = creationHeaderView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the Type ordinal from getItemViewType. Each view factory stores its
        // ViewHolder in the view's tag, which is what gets returned.
        Type type = Type.values()[viewType];
        View view = null;
        switch (type) {
            case ITEM_POST:
                view = PostFeedViewBuilder.createPostView(activity, "");
                break;

            case POST_CREATIONHEADER:
                // The creation header view passed to the constructor is reused as is, not
                // inflated.
                view = creationHeaderView;
                break;

            case ACTIVITY_HEADER:
                view = ActivityHeaderViewHolder.inflateView(activity);
                break;

            case HEADER:
                view = GroupPageHeaderViewHolder.inflateView(activity);
                break;
        }


        return (RecyclerView.ViewHolder) view.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        Type type = Type.values()[viewType];
        switch (type) {
            case ITEM_POST:
                PostViewBuilder postViewBuilder = (PostViewBuilder) holder;
                postViewBuilder.setFeatureId(FeatureId.FB_GROUP_PAGE);
                int headerCount = getHeaderCount();
                // For a member headerCount is 2, so position 3 shows posts.get(0); for a
                // non-member, position 2 does.
                postViewBuilder.rebind(posts.get(position - 1 - headerCount), false);
                break;

            case POST_CREATIONHEADER:
                PostCreationHeaderViewHolder vh = (PostCreationHeaderViewHolder) holder;
                vh.setSource(group.groupId, group.name);
                break;

            case ACTIVITY_HEADER:
                ActivityHeaderViewHolder ahvh = (ActivityHeaderViewHolder) holder;
                ahvh.bindData(group, posts);
                break;

            case HEADER:
                GroupPageHeaderViewHolder hvh = (GroupPageHeaderViewHolder) holder;
                hvh.bind(group);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One group header row, getHeaderCount more header rows, then one row per post; a member
        // with 10 posts gives 13 rows.
        return 1 + getHeaderCount() + posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        Type type;
        if(position == 0) {
            type = Type.HEADER;
        } else if(position == 1 && group.isMember()) {
            type = Type.POST_CREATIONHEADER;
        } else if(position == getHeaderCount()) {
            type = Type.ACTIVITY_HEADER;
        } else {
            type = Type.ITEM_POST;
        }
        return type.ordinal();
    }

    int getHeaderCount(){
        if(group.isMember()) {
            return 2;
        }

        return 1;
    }

    public enum Type {
        HEADER,POST_CREATIONHEADER, ACTIVITY_HEADER, ITEM_POST,
    }
}
