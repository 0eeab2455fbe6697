/*
 * Turns each sticker collection from the shared StickersDataHandler into one ViewPager page
 * holding a grid of stickers, and into one tab for PagerSlidingTabStrip. Page count, page content
 * and tab icons all index the same collection list by position. Each page is built by
 * StickersGridAdapter over one collection. Each tab carries an active and an inactive icon.
 * tabSelected and tabUnselected switch between the two icons through the ViewHolder stored in the
 * tab's tag.
 */
package com.valrenia.core.activities.chatscreen.eachchat.stickers;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatUIHandler;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.StickersDataHandler;

public class StickersPagerAdapter extends PagerAdapter
        implements PagerSlidingTabStrip.CustomTabProvider {

    /**
     * Singleton whose collection list drives getCount, each page's grid and each tab's icons, so
     * all three must stay in step with it.
     */
    private final StickersDataHandler dataHandler;

    /**
     * Shared by both icon loads in each tab. Icons are cached in memory and on disk, and
     * sticker_default shows while loading, for an empty URI and on failure.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .showImageOnLoading(R.drawable.sticker_default)
            .showImageForEmptyUri(R.drawable.sticker_default)
            .showImageOnFail(R.drawable.sticker_default)
            .build();
    EachChatActivity activity;

    private final EachChatUIHandler uiHandler;

    public StickersPagerAdapter(EachChatActivity activity, EachChatUIHandler uiHandler) {
        this.activity = activity;
        this.uiHandler = uiHandler;
        this.dataHandler = StickersDataHandler.getInstance();
    }

    @Override
    public int getCount() {
        return dataHandler.getStickersCollections().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: position 0 gives "OBJECT 1".
        return "OBJECT " + (position + 1);
    }

    /**
     * Inflates with a null parent and then adds the page to the pager itself. The returned view is
     * the key object that isViewFromObject compares and destroyItem removes.
     */
    public View createPage(final View container, final int position) {
        // Inflate a new layout from our resources
        View view = activity.getLayoutInflater().inflate(R.layout.keyboard_stickers_slide_page,
                null);

        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        // Each page gets its own grid adapter over the collection at this position, sharing this
        // adapter's data handler and UI handler.
        gridview.setAdapter(new StickersGridAdapter(this.activity,
                dataHandler, dataHandler.getStickersCollections().get(position), uiHandler));

        ((ViewPager) container).addView(view);

        return view;
    }


    @Override
    public Object instantiateItem(View container, int position) {
        // The container must be a ViewPager, because createPage casts it to add the page.
        return createPage(container, position);
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        // The object is the page view returned by createPage, so removing it undoes that addView.
        ViewPager vp = (ViewPager) container;
        vp.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity is enough because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, final int position) {
        /** Inflate xml resource layout */
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.pager_title_image, null);
        // Both URLs come from the same collection and are resolved to the s100 size before
        // loading.
        String icon = dataHandler.getStickersCollections().get(position).getIconUrl();
        String icon_inactive = dataHandler.getStickersCollections().get(position).getIconInactiveUrl();

        ImageView activeIcon = (ImageView) v.findViewById(R.id.iv_icon);
        ImageView inactiveIcon = (ImageView) v.findViewById(R.id.iv_icon_inactive);
        // Keeping both image views in the tag lets tabSelected and tabUnselected reach them
        // without another lookup.
        ViewHolder holder = new ViewHolder();
        holder.activeIcon = activeIcon;
        holder.inactiveIcon = inactiveIcon;
        v.setTag(holder);
        MImageLoader.getInstance().displayImage
                (ImageController.getImageUrl(icon, ImageController.Size.s100),
                        activeIcon, displayOptions);
        MImageLoader.getInstance().displayImage
                (ImageController.getImageUrl(icon_inactive, ImageController.Size.s100),
                        inactiveIcon, displayOptions);

        return v;
    }

    @Override
    public void tabSelected(View tab) {
        // Only views from getCustomTabView carry a ViewHolder tag, so any other view here fails
        // the cast.
        ViewHolder vh = (ViewHolder) tab.getTag();
        // GONE rather than INVISIBLE, so only one icon takes up space at a time.
        vh.activeIcon.setVisibility(View.VISIBLE);
        vh.inactiveIcon.setVisibility(View.GONE);
    }

    @Override
    public void tabUnselected(View tab) {
        ViewHolder vh = (ViewHolder) tab.getTag();
        vh.activeIcon.setVisibility(View.GONE);
        vh.inactiveIcon.setVisibility(View.VISIBLE);

    }

    class ViewHolder {
        ImageView activeIcon;
        ImageView inactiveIcon;
    }
}
