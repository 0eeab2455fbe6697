/*
 * Shows a card with a horizontal list of sessions and a button that opens the full session list.
 * The constructor binds the views and sets up the inner RecyclerView once. bind hides the whole
 * card when the session list is empty; otherwise it installs a new SessionsCardAdapter over the
 * card's sessions. That adapter builds each item through SessionsCardItemViewHolder and picks the
 * layout by whether there is exactly one session.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.modules.forum.Model.SessionsCard;
import com.valrenia.core.modules.forum.Sessions.SessionsCardItemViewHolder;
import com.valrenia.core.modules.forum.Sessions.SessionsListActivity;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class SessionsCardViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    /**
     * Root view, kept so that bind can hide or show the whole card.
     */
    public View view;
    private static final int layoutRes = R.layout.forum_session_card;

    @BindView(R.id.rlv_sessions)
    RecyclerView rlvSessions;

    @BindView(R.id.btn_all_sessions)
    View btn_all_sessions;



    public SessionsCardViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        this.view = view;
        ButterKnife.bind(this, this.view);


        // A fixed size lets the list skip re-measuring itself when its contents change, and the
        // horizontal manager makes the sessions scroll sideways.
        rlvSessions.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlvSessions.setLayoutManager(linearLayoutManager);
        rlvSessions.setItemAnimator(new DefaultItemAnimator());

    }

    public static View createView(Activity activity){

        View view = activity.getLayoutInflater().inflate(layoutRes,null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height wrapped to the
        // content.
        view.setLayoutParams(new AbsListView.LayoutParams(-1,-2));
        view.setTag(new SessionsCardViewHolder(view, activity));
        return view;
    }

    public void bind(final SessionsCard card){

        // An empty list hides the card and returns before any adapter or listener is set; a later
        // non-empty bind makes the card visible again.
        if(card.sessions.size()==0){
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        // A new adapter is set on every bind, so no item state carries over from the previous
        // card.
        rlvSessions.setAdapter(new SessionsCardAdapter(card.sessions, activity));
        btn_all_sessions.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The tap stops when the internet check fails. Otherwise it opens
                // SessionsListActivity with loadAll false and logs the analytics event after the
                // start call.
                if(!DialogUtils.checkInternetDialog(activity)) return;
                Intent intent = new SessionsListActivity.IntentBuilder().setLoadAll(false).createIntent(activity);
                activity.startActivity(intent);
                FlurryObject.logEvent(FlurryObject.App.AMA.viewPreviousSessions);

            }
        });

    }

    /**
     * Inner adapter that reads only the session list and activity passed to it.
     */
    class SessionsCardAdapter extends RecyclerView.Adapter{


        ArrayList<SessionObject> sessions;
        Activity activity;

        public SessionsCardAdapter(ArrayList<SessionObject> sessions, Activity activity) {

            this.sessions = sessions;
            this.activity = activity;
        }

        /**
         * The created view's tag holds the holder, which is cast and returned. The flag is true
         * only for a one-session list: a size of 1 gives true and a size of 2 gives false.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A single session is laid out differently from a scrolling list of sessions
            return (RecyclerView.ViewHolder) SessionsCardItemViewHolder.createView(activity, sessions.size() == 1).getTag();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SessionsCardItemViewHolder sessionsCardItemViewHolder = (SessionsCardItemViewHolder)holder;
            sessionsCardItemViewHolder.bind(sessions.get(position));
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }

        /**
         * Using the position as the view type gives each position its own type, so a holder is
         * only ever reused for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
