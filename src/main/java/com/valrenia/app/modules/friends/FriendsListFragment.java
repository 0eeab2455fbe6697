/*
 * Shows a paged, pull-to-refresh list of friend entries for one profile, as one of three kinds:
 * suggestions, friends or requests. onCreateView restores its arguments, binds the views, attaches
 * an adapter over the fragment's friends list and starts the first load. loadFriends posts an
 * offset equal to the current list size and a page size, appends the parsed page, drops repeated
 * user ids and shows the empty view when nothing is loaded. Scrolling near the end loads the next
 * page; a swipe refresh, or a status broadcast for a user not in the list, clears the list and
 * reloads from offset 0. The flags loading, endReached, refreshing and loadGeneration are shared
 * by these paths and the network callbacks.
 */
package com.valrenia.app.modules.friends;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsListFragment extends ValreniaFragment {

    /**
     * Chooses both the empty-list text in onCreateView and the request endpoint in loadFriends.
     */
    public enum FriendsType {
        MYFRINEDS, SUGGESTIONS, REQUESTS
    }

    @BindView(R.id.refresh_cont) SwipeRefreshLayout refreshCont;
    @BindView(R.id.tv_frnds) TextView tvFrnds;
    @BindView(R.id.friends_list) RecyclerView rlvList;
    @BindView(R.id.view_noFriends) View noFriends;

    Activity activity;
    FriendsType friendsType;
    String profileId;
    private View rootView;
    /**
     * Passed to the adapter in onCreateView; loads, refreshes and broadcasts change this list in
     * place and then call notifyDataSetChanged.
     */
    private ArrayList<FriendObject> friends = new ArrayList<>();
    /**
     * Set from each response's endReached flag; while true, no further page is requested until a
     * refresh or a broadcast resets it.
     */
    boolean endReached = false;
    /**
     * Sent as count, with offset friends.size(), so after a full first page the second request
     * asks for offset 30, count 30.
     */
    private int pageSize = 30;
    /**
     * loading prevents overlapping requests; refreshing makes the touch listener consume list
     * touches until a callback clears it.
     */
    boolean loading = false;
    boolean refreshing = false;
    /**
     * Incremented only by the status broadcast; each request captures the value at send time, and
     * a callback whose captured value is older returns without changing any state.
     */
    private int loadGeneration = 0;
    FriendsListAdapter adapter;

    /**
     * Fields are set directly and profileId and friendsType are also kept in the arguments, so a
     * fragment recreated by the system restores them in onCreateView.
     */
    public static FriendsListFragment newInstance(Activity activity, String profileId, FriendsType friendsType) {
        FriendsListFragment fragment = new FriendsListFragment();
        fragment.activity = activity;
        fragment.profileId = profileId;
        fragment.friendsType = friendsType;
        Bundle args = new Bundle();
        args.putString("profileId", profileId);
        args.putSerializable("friendsType", friendsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.logDebug("UserProfileFragment", "onCreateView");
        // After the system recreates the fragment through its empty constructor these fields are
        // unset, so they are read back from the arguments that newInstance stored.
        if(friendsType == null && getArguments() != null){
            profileId = getArguments().getString("profileId");
            friendsType = (FriendsType) getArguments().getSerializable("friendsType");
        }
        if(activity == null) activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_friendslist, container, false);
        ButterKnife.bind(this,rootView);

        rlvList.setHasFixedSize(true);
        rlvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlvList.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the fragment's own friends list and false as its second argument.
        adapter = new FriendsListAdapter((ValreniaActivity)activity,false,friends);
        rlvList.setAdapter(adapter);

        String label;
        switch (friendsType){
            case SUGGESTIONS:
                label = "No suggestions";
                break;
            case MYFRINEDS:
                label = "You have no friends";
                break;
            case REQUESTS:
                label = "You have no friend requests";
                break;
            default:
                label = "You have no friends";
                break;
        }
        tvFrnds.setText(label);

        setupListeners();
        // The first request uses offset friends.size(), which is 0 when the list is empty.
        loadFriends();

        // Registered on every onCreateView; the matching unregister is in onDestroy().
        LocalBroadcastHandler.register(statusReceiver,LocalBroadcastHandler.FRIEND_STATUS_UPDATED);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHandler.unregister(statusReceiver);
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String otherUserId = intent.getStringExtra("profileId");
            FriendObject.FriendStatus status = (FriendObject.FriendStatus) intent.getSerializableExtra("status");
            boolean found = false;
            for(FriendObject friendObject: friends){
                if(friendObject.userId.equals(otherUserId)){
                    friendObject.friendStatus = status;
                    found = true;
                    break;
                }
            }
            // Clearing the list and resetting endReached makes loadFriends start again at offset
            // 0; a load already running is superseded and its response is ignored.
            if(!found && friendsType != FriendsType.SUGGESTIONS){
                refreshing = true;
                friends.clear();
                endReached = false;
                loadGeneration++;
                // loading is forced false so the loadFriends call below is not stopped by the
                // guard of the request that was just superseded.
                loading = false;
                loadFriends();
            }
            if(adapter != null) adapter.notifyDataSetChanged();
        }
    };

    void setupListeners(){
        refreshCont.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When checkInternetDialog returns false, the spinner started by the gesture is
                // stopped and nothing is cleared or reloaded.
                if(!DialogUtils.checkInternetDialog(activity)){
                    refreshCont.setRefreshing(false);
                    return;
                }
                // A refresh during a running load is dropped; the spinner then stays until that
                // load's callback calls setRefreshing(false).
                if(loading) return;
                refreshing = true;
                // Clearing before loadFriends makes the new request use offset 0.
                friends.clear();
                endReached = false;
                loadFriends();
                // Notifying right after the clear shows the emptied list while the first page is
                // fetched again.
                adapter.notifyDataSetChanged();
            }
        });

        rlvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logg.logDebug("UserProfileFragment","onScrolled");
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                if (loading) return;
                if( loading) return;
                if( endReached) return;
                // Loads the next page when fewer than 4 items remain between the last visible
                // position and the item count, and only once the list holds more than one item.
                if( totalItemCount - lastVisibleItem < 4 && totalItemCount > 1 ){
                    // For example, with 30 items and last visible position 27, 30 - 27 = 3 is
                    // below 4, so the page at offset 30 is requested; at position 26 the gap is 4
                    // and nothing loads.
                    Logg.logDebug("UserProfileFragment", "fetching more results");
                    loadFriends();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logg.logDebug("UserProfileFragment","scroll state changed");
            }
        });

        // Block touches on the list while it is being refreshed
        rlvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshing;
            }
        });
    }

    private void loadFriends() {
        try{
            if(loading) return;
            // When the last page is already known, only the loading and refresh state is cleared
            // and no request is sent.
            if(endReached){
                loading = false;
                refreshing = false;
                refreshCont.setRefreshing(false);
                return;
            }
            loading = true;
            // Captured here and compared in both callbacks against the current loadGeneration.
            final int generation = loadGeneration;
            refreshCont.setRefreshing(true);

            String url;
            switch (friendsType){
                // Suggestions and requests put the signed-in user's id in the URL; the friends URL
                // takes none, and every type sends profileId in the body.
                case SUGGESTIONS: url = Router.Friend.suggestion(MainApplication.getInstance().data.userMain.getUserId());
                    break;
                case MYFRINEDS: url = Router.Friend.friends();
                    break;
                case REQUESTS: url = Router.Friend.requests(MainApplication.getInstance().data.userMain.getUserId());
                    break;
                default: url = Router.Friend.friends();
            }

            JSONObject params = new JSONObject();
            params.put("profileId", profileId );
            params.put("offset", friends.size());
            params.put("count", pageSize);

            MainApplication.getInstance().sendRequest(Request.Method.POST,url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("UserProfileFragment", response.toString());
                            // A response to a request sent before the latest broadcast reset is
                            // dropped before touching the list, so its page is not appended to the
                            // reloaded one.
                            if(generation != loadGeneration) return;
                            try {
                                refreshing = false;
                                refreshCont.setRefreshing(false);
                                JSONObject result = response.getJSONObject("result");
                                // A result without a list key is handled as an empty page.
                                JSONArray list = result.has("list") ? result.getJSONArray("list"): new JSONArray();
                                // A missing endReached key counts as true, so paging continues
                                // only when the server returns endReached as false.
                                endReached = !result.has("endReached") || result.getBoolean("endReached");
                                friends.addAll(FriendObject.fromJsonArray(list));
                                if(friends.isEmpty())
                                    noFriends.setVisibility(View.VISIBLE);
                                else
                                    noFriends.setVisibility(View.GONE);
                                // Runs after every appended page, so a userId returned by two
                                // requests is reduced by removeDuplicates.
                                removeDuplicates(friends);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // These run after the try/catch, so a malformed response still clears
                            // loading and stops the spinner, though refreshing may already have
                            // been cleared above.
                            adapter.notifyDataSetChanged();
                            loading = false;
                            refreshCont.setRefreshing(false);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.logDebug("UserProfileFragment", ""+ error.getLocalizedMessage());
                            if(generation != loadGeneration) return;
                            // Nothing is appended and endReached is unchanged, so the next scroll
                            // near the end or the next refresh retries the same offset.
                            loading = false;
                            refreshing = false;
                            refreshCont.setRefreshing(false);
                        }
                    },"FriendsTab Query failed");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Collects each entry whose userId was already seen earlier in the list, then removes the
     * collected objects with removeAll.
     */
    private void removeDuplicates( ArrayList<FriendObject> list){
        Set<String> uids = new HashSet<>();
        ArrayList<FriendObject> duplicates = new ArrayList<>();
        for (FriendObject object: list){
            if(uids.contains(object.userId))
                duplicates.add(object);
            uids.add(object.userId);
        }
        list.removeAll(duplicates);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Routes through getParentFragment() when it is non-null so the result comes back through that fragment.
        if(getParentFragment()!=null)
            getParentFragment().startActivityForResult(intent,requestCode);
        else
            super.startActivityForResult(intent,requestCode);
    }

    @Override
    public Context provideContext() {
        // Returns the activity set by newInstance or recovered from getActivity() in onCreateView.
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.PARENT_PROFILE;
    }

    @Override
    public ContentNode getContentNode() {
        // The content node pairs the profile feature with the profileId whose list is shown.
        return new ContentNode(FeatureId.PROFILE,profileId);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }
}
