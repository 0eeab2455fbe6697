/*
 * Static factories that inflate each kind of feed row and return it ready to add to a list. Each
 * factory attaches a holder object to the row as its tag, so later binding code can fetch the
 * holder with getTag() instead of looking views up again. Most factories give the row full-width,
 * wrap-content LinearLayout params with a 12dp margin. Several also time their own work with two
 * Date reads and log the elapsed milliseconds through Logg.logForcedDebug.
 */
package com.valrenia.core.views.FeedViews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrenia.core.R;
import com.valrenia.core.modules.posts.channels.Views.PostChannelBrowseViewBuilder;
import com.valrenia.core.modules.posts.channels.Views.PostChannel_TrendingViewBuilder;
import com.valrenia.core.modules.posts.channels.Views.PostViewBuilder;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueCardController;
import com.valrenia.core.modules.useractions.ftue.Views.FtuePostCardViewHolder;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ScreenUtils;

import java.util.Date;

public class PostFeedViewBuilder {


    /**
     * Builds a post row: after inflating, postFrom is handed to the holder's setLinkHighlight
     * before the holder is stored as the tag, so the holder already carries it when the row is
     * first bound.
     */
    public static View createPostView(Activity activity, String postFrom)
    {
        Long time1 = new Date().getTime();

        // Inflating with a null parent applies no layout params from the XML root to the row,
        // which is why explicit params are set right after.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_post, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 12dp gap below each row is converted by dpToPx, and the int cast drops any
        // fractional pixel from the result.
        lp.bottomMargin = (int)ScreenUtils.dpToPx(12.0F, activity);
        row.setLayoutParams(lp);
        PostViewBuilder viewHolder = new PostViewBuilder(row, activity);
        viewHolder.setLinkHighlight(postFrom);
        // The holder travels with the row, so a caller that reuses this row can get the same
        // PostViewBuilder back through getTag().
        row.setTag(viewHolder);

        Long time2 = new Date().getTime();
        // The elapsed time covers inflation, the layout params and holder construction, because
        // the second Date is read only after the tag is set.
        Logg.logForcedDebug("FEEDVIEWBUILDER", "new PostView in "+(time2-time1)+" msecs");


        return row;
    }


    public static View createExploreGroupCardView(Activity activity)
    {
        Long time1 = new Date().getTime();

        // Same pattern as createPostView, with ExploreGroupCardViewHolder as the tag and no
        // postFrom value to pass on.
        View row = LayoutInflater.from(activity).inflate(R.layout.post_card_exploregroups, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int)ScreenUtils.dpToPx(12.0F, activity);

        row.setLayoutParams(lp);
        row.setTag(new ExploreGroupCardViewHolder(row, activity));
        Long time2 = new Date().getTime();
        Logg.logForcedDebug("FEEDVIEWBUILDER", "new ExploreGroupCardView in "+(time2-time1)+" msecs");
        return row;
    }

    /**
     * Suggested-pages card, built the same way as the explore-groups card apart from its layout
     * and holder type.
     */
    public static View createSuggestedPagesCardView(Activity activity)
    {
        Long time1 = new Date().getTime();

        View row = LayoutInflater.from(activity).inflate(R.layout.post_card_suggestedpages, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int)ScreenUtils.dpToPx(12.0F, activity);

        row.setLayoutParams(lp);
        row.setTag(new SuggestedPagesCardViewHolder(row, activity));
        Long time2 = new Date().getTime();
        Logg.logForcedDebug("FEEDVIEWBUILDER", "new ExploreGroupCardView in "+(time2-time1)+" msecs");
        return row;
    }


    /**
     * Single-message card; the holder is SingleMessageCardViewHolder and the row keeps the usual
     * 12dp bottom margin.
     */
    public static View createSingleMessageCardView(Activity activity)
    {
        Long time1 = new Date().getTime();

        View row = LayoutInflater.from(activity).inflate(R.layout.post_card_singlemsg, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int)ScreenUtils.dpToPx(12.0F, activity);

        row.setLayoutParams(lp);
        row.setTag(new SingleMessageCardViewHolder(row, activity));
        Long time2 = new Date().getTime();
        Logg.logForcedDebug("FEEDVIEWBUILDER", "new InviteFriendsCardView in "+(time2-time1)+" msecs");

        return row;
    }



    /**
     * Recommended-friends card; FriendSuggestionsCardViewHolder is stored as the tag.
     */
    public static View createFriendSuggestionsCardView(Activity activity)
    {
        Long time1 = new Date().getTime();

        View row = LayoutInflater.from(activity).inflate(R.layout.post_card_recommendedfriends, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int)ScreenUtils.dpToPx(12.0F, activity);

        row.setLayoutParams(lp);
        row.setTag(new FriendSuggestionsCardViewHolder(row, activity));
        Long time2 = new Date().getTime();
        Logg.logForcedDebug("FEEDVIEWBUILDER", "new FriendSuggestionsCardView in "+(time2-time1)+" msecs");

        return row;
    }


    /**
     * Greeting card; GreetingCardViewHolder is stored as the tag.
     */
    public static View createGreetingCardView(Activity activity)
    {
        Long time1 = new Date().getTime();

        View row = LayoutInflater.from(activity).inflate(R.layout.post_card_greeting, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int)ScreenUtils.dpToPx(12.0F, activity);

        row.setLayoutParams(lp);
        row.setTag(new GreetingCardViewHolder(row, activity));
        Long time2 = new Date().getTime();
        Logg.logForcedDebug("FEEDVIEWBUILDER", "new GreetingCardView in "+(time2-time1)+" msecs");

        return row;
    }

    public static View createFtuePostCardView(Activity activity)
    {
        Long time1 = new Date().getTime();

        View row = LayoutInflater.from(activity).inflate(R.layout.post_card_ftue, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int)ScreenUtils.dpToPx(12.0F, activity);
        row.setLayoutParams(lp);
        // The FTUE holder receives the list from FtueCardController.getFtueActions() once, when
        // the row is created. This factory reads time1 but writes no timing log.
        row.setTag(new FtuePostCardViewHolder(row, activity,
                FtueCardController.getFtueActions()));

        return row;
    }



    public static View createChannelBrowseView(Activity activity)
    {
        View row = LayoutInflater.from(activity).inflate(R.layout.channel_browse_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This row gets a 12dp top margin rather than a bottom margin, so the gap sits above it.
        lp.topMargin = (int)ScreenUtils.dpToPx(12.0F, activity);
        row.setLayoutParams(lp);
        row.setTag(new PostChannelBrowseViewBuilder(row, activity));

        return row;
    }

    public static View createTrendingPostsView(Activity activity)
    {
        // No layout params are set here, so the row takes whatever params the parent supplies when
        // it is added.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_trending_posts, null);
        row.setTag(new PostChannel_TrendingViewBuilder(row, activity));
        return row;
    }

}
