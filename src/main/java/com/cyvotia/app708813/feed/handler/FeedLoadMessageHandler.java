/*
 * Handles a successful load by reading the url and view ids from the message, restoring the
 * refresh control, and fetching the loaded Feed from the feed store by url. When the feed is
 * found, its entries go into the adapter, which is reset, notified and attached to the list view
 * before viewId is shown. When it is absent, the error view is shown instead. A new scroll
 * listener bound to the adapter replaces the list view's listener on every message.
 */
package com.cyvotia.app708813.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.feed.AbstractFeedAdapter;
import com.cyvotia.app708813.feed.FeedListScrollListener;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.message.IMessageHandler;
import com.cyvotia.app708813.systems.LogSystem;

import java.util.List;

/**
 * Handles the loading of the feed in the event of a successful feed load result.
 */
public class FeedLoadMessageHandler implements IMessageHandler {
    private AbstractFeedAdapter<?> feedAdapter;
    private FeedListScrollListener listener;
    /**
     * View shown after a load; a negative value suppresses every showView call in handleMessage,
     * including the error view.
     */
    private int viewId;

    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> adapter, int viewId) {
        this.feedAdapter = adapter;
        this.viewId = viewId;
    }

    @Override
	public void handleMessage(BaseActivity activity, Message message) {
        Bundle data = message.getData();

        String url = data.getString("url");
        int listViewId = data.getInt("view");
        int sectionViewId = data.getInt("section_view");

        LogSystem.getLogger().info("Feed [" + url + "] loaded");

        AbsListView view = (AbsListView) activity.findViewById(listViewId);

        View sectionView = activity.findViewById(sectionViewId);
        // Both slider controls are looked up inside the section view and may be absent, which is
        // why each one is checked for null.
        View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
        if (imgRefresh != null) {
            imgRefresh.setVisibility(View.VISIBLE);
        }

        View sliderProgress = sectionView.findViewById(R.id.slider_progress);
        if (sliderProgress != null) {
            sliderProgress.setVisibility(View.GONE);
        }

        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);
        listener = new FeedListScrollListener(feedAdapter);
        view.setOnScrollListener(listener);

        if (feed != null) {
            feedAdapter.setFeed(feed);
            feedAdapter.setUrl(url);
            List<Entity> entries = feed.getEntries();
            // An empty or null list is only logged; it is still passed to the adapter.
            if (entries == null || entries.size() == 0) {
                LogSystem.getLogger().warn("No entries for feed [" + url + "]");
            }

            feedAdapter.setEntries(entries);

            //-- perform any necessary data population to prepopulate the adapter
            feedAdapter.reset();

            //-- notify data set has changed
            feedAdapter.notifyDataSetChanged();

            //-- set the adapter on the list view
            view.setAdapter(feedAdapter);

            //-- show list view
            if (viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(viewId);
            }
        }
        else {
            LogSystem.getLogger().error("No reference for feed [" + url + "]");
            
            //-- show the error view
            if (viewId >= 0) {
                // Called without a view id or section, unlike the showView calls in the error
                // handlers.
                SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
            }
        }
	}
}
