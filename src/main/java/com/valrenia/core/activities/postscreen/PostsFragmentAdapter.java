/*
 * Feeds a RecyclerView with a fixed header row at position 0 followed by feed items, so each item
 * index is the adapter position minus one. getItemViewType maps each item's type string twice,
 * first to an intermediate code and then to a view type. onCreateViewHolder turns the view type
 * into a holder taken from the tag of a view built by PostFeedViewBuilder, and onBindViewHolder
 * switches on the same type string and casts the holder back. These three switches must agree, or
 * a bind casts a holder of the wrong class. greetingsEnabled and feedFilter are set from outside
 * and affect greeting binding and newly built post views.
 */
package com.valrenia.core.activities.postscreen;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.modules.posts.channels.Views.PostChannelBrowseViewBuilder;
import com.valrenia.core.modules.posts.channels.Views.PostChannel_TrendingViewBuilder;
import com.valrenia.core.modules.posts.channels.Views.PostViewBuilder;
import com.valrenia.core.modules.useractions.ftue.Views.FtuePostCardViewHolder;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.FeedViews.ExploreGroupCardViewHolder;
import com.valrenia.core.views.FeedViews.FriendSuggestionsCardViewHolder;
import com.valrenia.core.views.FeedViews.GreetingCardViewHolder;
import com.valrenia.core.views.FeedViews.PostFeedViewBuilder;
import com.valrenia.core.views.FeedViews.SingleMessageCardViewHolder;
import com.valrenia.core.views.FeedViews.SuggestedPagesCardViewHolder;

import java.util.List;

