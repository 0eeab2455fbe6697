package com.valrenia.core.modules.forum.Sessions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One expert session: the session header (expert, timing, ask-a-question entry, follow) followed by
 * the questions asked in the session, loaded page by page through the thread filter with the
 * session's id.
 */
public class ExpertSessionsActivity extends ValreniaActivity {
    int layoutId = R.layout.activity_expert_sessions;
    private static int pageSize = 20;

    @BindView(R.id.back)
    View back_btn;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.rv_sessions)
    RecyclerView rv_sessions;
    @BindView(R.id.title)
    TextView title;

    Activity activity;
    SessionObject session;
    ArrayList<ForumFeedDataObject> feedItems = new ArrayList<>();
    ExpertSessionsAdapter adapter;

    boolean loading = false;
    boolean endReached = false;
    /**
     * Offset of the next page: the number of questions received so far.
     */
    int nextOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        session = IntentBuilder.parseData(getIntent()).session;
        // Without a session there is nothing to show.
        if (session == null) {
            finish();
            return;
        }

        setContentView(layoutId);
        ButterKnife.bind(this);

        title.setText(session.name);
        setupRecyclerView();
        setupListeners();
        loadQuestions();
    }

    private void setupRecyclerView() {
        rv_sessions.setLayoutManager(new LinearLayoutManager(activity));
        rv_sessions.setItemAnimator(new DefaultItemAnimator());
        adapter = new ExpertSessionsAdapter(activity, session, feedItems);
        rv_sessions.setAdapter(adapter);
    }

    private void setupListeners() {
        back_btn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    setRefreshing(false);
                    return;
                }
                // Starts again from the first page; the response replaces the list.
                nextOffset = 0;
                endReached = false;
                loadQuestions();
            }
        });

        rv_sessions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loading || endReached)
                    return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page is asked for once fewer than 5 rows remain below the last visible
                // one.
                if (layoutManager.getItemCount() - layoutManager.findLastVisibleItemPosition() < 5)
                    loadQuestions();
            }
        });
    }

    /**
     * Fetches the next page of the session's questions; a page shorter than pageSize is the last.
     */
    private void loadQuestions() {
        if (loading || endReached)
            return;
        loading = true;
        setRefreshing(true);
        final int offset = nextOffset;
        String url = Router.Thread.filterV2(MainApplication.getInstance().data.userMain.getUserId(),
                null, offset, pageSize, Long.MIN_VALUE, Long.MAX_VALUE, null, false, null, null,
                session.sessionId);

        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logDebug("ExpertSessionsActivity", response.toString());
                        loading = false;
                        setRefreshing(false);
                        if (activity == null || activity.isFinishing())
                            return;
                        try {
                            ArrayList<ForumFeedDataObject> items = ForumFeedDataObject.listFromJson(response.getJSONArray("result"));
                            if (offset == 0)
                                feedItems.clear();
                            // Only questions are listed under the session header.
                            for (ForumFeedDataObject item : items) {
                                if (item.thread != null && !contains(item.feedId))
                                    feedItems.add(item);
                            }
                            nextOffset = offset + items.size();
                            if (items.size() < pageSize)
                                endReached = true;
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug("ExpertSessionsActivity", "" + error.getLocalizedMessage());
                        loading = false;
                        setRefreshing(false);
                    }
                }, "Could not load the session's questions");
    }

    private boolean contains(String feedId) {
        if (feedId == null)
            return false;
        for (ForumFeedDataObject item : feedItems) {
            if (feedId.equals(item.feedId))
                return true;
        }
        return false;
    }

    void setRefreshing(final boolean refreshing) {
        swiperefresh.post(new Runnable() {
            @Override
            public void run() {
                swiperefresh.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SESSIONSLIST);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * Builds and parses the intent for this screen; the session travels whole as a serializable
     * extra.
     */
    public static class IntentBuilder {
        private static String sessionKey = "session";
        IntentData data = new IntentData();

        public static class IntentData {
            public SessionObject session;
        }

        public IntentBuilder setSession(SessionObject session) {
            this.data.session = session;
            return this;
        }

        public Intent createIntent(Context context) {
            Intent intent = new Intent(context, ExpertSessionsActivity.class);
            intent.putExtra(sessionKey, data.session);
            return intent;
        }

        public static IntentData parseData(Intent intent) {
            IntentData data = new IntentData();
            if (intent == null || !intent.hasExtra(sessionKey))
                return data;
            data.session = (SessionObject) intent.getSerializableExtra(sessionKey);
            return data;
        }
    }
}
