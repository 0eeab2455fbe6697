/*
 * Owns the view inflated for the emoticon popup and the pager inside it, showing either sticker
 * pages or emoji pages with a tab strip. The mode starts as EMOJI, so the constructor builds the
 * emoji pager. setMode rebuilds the pager only when the mode actually changes.
 */
package com.valrenia.core.activities.chatscreen.eachchat.stickers;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatUIHandler;

public class KeyboardMainView {
	
	enum KeyboardMode {
		STICKERS,EMOJI
	}

	private final EachChatUIHandler uiHandler;

	private KeyboardMode mode = KeyboardMode.EMOJI;
	private ViewPager viewPager;
	private final View rootView;
	private final EachChatActivity activity;
	PagerAdapter pagerAdapter;
	
	
	public KeyboardMainView(EachChatActivity activity , EachChatUIHandler uiHandler)
	{
		this.activity = activity;
		this.uiHandler = uiHandler;
		rootView = activity.getLayoutInflater().inflate(R.layout.emoticons_popup, null);
		setupPager();
	}
	
	private void setupPager()
	{
		viewPager = (ViewPager) rootView.findViewById(R.id.keyboardPager);
		
		switch(mode)
		{
			case STICKERS:
				showStickersPager();
				break;
			case EMOJI:
				showEmojisPager();
				break;
		}
	}

	/**
	 * Returns early for the current mode, so the pager and its page position are kept.
	 */
	public void setMode(KeyboardMode mode) {
		
		if (this.mode == mode)
			return;
		
		this.mode = mode;
		
		switch(this.mode)
		{
			case STICKERS:
				showStickersPager();
				break;
			case EMOJI:
				showEmojisPager();
				break;
		}
	}
	
	private void showStickersPager() {

		// Each switch creates a fresh adapter and binds the tab strip to the pager again, so page
		// positions start over. Up to three pages on each side of the current one stay alive.
		viewPager.setOffscreenPageLimit(3);
		pagerAdapter = new StickersPagerAdapter(activity,uiHandler);
		viewPager.setAdapter(pagerAdapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
	}
	
	private void showEmojisPager() {

		viewPager.setOffscreenPageLimit(3);
		pagerAdapter = new EmojisPagerAdapter(activity,uiHandler);
		viewPager.setAdapter(pagerAdapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
	}
	
	public KeyboardMode getMode()
	{
		return mode;
	}

	public View getRootView() {
		return rootView;
	}

	public void refresh() {
		// The current page is read before the rebuild and restored afterward without animation.
		int current = viewPager.getCurrentItem();
		pagerAdapter.notifyDataSetChanged();
		// Setting the same adapter again rebuilds the pages; the tab strip is not bound again, since
		// it already follows this adapter and would register its observer twice.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(current, false);
	}

}
