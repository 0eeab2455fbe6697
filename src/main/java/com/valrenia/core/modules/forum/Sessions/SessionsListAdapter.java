/*
 * Feeds the activity's session list to the RecyclerView, creating one item holder per row and
 * binding each row by position. The list reference is shared with the activity, so the count and
 * contents follow changes made there once the activity notifies the adapter.
 */
package com.valrenia.core.modules.forum.Sessions;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;
import com.valrenia.core.modules.forum.Model.SessionObject;

import java.util.ArrayList;

public class SessionsListAdapter extends RecyclerView.Adapter {

    ArrayList<SessionObject> sessions;
    Activity activity;

    public SessionsListAdapter(ArrayList<SessionObject> sessions, Activity activity){
        this.sessions = sessions;
        this.activity=activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated without a parent, so the width and height are set explicitly to fill the list
        // width and wrap the content. The type argument is unused; every row has the same layout.
        View view = activity.getLayoutInflater().inflate(R.layout.sessions_list_item,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // create ViewHolder
        return new SessionsListItemViewHolder(view, activity);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SessionObject session = sessions.get(position);
        SessionsListItemViewHolder itemViewHolder = (SessionsListItemViewHolder) viewHolder;
        itemViewHolder.bind(session);
    }

    @Override
    public int getItemCount() {
        return  sessions.size();
    }
}
