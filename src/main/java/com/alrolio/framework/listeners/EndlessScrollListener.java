package com.alrolio.framework.listeners;

import android.widget.AbsListView;

/**
 * Asks for the next page once each time the end of the list comes within visibleThreshold items,
 * provided the list has grown since the last request.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotalItemCount = 0;

	public EndlessScrollListener() {
	}

	public EndlessScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > previousTotalItemCount
				&& firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
			previousTotalItemCount = totalItemCount;
			onLoadMore(++currentPage, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public abstract void onLoadMore(int page, int totalItemsCount);
}
