/*
 * Lets the user search remotely for chat threads to forward to, and shows the locally known
 * threads until a query is typed. The view copies the threads held by ChatMainDataHandler into
 * chatThreads and gives both that list and sharableThreads to ThreadSearchAdapter. Each change of
 * the query text clears sharableThreads and calls searchThreads, whose success callback parses the
 * reply into SharableThread objects and switches the adapter into sharable mode; an empty query
 * switches it back. The text listener and the request callbacks share searchQuery, lastUrl,
 * pendingRequests and requestInFlight to drop stale replies and keep the spinner in step with
 * outstanding requests.
 */
package com.valrenia.core.activities.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatThreadObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadSearchFragment extends ValreniaFragment {
    ValreniaActivity activity;
    public static String resultThreadIdKey = "RES_THREAD_ID";
    static String logTag = "THREAD_SEARCH_CHAT";
    ProgressBar searchProgress;
    private ListView threadsList;
    private LinearLayout progressLayout;
    private ThreadSearchAdapter adapter;
    private TextView noThreadsView;
    /**
     * Hits from the current remote search, filled by the success callback and emptied by
     * clearThreads on every query change.
     */
    private LinkedList<SharableThread> sharableThreads = new LinkedList<>();
    /**
     * Threads known locally, filled in onCreateView and passed to the adapter alongside the search
     * hits.
     */
    private ArrayList<ChatThreadObject> chatThreads = new ArrayList<>();
    private Boolean submitted = false;
    public String searchQuery = "";
    /**
     * Requests sent but not yet answered. The spinner hides only when this returns to zero, so two
     * overlapping requests keep it visible after the first reply and hide it after the second.
     */
    int pendingRequests = 0;
    /**
     * Set when a request is sent and cleared only after a successful reply parses; searchThreads
     * reads it only when the offset is non-zero.
     */
    boolean requestInFlight = false;
    /**
     * URL of the most recent request. A repeat of the same URL is skipped; clearing the field
     * forgets it, so the same text typed again is searched anew.
     */
    String lastUrl = "";

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.SEARCH_CHAT_THREAD;
    }


    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.SEARCH_CHATGROUP);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    public static ThreadSearchFragment newInstance(ValreniaActivity activity) {
        ThreadSearchFragment t = new ThreadSearchFragment();
        // The activity stored here is replaced by getActivity() once onCreateView runs.
        t.activity = activity;
        return t;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatActivity mainActivity = (AppCompatActivity) getActivity();

        ActionBar actionBar = mainActivity.getSupportActionBar();

        // The layout supplies its own back button and search view, so the support action bar is
        // hidden when there is one.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The hosting activity must be a ValreniaActivity, or this cast throws.
        activity = (ValreniaActivity) getActivity();
        // Copies the threads held by ChatMainDataHandler so the list has content before any
        // search.
        for (ChatThreadObject c : ChatMainDataHandler.getInstance().getThreads()) {
            chatThreads.add(c);
        }

        View v = inflater.inflate(R.layout.fragment_thread_search, container, false);
        FontsController.applyTypeface(v, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

        v.findViewById(R.id.thread_search_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the whole hosting activity.
                activity.finish();
            }
        });


        progressLayout = (LinearLayout) v.findViewById(R.id.progress_layout);

        progressLayout.setVisibility(View.GONE);

        searchProgress = (ProgressBar) v.findViewById(R.id.search_progress);

        // Being offline only triggers a warning; the view is still built and searches are still
        // sent.
        if(!NetworkUtils.isNetworkAvailable()) {
            ToastMain.showToast("Internet is not working", "Please check your internet connection");
        }

        threadsList = (ListView) v.findViewById(R.id.threads_list);
        adapter = new ThreadSearchAdapter(activity, chatThreads, sharableThreads, threadsList, false, this);
        threadsList.setAdapter(adapter);
        threadsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, including the start of a drag, hides the soft
                // keyboard so it does not cover the list.
                KeyboardUtils.hideKeyboard(activity);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        SearchView searchEditText = (SearchView) v.findViewById(R.id.thread_search_view);
        searchEditText.setQueryHint(Html.fromHtml("<font color = #ffffff>" + "Search for friends" + "</font>"));
        // Opens the search view already expanded, so the user can type at once.
        searchEditText.onActionViewExpanded();
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        searchEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only records the submit; searching already happens on each text change.
                // Returning false keeps the SearchView's default submit handling.
                submitted = true;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                // Clearing the field empties the hits, leaves sharable mode and resets searchQuery
                // and lastUrl, so typing the same text again sends a fresh request instead of
                // being skipped as a repeat.
                if (newText.isEmpty()) {
                    clearThreads();
                    adapter.setSharableMode(false);
                    adapter.notifyDataSetChanged();
                    searchQuery = "";
                    lastUrl = "";
                    return false;
                }
                // Old hits are discarded before each new request, so results from different
                // queries never mix.
                clearThreads();
                adapter.notifyDataSetChanged();
                searchThreads(newText, 0, 50);
                return false;
            }
        });

        noThreadsView = (TextView) v.findViewById(R.id.tv_no_threads);
        noThreadsView.setVisibility(View.GONE);

        // The SearchView's inner text field has no app resource id, so it is looked up by its
        // platform id name in order to colour the typed text white.
        int searchImgId = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchField = (EditText) searchEditText.findViewById(searchImgId);
        searchField.setTextColor(Color.WHITE);

        //Restyle the search view's close and search icons
        int id = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) searchEditText.findViewById(id);
        closeButton.setImageResource(R.drawable.cross_marker);
        ImageView searchButton = (ImageView) searchEditText.findViewById(getResources().getIdentifier("android:id/search_button", null, null));
        searchButton.setImageResource(R.drawable.search_icon);
        return v;
    }

    /**
     * Builds the URL from the query and limit only, so the offset matters just for the in-flight
     * check. A success reply is appended only if its query still equals searchQuery; a reply for
     * "ca" that arrives after the user has typed "cat" is dropped. Both callbacks count
     * pendingRequests down, so the spinner hides when the last outstanding reply arrives.
     */
    private void searchThreads(final String query, int offset, int limit) {
        String url = Router.Chat.searchForwardable(query, limit);
        Logg.logDebug(logTag, "Loading users with url - " + url);
        // A repeat of the previous URL returns before any counter changes, so pendingRequests
        // stays balanced.
        if(lastUrl.equals(url))
            return;
        lastUrl = url;
        if(offset != 0 && requestInFlight)
            return;
        requestInFlight = true;
        // Counted up before sending and counted down exactly once by whichever callback runs.
        pendingRequests += 1;
        searchProgress.setVisibility(View.VISIBLE);
        // Posts an empty JSON body, because the query travels in the URL.
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pendingRequests -= 1;
                searchProgress.setVisibility(pendingRequests == 0 ? View.GONE : View.VISIBLE);
                // The spinner is updated before this check, so a dropped stale reply still counts
                // as answered.
                if(!query.equals(searchQuery))
                    return;
                try {
                    // A reply without "result" throws JSONException, which is printed. Nothing is
                    // added and requestInFlight stays set.
                    JSONArray result = response.getJSONArray("result");
                    requestInFlight = false;

                    for (int i = 0; i < result.length(); i++) {
                        SharableThread thread = SharableThread.fromJson(result.getJSONObject(i));
                        sharableThreads.add(thread);
                    }
                    // Sharable mode is turned on even when the array is empty.
                    adapter.setSharableMode(true);
                    adapter.notifyDataSetChanged();
                    Logg.logDebug(logTag, "returned users : " + result.length() + " : " + sharableThreads.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure still counts down so the spinner can hide. Hits already shown are
                // kept, and a toast reports the failure.
                pendingRequests -= 1;
                searchProgress.setVisibility(pendingRequests == 0 ? View.GONE : View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                ToastMain.showToast("search user failed....!");
            }
        },null);
    }

    private void clearThreads() {
        sharableThreads.clear();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the adapter's forwarding dialog, if one is open, when the fragment pauses.
        if(adapter.forwardingDialog != null) {
            adapter.forwardingDialog.dismiss();
        }
    }


    static class SharableThread {
        static String TYPE_IRC = "irc";
        static String TYPE_USER = "user";
        static String TYPE_CUSTOM = "custom";
        static String TYPE_UNKNOWN = "unknown";
        private String type, userType, subtext;
        public String threadId, name, pic;
        public boolean isMale;
        /**
         * Missing keys get defaults: null for name, threadId and pic, "unknown" for type, and ""
         * for subtext. For "user" entries, userType defaults to "none", and isMale is true only
         * when the key is present and true. A JSONException, for example from a non-boolean
         * isMale, is printed and the partly filled object is still returned.
         */
        public static SharableThread fromJson(JSONObject o) {
            SharableThread thread = new SharableThread();
            try {
                thread.name = o.has("name") ? o.getString("name") : null;
                thread.threadId = o.has("threadId") ? o.getString("threadId") : null;
                thread.type = o.has("type") ? o.getString("type") : SharableThread.TYPE_UNKNOWN;
                thread.pic = o.has("pic") ? o.getString("pic") : null;
                thread.subtext = o.has("subtext") ? o.getString("subtext") : "";
                if(thread.type.equals(TYPE_USER)) {
                    thread.userType = o.has("userType") ? o.getString("userType") : "none";
                    thread.isMale = o.has("isMale") && o.getBoolean("isMale");
                } else if(thread.type.equals(TYPE_IRC)) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return thread;
        }

        public boolean isDoctor() {
            // Non-user entries never count as doctors; a user entry counts only when its userType
            // is exactly "doctor".
            if(type.equals(TYPE_USER))
                return userType.equals("doctor");
            return false;
        }

        public String getSubtext() {
            return subtext;
        }
    }
}
