/*
 * Shows each User in the members list as a GroupMemberViewHolder, bound together with the group.
 * The list is the caller's own, not a copy, so any change the caller makes shows once it notifies
 * the adapter.
 */
package com.valrenia.app.modules.groups.eachgroup;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valrenia.app.modules.groups.eachgroup.viewholders.GroupMemberViewHolder;
import com.valrenia.app.modules.groups.models.GroupObject;
import com.valrenia.core.models.User;

import java.util.ArrayList;

public class GroupMembersAdapter extends RecyclerView.Adapter {

    Activity activity;
    ArrayList<User> members;
    GroupObject group;
    public GroupMembersAdapter(Activity activity, ArrayList<User> members,GroupObject group) {
        this.activity = activity;
        this.members = members;
        this.group = group;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is taken from the inflated view's tag; viewType is ignored, so every row uses
        // the same holder type.
        return (RecyclerView.ViewHolder) GroupMemberViewHolder.inflateView(activity).getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        GroupMemberViewHolder memberViewHolder = (GroupMemberViewHolder) holder;
        User user = members.get(pos);
        memberViewHolder.bindWithGroup(user,group);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so removals the owner makes are reflected on the
        // next notify.
        return members.size();
    }
}