public class PostsFragmentAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is held as given, not copied, so changes to it appear once the caller
     * notifies the adapter.
     */
    private List<PostFeedDataObject> items;
    PostsFragment fragment;

    /**
     * A single header view instance, placed at position 0 through a CustomViewHolder.
     */
    View headerView;
    /**
     * Fallback view used by onCreateViewHolder for view types it does not list.
     */
    View emptyView;

    /**
     * Read only in onCreateViewHolder, when a post view is created.
     */
    public String feedFilter;
    SharedPrefs prefs;

    /**
     * Affects only greeting cards: while it is false, bound greeting rows are hidden instead of
     * filled.
     */
    public boolean greetingsEnabled = true;
    Activity activity;

    public PostsFragmentAdapter(Activity activity, List<PostFeedDataObject> data, PostsFragment fragment,
                                View headerView, View emptyView, boolean greetingsEnabled) {
        items = data;
        this.fragment = fragment;
        this.headerView = headerView;
        this.emptyView = emptyView;
        prefs = SharedPrefs.getInstance();
        this.greetingsEnabled = greetingsEnabled;
        this.activity = activity;
    }

    public void setGreetingsEnabled(boolean enabled){
        this.greetingsEnabled = enabled;
    }
    public void setFeedFilter(String feedFilter) {
        this.feedFilter = feedFilter;
    }

    /**
     * Can only switch greetings off: false disables them, and true leaves the current setting as
     * it is. The full rebind that follows makes any visible greeting card hide.
     */
    public void refreshGreeting(boolean geoData) {
        if(!geoData){
            greetingsEnabled = false;
        }

        notifyDataSetChanged();
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the header row. state takes the value of the static pendingState when the holder
     * is built, which is 0 as an int default unless pendingState has been assigned; defaultState
     * is 1.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public static int defaultState = 1;
        public static int pendingState;
        int state = pendingState;

        public CustomViewHolder(View view) {
            super(view);
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        }

        // maps the feed item type to the view types built in onCreateViewHolder
        PostFeedDataObject obj = items.get(position - 1);
        // A switch on a null string throws NullPointerException, so each item needs a non-null
        // type.
        String type = obj.type;
        // A type outside the list keeps -1 and falls through to view type 10, a blank row.
        int value = -1;
        switch (type) {
            case "post":
                value = 0;
                break;
            case "explore_group":
                value = 1;
                break;
            case "friend_suggestion":
                value = 2;
                break;
            case "invite_friend":
                value = 3;
                break;
            case "verify_account":
                value = 4;
                break;
            case "create_group":
                value = 5;
                break;
            case "go_to_forum":
                value = 6;
                break;
            case "wish_by_time_of_day":
                value = 7;
                break;
            case "feature_redirection":
                value = 8;
                break;
            case "update_city":
                value = 9;
                break;
            case "page_suggestion":
                value = 10;
                break;
            case "ftue_suggestion":
                value = 11;
                break;
            case "trending_posts":
                value = 12;
                break;
            case "feed_selector":
                value = 13;
                break;

        }
        // Example: "invite_friend" gives code 3 and "verify_account" gives code 4, and both map to
        // view type 4, a single message card. "wish_by_time_of_day" gives code 7 and then view
        // type 9, the greeting card. This switch never returns 0, which is reserved for the
        // header.
        switch (value) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
            case 4:
                return 4;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 9;
            case 8:
                return 8;
            case 9:
                return 11;
            case 10:
                return 12;
            case 11:
                return 13;
            case 12:
                return 15;
            case 13:
                return 14;
            default:
                return 10;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each builder returns a view whose tag holds its holder, and each cast must match the
        // class that builder stored. The context is the fragment's activity when a fragment was
        // given, otherwise the activity passed to the constructor.
        switch (viewType) {
            case 0:
                // Wraps the header view supplied at construction, so no header layout is inflated
                // here.
                return new CustomViewHolder(headerView);
            case 1:
                View postView = PostFeedViewBuilder.createPostView(fragment==null?activity:fragment.getActivity(),feedFilter);
                return (PostViewBuilder) postView.getTag();
            case 2:
                View exploreView = PostFeedViewBuilder.createExploreGroupCardView(fragment==null?activity:fragment.getActivity());
                return (ExploreGroupCardViewHolder) exploreView.getTag();
            case 3:
                View cardView = PostFeedViewBuilder.createFriendSuggestionsCardView(fragment==null?activity:fragment.getActivity());
                return (FriendSuggestionsCardViewHolder) cardView.getTag();
            // View types 4, 6, 7, 8 and 11 come from the message-style feed types and share one
            // single message card; binding fills in the message.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
                View singleMessage = PostFeedViewBuilder.createSingleMessageCardView(fragment==null?activity:fragment.getActivity());
                return (SingleMessageCardViewHolder) singleMessage.getTag();
            case 9:
                View greetingMessage = PostFeedViewBuilder.createGreetingCardView(fragment==null?activity:fragment.getActivity());
                return (GreetingCardViewHolder) greetingMessage.getTag();
            case 10:
                // Returns a fresh blank view, so several such holders can be attached at once.
                return new EmptyViewHolder(new View(parent.getContext()));
            case 12:
                View pageSuggestion = PostFeedViewBuilder.createSuggestedPagesCardView(fragment==null?activity:fragment.getActivity());
                return (SuggestedPagesCardViewHolder) pageSuggestion.getTag();
            case 13:
                View ftuePosts = PostFeedViewBuilder.createFtuePostCardView(fragment==null?activity:fragment.getActivity());
                return (FtuePostCardViewHolder) ftuePosts.getTag();
            case 14:
                View channelBrowse = PostFeedViewBuilder.createChannelBrowseView(fragment==null?activity:fragment.getActivity());
                return (PostChannelBrowseViewBuilder) channelBrowse.getTag();
            case 15:
                View trendingPosts = PostFeedViewBuilder.createTrendingPostsView(fragment==null?activity:fragment.getActivity());
                return (PostChannel_TrendingViewBuilder) trendingPosts.getTag();
            default:
                return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            //header
            return;
        }
        PostFeedDataObject item = items.get(position - 1);
        switch (item.type) {
            case "post":
                ((PostViewBuilder) holder).rebind(item.post, false);
                break;
            case "explore_group":
                //explore card
                ((ExploreGroupCardViewHolder) holder).bindCard(item.exploreGroup);
                break;
            case "friend_suggestion":
                //suggestions group
                ((FriendSuggestionsCardViewHolder) holder).bindCard(item.friendSuggestion,false);
                break;
            case "page_suggestion":
                //suggested pages card
                SuggestedPagesCardViewHolder suggestedPagesVh = (SuggestedPagesCardViewHolder) holder;
                // Without pageSuggestion data, the holder is left unbound.
                if (item.pageSuggestion != null) {
                    suggestedPagesVh.bind(item.pageSuggestion);
                }
                break;
            case "verify_account":
            case "create_group":
            case "invite_friend":
            case "go_to_forum":
            case "feature_redirection":
            case "update_city":
                //single message card
                SingleMessageCardViewHolder viewHolder = (SingleMessageCardViewHolder) holder;
                viewHolder.bind(item.singleMessage);
                break;
            case "ftue_suggestion":
                //ftue dummy card
                FtuePostCardViewHolder ftueVH = (FtuePostCardViewHolder) holder;
                // The ftue card carries no item data; it is set up for FeatureId.POSTS each time
                // it is bound.
                ftueVH.setFeature(FeatureId.POSTS);
                ftueVH.setIconVisible(true);
                ftueVH.setGreyVisible(true);
                ftueVH.render();
                break;
            case "feed_selector":
                //channels card
                PostChannelBrowseViewBuilder channelBrowseBuilder = (PostChannelBrowseViewBuilder) holder;
                // loadChannels is called on every bind of the channels card, including when the
                // row scrolls back into view.
                channelBrowseBuilder.loadChannels();
                break;
            case "trending_posts":
                //trending posts card
                PostChannel_TrendingViewBuilder trendingvh = (PostChannel_TrendingViewBuilder) holder;
                // Only placeholders are bound; nothing from the item is used here.
                trendingvh.bindPlaceholders();
                break;
            case "wish_by_time_of_day":
                //greeting card
                GreetingCardViewHolder greetingVh = (GreetingCardViewHolder) holder;
                // The card is hidden rather than removed, so the row keeps its position and the
                // item count is unchanged.
                if (!greetingsEnabled || item.postGreeting == null) {
                    greetingVh.hideCard();
                    break;
                }
                greetingVh.bindCard(item.postGreeting);
                // Records the current time in milliseconds, as a decimal string, each time a
                // greeting card is bound with data.
                SharedPrefs.getInstance().setLastRecommendedPosts("" + System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header alone.
        return items.size() + 1;
    }

    private boolean isHeaderPosition(int position) {
        if (position == 0) {
            return true;
        }
        return false;
    }


}
