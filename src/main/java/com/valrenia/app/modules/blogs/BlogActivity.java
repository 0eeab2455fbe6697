/*
 * Shows blogs in a swipeable pager. IntentBuilder packs a window of up to ten blogs around the
 * chosen one, plus the window's offset into the full sequence. onCreate unpacks that data, and the
 * offset plus the current list size gives the server index of the next page of ten, fetched when
 * the user reaches the last page. A blog id instead switches to single-blog mode, where one
 * fetched blog replaces the list and paging stops. Page changes time each read for analytics, and
 * a looping hand animation hints at swiping; its overlay shows only if no swipe or hint was
 * recorded in the last seven days.
 */
package com.valrenia.app.modules.blogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BlogActivity extends ValreniaActivity {
    static String logTag = "BlogActivity";


    /**
     * Fluent builder for the launch Intent, plus the matching parser, which read and write the
     * same four extra keys.
     */
    public static class IntentBuilder {

        public static class IntentData {
            /**
             * These defaults are also what parseIntent leaves when an extra is missing: an empty
             * list, position 0, offset 0 and an empty id.
             */
            public ArrayList<BlogObject> blogs = new ArrayList<>();
            public int position = 0;
            public int startIndex = 0;
            public String blogId = "";
        }
        IntentData data = new IntentData();

        public Intent buildIntent(Context context) {
            Intent i = new Intent(context, BlogActivity.class);

            // Number of blogs sent before the selected one
            final int MIN_BEFORE_COUNT = 5;

            // The window starts five before the selected blog and spans at most ten. Example:
            // position 12 in 30 blogs gives sendFrom 7, sendTo 17 and a new position of 5, while
            // position 3 gives sendFrom 0 and keeps position 3.
            int sendFrom = (data.position <= MIN_BEFORE_COUNT) ? 0 : data.position - MIN_BEFORE_COUNT;
            if (data.blogs != null) {
                // position must not run more than five past the end of blogs; otherwise sendFrom
                // exceeds the list size and subList throws.
                int sendTo = (sendFrom + 10 >= data.blogs.size()) ? data.blogs.size() : sendFrom + 10;
                ArrayList<BlogObject> sublist = new ArrayList<>(data.blogs.subList(sendFrom, sendTo));
                i.putExtra("intent_blogsList", sublist);
            }

            // Updates position to be within range of blogs passed
            int newPosition = data.position - sendFrom;
            i.putExtra("intent_blogsPosition", newPosition);

            // sendFrom travels as the start index, so the activity knows where its list sits in
            // the full sequence.
            i.putExtra("intent_blogsStartIndex", sendFrom);
            i.putExtra("intent_blogId", data.blogId);
            return i;
        }

        public IntentBuilder setBlogs(ArrayList<BlogObject> blogs) {
            data.blogs = blogs;
            return this;
        }
        public IntentBuilder setPosition(int position) {
            data.position = position;
            return this;
        }
        public IntentBuilder setBlogId(String blogId) {
            data.blogId = blogId;
            return this;
        }

        /**
         * Each field is read only when its extra exists, so a missing one keeps the IntentData
         * default.
         */
        public static IntentData parseIntent(Intent intent) {
            IntentData data = new IntentData();
            if (intent.hasExtra("intent_blogsList")) {
                data.blogs = (ArrayList<BlogObject>)intent.getSerializableExtra("intent_blogsList");
            }
            if (intent.hasExtra("intent_blogsPosition")) {
                data.position = intent.getIntExtra("intent_blogsPosition", 0);
            }
            if (intent.hasExtra("intent_blogsStartIndex")) {
                data.startIndex = intent.getIntExtra("intent_blogsStartIndex", 0);
            }
            if (intent.hasExtra("intent_blogId")) {
                data.blogId = intent.getStringExtra("intent_blogId");
            }
            return data;
        }
    }


    Dialog shareDialog = null;
    boolean skipAutoSwipe = false;
    /**
     * Server index of blogs.get(0); startIndex + blogs.size() is the index requested for the next
     * page, e.g. 7 + 10 fetches from 17.
     */
    int startIndex = 0;
    String blogId = "";
    /**
     * Set when opened with a blog id; loadMoreBlogs then does nothing.
     */
    boolean hasSingleBlog = false;
    /**
     * Shared by both loaders, so only one request runs at a time.
     */
    boolean isFetching = false;
    ArrayList<BlogObject> blogs = new ArrayList<>();
    BlogObject currentBlog = null;

    long pageStartMillis = 0;
    /**
     * Set when a page returns fewer than ten blogs or a single blog is loaded; it stops further
     * page fetches.
     */
    boolean allBlogsLoaded = false;
    BlogsActivityPagerAdapter pagerAdapter;

    @BindView(R.id.main_view) View mainView;
    @BindView(R.id.btn_back) View btnBack;
    @BindView(R.id.tv_header) TextView tvHeader;
    @BindView(R.id.btn_share) View btnShare;
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.swipe_helper) View swipeHelper;
    @BindView(R.id.img_hand) View imgHand;


    private Tracker tracker;

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view named by logTag is sent on every resume, but only if a tracker was
        // obtained in onCreate.
        if (tracker != null) {
            Log.d(logTag, "Setting screen name");
            tracker.setScreenName(logTag);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blog);
        ButterKnife.bind(this);

        IntentBuilder.IntentData data = IntentBuilder.parseIntent(getIntent());

        if (data.blogs == null) {
            ToastMain.showToast("Blog data not passed");
            finish();
        }

        tracker = MainApplication.getInstance().getTracker();
        blogs = data.blogs;
        startIndex = data.startIndex;
        blogId = data.blogId;

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        pagerAdapter = new BlogsActivityPagerAdapter(getSupportFragmentManager(), blogs);
        pager.setAdapter(pagerAdapter);
        // The parsed position is already relative to the passed window. The offscreen limit of 1
        // keeps one page on each side alive.
        pager.setCurrentItem(data.position);
        pager.setOffscreenPageLimit(1);

        setupListeners();

        // A non-empty blog id wins over paging. Otherwise, starting on the last page fetches the
        // next ten at once: with 10 blogs, position 9 is greater than 8, and an empty list fetches
        // too.
        if (!TextUtils.isEmpty(blogId)) {
            hasSingleBlog = true;
            loadBlogById(blogId);
        } else if (data.position > blogs.size() - 2) {
            loadMoreBlogs(startIndex + blogs.size());
        }

        pageStartMillis = Calendar.getInstance().getTimeInMillis();
        // currentBlog is set only when position indexes the list. Its view-details event is logged
        // once here; later pages are reported from onPageSelected.
        if (data.position < blogs.size()) {
            currentBlog = blogs.get(data.position);
        }

        if (currentBlog != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("blogPath", currentBlog.getBlogSlug());
            FlurryObject.logEventMap(FlurryObject.EventTags.Blogs.viewDetails, properties);
        }
    }

    void setupListeners() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the last page triggers the next fetch; loadMoreBlogs drops the call if
                // a fetch is running or the end was reached.
                if (position > blogs.size() -2) {
                    loadMoreBlogs(startIndex + blogs.size());
                }

                skipAutoSwipe = false;
                UserSessionHandler.getInstance().updateBlogSwipeHelperTime();

                long curMillis = Calendar.getInstance().getTimeInMillis();
                // The read event is for the blog being left, and only if it stayed on screen more
                // than two seconds. timespent is in whole seconds by integer division, e.g. 4500
                // ms gives 4. The timer then restarts and currentBlog moves to the new page.
                if (currentBlog != null && curMillis - pageStartMillis > 2000) {
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("blogPath", currentBlog.getBlogSlug());
                    properties.put("timespent", (curMillis - pageStartMillis) / 1000);
                    FlurryObject.logEventMap(FlurryObject.EventTags.Blogs.read, properties);
                }
                pageStartMillis = curMillis;
                currentBlog = blogs.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 1200 ms after setup, the hint runs, unless the activity is finishing, the hint is
        // skipped, or there are fewer than two blogs to swipe between.
        swipeHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || skipAutoSwipe) {
                    return;
                }
                if (blogs == null || blogs.size() < 2) {
                    return;
                }

                long curTime = Calendar.getInstance().getTimeInMillis();
                long lastHelperTime = UserSessionHandler.getInstance().getBlogSwipeHelperTime();
                // The overlay is shown only if more than seven days have passed since the stored
                // helper time, which page changes and this runnable both refresh. The hand
                // animation starts either way.
                if (curTime - lastHelperTime > DateUtils.dayMillis * 7) {
                    swipeHelper.setVisibility(View.VISIBLE);
                }
                UserSessionHandler.getInstance().updateBlogSwipeHelperTime();
                animateSwipeHand(0, -400, 0);
            }
        }, 1200);

        swipeHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay hides it and puts the hand back at its resting offset.
                imgHand.setTranslationX(0);
                swipeHelper.setVisibility(View.GONE);
            }
        });


        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logg.logDebug(logTag, "share click");
                // An open dialog blocks a second one. The share targets the pager's current item
                // and is skipped while the list is empty or the item is out of range.
                if (shareDialog != null && shareDialog.isShowing()) {
                    return;
                }
                if (pager == null || blogs.size() == 0) {
                    return;
                }

                int position = pager.getCurrentItem();
                Logg.logDebug(logTag, "share position " + position);
                if (position >= blogs.size()) {
                    return;
                }

                shareDialog = buildShareDialog(blogs.get(position));
                shareDialog.show();
            }
        });
    }

    void animateSwipeHand(final float startPos, final float endPos, int delay) {
        // Ping-pongs the hand between the two offsets: each run animates start to end, then
        // reschedules itself with the ends swapped after duration + 200 ms, stopping only once the
        // activity is finishing. Example: 0 to -400 takes 1000 ms and the return from -400 takes
        // 2000 ms. setFillAfter holds the hand at each end.
        swipeHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                TranslateAnimation animation = new TranslateAnimation(startPos, endPos, 0, 0);
                int duration = 1000;
                if (startPos < 0) {
                    duration = 2000;
                }
                animation.setDuration(duration);
                animation.setFillAfter(true);
                imgHand.startAnimation(animation);
                animateSwipeHand(endPos, startPos, duration + 200);
            }
        }, delay);

    }

    private Dialog buildShareDialog(BlogObject blogObject) {
        // Both the share text and the subject come from the blog's webUrl, and the slug identifies
        // the shared object.
        TextHandler.Generator linkout = TextHandler.Blogs.createBlogLinkOnlyShare(blogObject.webUrl);
        TextHandler.Generator subject = TextHandler.Blogs.createBlogShare(blogObject.webUrl);

        return new ShareExternalDialogBuilder()
                .setTitle("Share this blog")
                .setIncludeValrenia(true)
                .setValreniaPosition(2)
                .setSeeMoreLimit(3)
                .setTextGenerator(linkout)
                .setSubjectGenerator(subject)
                .setFeature(FeatureId.BLOGS)
                .setObjectId(blogObject.getBlogSlug())
                .createDialog(this);
    }


    /*
     * API
     * ---------------
     */
    public void loadMoreBlogs(final int startIndex) {

        // Fetches ten blogs from the given server index and appends them. The parameter shadows
        // the startIndex field, and callers pass startIndex + blogs.size().
        if (hasSingleBlog) {
            return;
        }

        if (isFetching) {
            return;
        }

        if (allBlogsLoaded) {
            return;
        }

        isFetching = true;
        BlogsNetworkController.fetchBlogs(startIndex, 10, new BlogsNetworkController.BlogsCallback() {
            @Override
            public void onSuccess(ArrayList<BlogObject> blogList) {
                isFetching = false;
                blogs.addAll(blogList);
                // A short page marks the end of the sequence. onError clears isFetching, so the
                // next page selection retries.
                if (blogList.size() < 10) {
                    allBlogsLoaded = true;
                }
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                isFetching = false;
                ToastMain.showToast("Unable to fetch more blogs");
            }
        });
    }

    public void loadBlogById(String blogId) {
        // Shares isFetching with paging, so the call is dropped while a page fetch runs. On
        // success the list becomes just this blog, and allBlogsLoaded keeps paging off.
        if (isFetching) {
            return;
        }
        isFetching = true;

        BlogsNetworkController.fetchBlog(blogId, new BlogsNetworkController.BlogFetchCallback() {
            @Override
            public void onSuccess(BlogObject blog) {
                isFetching = false;
                blogs.clear();
                blogs.add(blog);
                currentBlog = blog;

                allBlogsLoaded = true;
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                isFetching = false;
                ToastMain.showToast("Unable to fetch more blogs");

            }
        });

    }
    /*
     * Base class
     * -----------------------------------
     */

    @Override
    public Context provideContext() {
        // The activity is its own context and has no default view or content node; analytics and
        // feature-time tracking are on.
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Boolean shouldTrackFeatureTime() {
        return true;
    }
}
