package com.cyvotia.app708813.feed;

import android.widget.AbsListView;

/**
 * Keeps a feed list from being redrawn while it scrolls: reloads are refused until the list comes
 * to rest, and a reload that came in meanwhile is applied then.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {
	private AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean idle = (scrollState == SCROLL_STATE_IDLE);
		// Reloads are allowed only at rest; touch scrolling or a fling blocks them.
		adapter.setCanReload(idle);
		if (idle && adapter.isPendingReload()) {
			// The pending flag is cleared before the redraw, so the deferred reload is applied
			// once.
			adapter.clearReloadPending();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
