/*
 * Fans out list scroll callbacks, so one AbsListView can serve several observers. Each listener
 * passed to addListener receives every scroll-state change and every scroll-position event, in the
 * order the listeners were added.
 */
package com.valrenia.core.modules.family.Activities.vaccinationscreen;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class MultiScrollListener implements AbsListView.OnScrollListener {
	List<AbsListView.OnScrollListener> listeners = new ArrayList<>();
	
	/**
	 * A listener added twice is called twice per event.
	 */
	public void addListener(AbsListView.OnScrollListener listener){
		listeners.add(listener);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (AbsListView.OnScrollListener listener : listeners) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (AbsListView.OnScrollListener listener : listeners) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
