/*
 * Feeds a RecyclerView with a mixed forum feed. getItemViewType reads each ForumFeedDataObject's
 * type string and turns it into a view type number, onCreateViewHolder builds the card holder for
 * that number, and onBindViewHolder casts the recycled holder back and fills it with that entry's
 * card data. An optional header takes adapter position 0, so all three methods shift positions
 * down by one when hasHeader is set. Entries that are missing, null or of an unknown type get a
 * loader placeholder card and are never bound. The feed list is stored as passed, so later changes
 * by the caller show up once the RecyclerView is notified.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.valrenia.core.R;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.forum.Views.ChecklistCardViewHolder;
import com.valrenia.core.modules.forum.Views.CuratedCardViewHolder;
import com.valrenia.core.modules.forum.Views.DailyCardViewHolder;
import com.valrenia.core.modules.forum.Views.ForumAskHeaderViewBuilder;
import com.valrenia.core.modules.forum.Views.ForumPollViewHolder;
import com.valrenia.core.modules.forum.Views.MomLeaderBoardViewBuilder;
import com.valrenia.core.modules.forum.Views.NewUserAnswersCardHolder;
import com.valrenia.core.modules.forum.Views.NewUserUnansweredCardHolder;
import com.valrenia.core.modules.forum.Views.ProductAdCardHolder;
import com.valrenia.core.modules.forum.Views.SessionsCardViewHolder;
import com.valrenia.core.modules.forum.Views.ThreadsCardHolder;
import com.valrenia.core.modules.forum.Views.TrendingCardViewHolder;
import com.valrenia.core.modules.forum.Views.WeeklyLeaderboardHolder;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.QuestionViewBuilder;

import java.util.Date;
import java.util.List;

public class ForumFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Feed entry i sits at adapter position i, or at i+1 when hasHeader is true.
     */
    private List<ForumFeedDataObject> feedItems;
    /**
     * Passed to QuestionViewBuilder when thread rows are created.
     */
    boolean compact;
    /**
     * Set only by the fragment constructors; when it stays null, thread rows and poll cards use
     * the activity field instead.
     */
    ForumFragment fragment=null;
    Activity activity=null;
    /**
     * Forwarded to thread rows and to the thread-list cards that take a tag when binding.
     */
    String userTag;
    /**
     * Only the five-argument constructor can set this to true; it reserves position 0 for the
     * header row.
     */
    Boolean hasHeader = false;


    /**
     * Has no bounds check of its own; each caller has already checked the position against the
     * list.
     */
    private ForumFeedDataObject getFeedItem(int position){
        return feedItems.get(position);
    }

    public ForumFragmentAdapter(List<ForumFeedDataObject> feedItems,Activity activity,boolean compact,String tag) {
        this.feedItems = feedItems;
        this.compact=compact;
        this.activity = activity;
        this.userTag = tag;
    }

    /**
     * The activity is read from the fragment once, here, so the fragment should already be
     * attached; getActivity returns null otherwise.
     */
    public ForumFragmentAdapter(List<ForumFeedDataObject> feedItems,ForumFragment fragment,boolean compact,String tag) {
        this.feedItems = feedItems;
        this.fragment=fragment;
        this.compact=compact;
        this.activity = fragment.getActivity();
        this.userTag = tag;
    }

    public ForumFragmentAdapter(List<ForumFeedDataObject> feedItems,ForumFragment fragment,boolean compact,boolean hasHeader,String tag) {
        this.feedItems = feedItems;
        this.fragment=fragment;
        this.compact=compact;
        this.activity = fragment.getActivity();
        this.hasHeader = hasHeader;
        this.userTag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The case numbers must match the numbers getItemViewType returns. Several builders return
        // a View whose tag holds the holder, which is why the tag is cast.
        switch (viewType){
            case 0:
                // Only the header position is given type 0.
                return (RecyclerView.ViewHolder) ForumAskHeaderViewBuilder.createView(activity).getTag();
            case 1:
                // Times how long the thread row takes to build, for the debug log below.
                Long t=new Date().getTime();
                View convertView=fragment!=null?QuestionViewBuilder.createThreadItemView(fragment.getActivity(),compact,userTag):QuestionViewBuilder.createThreadItemView(activity,compact,userTag);
                Logg.logDebug("FORUMFRAGADAPTER","created UI in "+(new Date().getTime()-t)+" msecs");
                return (QuestionViewBuilder.ViewHolder) convertView.getTag();
            case 2:
                View dailyCardView =activity.getLayoutInflater().inflate(R.layout.forum_card_dailycard,null);
                // Inflated without a parent, so the width and height are set here to fill the row
                // width and wrap the content.
                dailyCardView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
                dailyCardView.setTag(new DailyCardViewHolder(dailyCardView, activity));
                return (DailyCardViewHolder) dailyCardView.getTag();
            case 3:
                View trendingCardView =activity.getLayoutInflater().inflate(R.layout.forum_card_trending,null);
                trendingCardView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
                trendingCardView.setTag(new TrendingCardViewHolder(trendingCardView,activity));
                return (TrendingCardViewHolder) trendingCardView.getTag();
            case 4:
                View categoriesView =activity.getLayoutInflater().inflate(R.layout.forum_categories_layout,null);
                // The categories holder is returned directly instead of being read back from a
                // view tag.
                return new ForumCategoriesHolder(categoriesView,activity);
            case 5:
                View curatedCardView =activity.getLayoutInflater().inflate(R.layout.forum_card_curated,null);
                curatedCardView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
                curatedCardView.setTag(new CuratedCardViewHolder(curatedCardView,activity));
                return (CuratedCardViewHolder) curatedCardView.getTag();
            case 6:
                return (SessionsCardViewHolder)SessionsCardViewHolder.createView(activity).getTag();
            case 7:
                return (RecyclerView.ViewHolder)MomLeaderBoardViewBuilder.createView(activity).getTag();
            case 8:
                return (ChecklistCardViewHolder)ChecklistCardViewHolder.inflate(activity).getTag();
            case 9:
                // Poll cards use the fragment's current activity when a fragment was given,
                // otherwise the activity passed to the constructor.
                return (RecyclerView.ViewHolder)ForumPollViewHolder.createView(fragment!=null?fragment.getActivity():activity).getTag();
            case 10:
                return (RecyclerView.ViewHolder)WeeklyLeaderboardHolder.inflate(activity).getTag();
            case 11:
                return (NewUserAnswersCardHolder)NewUserAnswersCardHolder.createView(activity).getTag();
            case 12:
                return (NewUserUnansweredCardHolder)NewUserUnansweredCardHolder.createView(activity).getTag();
            case 13:
                // Types 13 and 14 share one holder class; the CardType decides which card it
                // builds, and binding supplies the matching data.
                return (ThreadsCardHolder)ThreadsCardHolder.createView(activity, ThreadsCardHolder.CardType.FEATURED_THREADS).getTag();
            case 14:
                return (ThreadsCardHolder)ThreadsCardHolder.createView(activity, ThreadsCardHolder.CardType.REQUESTED_THREADS).getTag();
            case 15:
                return (ProductAdCardHolder)ProductAdCardHolder.createView(activity).getTag();
            // Catches 100, the number getItemViewType uses for missing or unknown entries, and
            // shows a loader card.
            default:
                View loaderCardView =activity.getLayoutInflater().inflate(R.layout.dummy_loader_card,null);
                return new DummyLoadingViewHolder(loaderCardView,activity);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header row has no feed data, so position 0 is skipped and the rest are shifted to
        // feed indexes.
        if (hasHeader){
            //header insertion
            if (position == 0)
                return;
            //offset from header element
            position-=1;
        }

        // Mirrors the guard in getItemViewType that returns 100, so loader placeholder holders are
        // left unbound.
        if (feedItems == null || feedItems.size() <= position || feedItems.get(position) == null || feedItems.get(position).type == null){
            return;
        }

        ForumFeedDataObject dataObject = feedItems.get(position);

        switch (dataObject.type){
            case "forum":
                ForumFeedDataObject dataObject1=getFeedItem(position);
                // This poll check must agree with the one in getItemViewType (9 for polls, 1
                // otherwise), or the cast below fails.
                if(dataObject1.thread.isPoll()){
                    ((ForumPollViewHolder)holder).refresh(dataObject1.thread);
                    break;
                }
                ((QuestionViewBuilder.ViewHolder)holder).setFeedHeaderVisible(dataObject1.thread,isCuratedQuestion(position-1) );
                break;
            case "daily_tracker":
            // Both types use the daily card holder; getItemViewType maps both to view type 2.
            case "blog":
                ((DailyCardViewHolder)holder).bind(dataObject.dailyCard);
                break;
            case "trending":
                ((TrendingCardViewHolder)holder).bind(dataObject.trendingCard);
                break;
            case "curated_question":
                ((CuratedCardViewHolder)holder).bind(dataObject.curatedCard);
                break;
            case "categories":
                ((ForumCategoriesHolder)holder).refreshIfEmpty();
                break;
            case "expert_session":
                ((SessionsCardViewHolder)holder).bind(dataObject.sessionsCard);
                break;
            case "mom_of_the_week":
                ((MomLeaderBoardViewBuilder.ViewHolder)holder).bind(dataObject.momLeaderboardCard);
                break;
            case "task_checklist":
                ((ChecklistCardViewHolder)holder).bind(dataObject.checklistCard);
                break;
            case "mom_leaderboard":
                ((WeeklyLeaderboardHolder)holder).bind(dataObject.weeklyLeaderboardCard);
                break;
            case "new_mom_answer_threads":
                ((NewUserAnswersCardHolder)holder).bind(dataObject.newMomAnswerThreadsCard,userTag);
                break;
            case "new_mom_unanswered_questions":
                ((NewUserUnansweredCardHolder)holder).bind(dataObject.newMomUnansweredCard);
                break;
            case "featured_answer_threads":
                ((ThreadsCardHolder)holder).bind(dataObject.featuredAnswerThreadsCard,userTag);
                break;
            case "requested_threads":
                ((ThreadsCardHolder)holder).bind(dataObject.requestedThreadsCard,userTag);
                break;
            // Any type with no case here is left unbound; getItemViewType gives such types the
            // loader card.
            case "product_ad":
                Log.i("FORUMFRAGADAPTER","Putting product ad");
                ((ProductAdCardHolder)holder).bind(dataObject.productAdCard);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 feed entries with a header give 11 rows. The feed list must not be null
        // here.
        if (hasHeader){
            //added the header view element
            return feedItems.size()+1;
        }
        return feedItems.size();
    }

    /**
     * Returns false for -1, which is the index before the first feed entry, and for null entries.
     */
    private boolean isCuratedQuestion(int position){
        if(position<0)  //no previous item
            return false;
        return feedItems.get(position)!=null && "curated_question".equals(feedItems.get(position).type);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            //first item is the header
            if (position == 0)
                return 0;
            //offset from header element
            position -= 1;
        }
        // 100 has no case in onCreateViewHolder, so these rows get the default loader card.
        if (feedItems == null || feedItems.size() <= position || feedItems.get(position) == null || feedItems.get(position).type == null){
            return 100;
        }

        String type = feedItems.get(position).type ;

        int normaltype;
        switch (type){
            case "daily_tracker":
                normaltype=1;
                break;
            case "forum":
                normaltype=2;
                break;
            case "trending":
                normaltype=3;
                break;
            case "blog":
                normaltype=1;
                break;
            case "categories":
                normaltype=0;
                break;
            case "curated_question":
                normaltype=4;
                break;
            case "expert_session":
                normaltype=5;
                break;
            case "mom_of_the_week":
                normaltype=6;
                break;
            case "task_checklist":
                normaltype=7;
                break;
            case "mom_leaderboard":
                normaltype=9;
                break;
            case "new_mom_answer_threads":
                normaltype=10;
                break;
            case "new_mom_unanswered_questions":
                normaltype=11;
                break;
            case "featured_answer_threads":
                normaltype=12;
                break;
            case "requested_threads":
                normaltype=13;
                break;
            case "product_ad":
                normaltype=14;
                break;
            default:
                // An unknown type string falls through to 100 in the second switch.
                normaltype=-1;
        }
        switch (normaltype){
            case 0:
                return 4;
            case 1:
                return 2;
            case 2:  //either forum type or poll type
                // A "forum" entry becomes a poll card (9) or a thread row (1), depending on its
                // thread.
                ForumFeedDataObject dataObject1=getFeedItem(position);
                if(dataObject1.thread.isPoll())
                    return 9;
                return 1;
            case 3:
                return 3;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 12;
            case 12:
                return 13;
            case 13:
                return 14;
            case 14:
                return 15;

            default:
                return 100;
        }
    }


}
