/*
 * Feeds a pager one page per BlogObject in the list it was given, building each page on demand
 * with BlogsActivityPagerFragment.newInstance, in list order.
 */
package com.valrenia.app.modules.blogs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valrenia.core.models.BlogObject;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;

public class BlogsActivityPagerAdapter extends FragmentStatePagerAdapter{

    String logTag = "BlogPagerAdapter";

    /**
     * The same list instance the caller passed; getCount and getItem both read it, so its size
     * bounds every page index.
     */
    ArrayList<BlogObject> blogs;

    public BlogsActivityPagerAdapter(FragmentManager fm, ArrayList<BlogObject> blogs) {
        super(fm);
        this.blogs = blogs;
    }

    @Override
    public Fragment getItem(int i) {
        Logg.logDebug(logTag,"creating blog fragment "+i);
        BlogObject blog = blogs.get(i);
        return BlogsActivityPagerFragment.newInstance(blog);
    }

    @Override
    public int getCount() {
        return blogs.size();
    }
}
