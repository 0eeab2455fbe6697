/*
 * Supplies the emoji panel's pages and tab icons from the shared stickers data handler. Each page
 * is a grid of one emoji collection, and each tab shows that collection's active and inactive
 * icons. The pager calls instantiateItem and destroyItem to add and remove page views. The tab
 * strip builds its tabs through getCustomTabView and flips their icons through tabSelected and
 * tabUnselected. Page positions and tab positions index the same collection list, so they stay in
 * step.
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
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatUIHandler;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.StickersDataHandler;

public class EmojisPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider{
	
	private final EachChatUIHandler uiHandler;

		EachChatActivity activity;
	    private final StickersDataHandler stickersHandler;

	    DisplayImageOptions imageOptions = MainApplication.getDefaultImageOptions()
				.showImageOnLoading(R.drawable.sticker_default)
				.showImageForEmptyUri(R.drawable.sticker_default)
				.showImageOnFail(R.drawable.sticker_default)
				.build();

	    public EmojisPagerAdapter(EachChatActivity activity, EachChatUIHandler uiHandler ) {
	    this.activity = activity;
		this.uiHandler = uiHandler;
		this.stickersHandler = StickersDataHandler.getInstance();
	    }

	    @Override
	    public int getCount() {
	        // Read from the singleton on every call rather than cached here.
	        return stickersHandler.getEmojiCollections().size();
	    }
	    
	    @Override
	    public Object instantiateItem(View pager, int position) {
	        return createPage(pager, position);
	    }
	    
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view itself as the key object, so an
            // identity comparison is enough.
            return view == object;
        }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        return "OBJECT " + (position + 1);
	    }

	    /**
	     * The page is added to the pager here and the same view is returned. This is what lets
	     * isViewFromObject and destroyItem treat the returned object as the view.
	     */
	    public View createPage(View pager, int position) {

	        View root = activity.getLayoutInflater().inflate(R.layout.keyboard_emoji_slide_page, null);
	        GridView gridView = (GridView) root.findViewById(R.id.gridview);

	        EmojisGridAdapter adapter = new EmojisGridAdapter(activity,stickersHandler,stickersHandler.getEmojiCollections().get(position),uiHandler);
	        gridView.setAdapter(adapter);

	        ((ViewPager) pager).addView(root);
	        return root;
	    }
	    
	    @Override
	    public void destroyItem(View pager, int position, Object view) {

	        ((ViewPager) pager).removeView((View) view);

	    }



	    class ViewHolder {
	        ImageView activeIcon;
	        ImageView inactiveIcon;
	    }

	    @Override
	    public View getCustomTabView(ViewGroup parent, int position) {

	        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

	        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.pager_title_image, null);

	        String activeIconUrl = stickersHandler.getEmojiCollections().get(position).getIconUrl();
	        String inactiveIconUrl = stickersHandler.getEmojiCollections().get(position).getIconInactiveUrl();
	        
	        ImageView activeIconImageView = (ImageView) layout.findViewById(R.id.iv_icon);
	        ImageView inactiveIconImageView = (ImageView) layout.findViewById(R.id.iv_icon_inactive);
	        // The two image views are kept in the tab's tag so tabSelected and tabUnselected can
	        // reach them. Those methods cast the tag, so they only work on tab views made here.
	        ViewHolder vh = new ViewHolder();
	        vh.activeIcon = activeIconImageView;
	        vh.inactiveIcon = inactiveIconImageView;
	        layout.setTag(vh);

	        
	        
	        // Both icons load at once, with the sticker placeholder shown while loading, for an
	        // empty URL or on failure. Visibility alone decides which icon is seen.
	        MImageLoader.getInstance().displayImage(activeIconUrl, activeIconImageView,imageOptions);
	        MImageLoader.getInstance().displayImage(inactiveIconUrl, inactiveIconImageView,imageOptions);
	        return layout;
	    }

	    @Override
	    public void tabSelected(View view) {
	    			// A selected tab shows its active icon and removes the inactive one from
	    			// layout; tabUnselected does the reverse.
	    			ViewHolder vh = (ViewHolder)view.getTag();
	                vh.activeIcon.setVisibility(View.VISIBLE);
	                vh.inactiveIcon.setVisibility(View.GONE);
	    }

	    @Override
	    public void tabUnselected(View view) {
	    		ViewHolder vh = (ViewHolder)view.getTag();
	            vh.activeIcon.setVisibility(View.GONE);
                vh.inactiveIcon.setVisibility(View.VISIBLE);
	    }

}
