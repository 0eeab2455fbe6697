/*
 * Builds the main pager's fragments, one per tab, in the same order as the tab list given to the
 * base adapter. initFragments reads the inherited tabs and activity fields, picks a fragment for
 * each tab's feature in a switch, and assigns the finished list to the fragments field. A feature
 * without its own case falls back to a posts fragment, so the list length always equals
 * tabs.size().
 */
package com.valrenia.app.navdrawer;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valrenia.app.modules.blogs.BlogsFragment;
import com.valrenia.app.modules.community.CommunityFragment;
import com.valrenia.core.activities.chatscreen.AllChatsFragment;
import com.valrenia.core.activities.forum.ForumFragment;
import com.valrenia.core.activities.main.BaseMainViewPagerAdapter;
import com.valrenia.core.activities.postscreen.PostsFragment;
import com.valrenia.core.controllers.NavDrawerViewPagerListener;
import com.valrenia.core.models.TabObject;
import com.valrenia.core.modules.games.GamesFragment;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.V86_AlbumFrag;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PBuySellFragment;
import com.valrenia.core.modules.services.Activities.ServicesFragment;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends BaseMainViewPagerAdapter
{

    /**
     * All arguments go to the base adapter; initFragments later reads the tabs and activity fields
     * it inherits from there.
     */
    public MainViewPagerAdapter(FragmentManager fm, Activity activity, List<TabObject> tabs, View fab) {
        super(fm, activity, tabs, fab);
    }

    @Override
    protected void initFragments(){
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Index order is kept, so the fragment at position i belongs to tabs.get(i); a duplicate
        // feature yields two separate fragment instances.
        for (int i = 0; i < tabs.size(); i++){
            Fragment fragment;
            TabObject tabObject = tabs.get(i);

            switch (tabObject.feature){
                case UNANSWERED:
                    // UNANSWERED and FORUM both use ForumFragment and differ only in the boolean
                    // passed, true here and false for FORUM.
                    fragment = ForumFragment.newInstance(activity, true);
                    break;

                case FORUM:
                    fragment = ForumFragment.newInstance(activity, false);
                    break;

                case CHAT:
                    fragment = AllChatsFragment.newInstance(activity);
                    break;

                case JOURNEY:
                    fragment = V86_AlbumFrag.newInstance(activity);
                    break;

                case BUYSELL:
                    fragment = P2PBuySellFragment.newInstance(activity, false, null);
                    break;

                case POSTS:
                    PostsFragment postsFragment = PostsFragment.newInstance(activity);
                    // An empty anonymous NavDrawerViewPagerListener gives the posts fragment a
                    // non-null listener that keeps whatever behaviour the interface itself
                    // defines; the default branch below sets no listener.
                    postsFragment.setNavDrawerListener(new NavDrawerViewPagerListener() {});

                    fragment = postsFragment;
                    break;

                case SERVICES:
                    fragment = ServicesFragment.newInstance(activity);
                    break;

                case WEEKLY_TRACKER:
                    fragment = ParentTrackerFragment.newInstance(activity);
                    break;

                case COMMUNITY:
                    // COMMUNITY, BLOGS and GAMES fragments are created without being passed the
                    // activity.
                    fragment = CommunityFragment.newInstance();
                    break;

                case BLOGS:
                    fragment = BlogsFragment.newInstance();
                    break;

                case GAMES:
                    fragment = GamesFragment.newInstance();
                    break;

                default:
                    // Any other feature gets a plain posts fragment, without the listener set in
                    // the POSTS case.
                    fragment = PostsFragment.newInstance(activity);
                    break;
            }

            fragmentList.add(fragment);
        }
        // Assigning the whole list at the end replaces any earlier fragments rather than appending
        // to them.
        fragments = fragmentList;
    }
}
