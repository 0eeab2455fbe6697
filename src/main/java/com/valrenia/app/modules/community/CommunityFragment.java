package com.valrenia.app.modules.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.app.R;
import com.valrenia.app.modules.blogs.BlogsFragment;
import com.valrenia.app.modules.groups.GroupsFragment;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.activities.postscreen.PostsFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;
import java.util.List;

/**
 * The COMMUNITY tab: a pager of the posts feed, the blogs and the groups, each with its own tab.
 * A COMMUNITY node whose sub-feature is POSTS, BLOGS or GROUPS shows that page and is handed on to
 * it.
 */
public class CommunityFragment extends ValreniaFragment implements NavTabFragment {

    private static final Constants.SubFeatureId[] PAGES = {
            Constants.SubFeatureId.POSTS, Constants.SubFeatureId.BLOGS, Constants.SubFeatureId.GROUPS
    };

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private CommunityPagerAdapter pagerAdapter;
    private ContentNode contentNode = new ContentNode(FeatureId.COMMUNITY);

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.community_pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.community_tabs);

        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(PAGES.length);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        showPage(contentNode);
        return view;
    }

    /**
     * Keeps the node, shows its page once the pager exists and passes the node to that page.
     */
    @Override
    public void onContentNodeChanged(ContentNode node) {
        if (node == null) {
            return;
        }
        this.contentNode = node;
        if (viewPager != null) {
            showPage(node);
        }
    }

    private void showPage(ContentNode node) {
        int index = indexOf(node.subFeature);
        viewPager.setCurrentItem(index);
        Fragment page = pagerAdapter.getItem(index);
        if (page instanceof ValreniaFragment && node.subFeature != null
                && !Constants.SubFeatureId.UNKNOWN.equals(node.subFeature)) {
            ((ValreniaFragment) page).onContentNodeChanged(node);
        }
    }

    /**
     * An absent or unknown sub-feature gives the posts page.
     */
    private static int indexOf(Constants.SubFeatureId subFeature) {
        for (int i = 0; i < PAGES.length; i++) {
            if (PAGES[i].equals(subFeature)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reselecting the tab refreshes the page on show.
     */
    @Override
    public void refresh() {
        if (viewPager == null) {
            return;
        }
        Fragment page = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (page instanceof NavTabFragment) {
            ((NavTabFragment) page).refresh();
        }
    }

    @Override
    protected Context provideContext() {
        return getActivity();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_COMMUNITY;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public ContentNode getContentNode() {
        return contentNode;
    }

    /**
     * Builds each page once and keeps it, so a page can be found again to pass it a node.
     */
    private class CommunityPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> pages = new ArrayList<>();

        CommunityPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            pages.add(PostsFragment.newInstance(getActivity()));
            pages.add(BlogsFragment.newInstance());
            pages.add(GroupsFragment.newInstance());
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment page = (Fragment) super.instantiateItem(container, position);
            pages.set(position, page);
            return page;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (PAGES[position]) {
                case BLOGS:
                    return getString(R.string.tab_blogs);
                case GROUPS:
                    return getString(R.string.tab_groups);
                default:
                    return getString(R.string.tab_posts);
            }
        }
    }
}
