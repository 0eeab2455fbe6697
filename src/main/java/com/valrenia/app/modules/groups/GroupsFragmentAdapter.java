/*
 * Lays out the groups feed as rows of up to two groups each, with a header before the joined
 * section and another before the recommended section. A section with no groups gets neither header
 * nor rows. View types are Type ordinals: getItemViewType maps a position to a section, and
 * onBindViewHolder turns the position back into a slice of that section's list. The feed is held
 * by reference, so callers change its lists and then call notifyDataSetChanged.
 */
package com.valrenia.app.modules.groups;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.app.modules.groups.models.GroupsFeedObject;
import com.valrenia.app.modules.groups.viewholders.BaseViewHolder;
import com.valrenia.app.modules.groups.viewholders.HeaderViewHolder;
import com.valrenia.app.modules.groups.viewholders.ItemRecommendedGPViewHolder;

import java.util.List;

public class GroupsFragmentAdapter extends RecyclerView.Adapter {

    String tag = "GroupsFragmentAdapter";
    Activity activity;
    GroupsFeedObject feed;

    public GroupsFragmentAdapter(Activity activity, GroupsFeedObject feed) {
        this.activity = activity;
        this.feed = feed;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type.values() turns the ordinal back into a Type. Both header types fall to the default
        // branch, and the holder is read back from the new view's tag.
        Type type = Type.values()[viewType];

        View view = null;
        switch (type) {
            case ITEM_JOINED_GP:
                view = ItemRecommendedGPViewHolder.create(activity);
                break;
            case ITEM_RECOMMENDED_GP:
                view = ItemRecommendedGPViewHolder.create(activity);
                break;
            default:
                view = HeaderViewHolder.create(activity);
                break;
        }
        return (RecyclerView.ViewHolder) view.getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Type type = Type.values()[getItemViewType(position)];

        List<GroupObject> subList = null;

        switch (type) {
            case HEADER_JOINED_GP:
                // This header binds no slice, so its holder gets a null list.
                break;
            case ITEM_JOINED_GP:
                // Joined row at position n covers groups 2(n-1) and 2(n-1)+1. With 3 joined
                // groups, position 2 gives start 2 and end clipped from 4 to 3, a one-group slice.
                int start = (position - 1) * 2;
                int end = start + 2;
                if (end > feed.userGroups.size()) end = feed.userGroups.size();
                subList = feed.userGroups.subList(start, end);
                break;
            case HEADER_RECOMMENDED_GP:
                ((HeaderViewHolder) holder).setExploreHeader(feed.userGroups.size() > 0);
                return;
            case ITEM_RECOMMENDED_GP:
                // With 3 joined groups the offset is 3, so position 4 is recommended row 0 and
                // starts at index 0.
                start = (position - getRecommendedOffset() - 1) * 2;
                end = start + 2;
                if (end > feed.recommendedGroups.size()) end = feed.recommendedGroups.size();
                subList = feed.recommendedGroups.subList(start, end);
                break;
        }

        ((BaseViewHolder) holder).bind(type, subList);
    }


    @Override
    public int getItemCount() {
        // Each non-empty section adds its rows plus a header. For example, 3 joined and 5
        // recommended give (2+1)+(3+1)=7 items.
        int total = 0;
        if (feed.userGroups.size() > 0)
            total += (getJoinedRowCount() + 1);
        if (feed.recommendedGroups.size() > 0)
            total += (getRecommendedRowCount() + 1);

        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        //check for joined groups.
        if (feed.userGroups.size() > 0) {
            if (position <= 0) {
                return Type.HEADER_JOINED_GP.ordinal();
            } else if (position < (start + getJoinedRowCount() + 1)) {
                return Type.ITEM_JOINED_GP.ordinal();
            } else start += (getJoinedRowCount() + 1);
        }
        //check for recommended groups
        if (position <= start) {
            return Type.HEADER_RECOMMENDED_GP.ordinal();
        } else {
            return Type.ITEM_RECOMMENDED_GP.ordinal();
        }
    }


    int getRecommendedOffset() {
        int offset = 0;

        if (feed.userGroups.size() == 0) return offset;
        else offset = getJoinedRowCount() + 1;
        return offset;
    }

    int getJoinedRowCount() {
        int joinedRows = 0;
        int joinedSize = feed.userGroups.size();

        // Rounded up so an odd last group still gets a row: 3 groups give 2 rows, 0 give 0.
        joinedRows = (int) Math.ceil((double) joinedSize / 2);
        return joinedRows;
    }

    int getRecommendedRowCount() {
        int recommendedRows = 0;
        int recSize = feed.recommendedGroups.size();

        recommendedRows = (int) Math.ceil((double) recSize / 2);
        return recommendedRows;
    }

    public enum Type {
        HEADER_JOINED_GP, ITEM_JOINED_GP, HEADER_RECOMMENDED_GP, ITEM_RECOMMENDED_GP
    }
}
