/*
 * Refreshes the feed adapter when a message arrives, or defers the refresh while the adapter
 * reports it cannot reload.
 */
package com.cyvotia.app708813.feed.handler;

import android.os.Message;

import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.feed.AbstractFeedAdapter;
import com.cyvotia.app708813.message.IMessageHandler;

/**
 * Custom handler for refreshing views
 */
public class FeedListRefreshHandler implements IMessageHandler {
    private AbstractFeedAdapter<?> adapter;

    public FeedListRefreshHandler(AbstractFeedAdapter<?> feedAdapter) {
        this.adapter = feedAdapter;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        if (adapter.isCanReload()) {
            adapter.notifyDataSetChanged();
        }
        else {
            // Leaves the refresh to the adapter, which records that one is pending instead of
            // notifying now.
            adapter.markReloadPending();
        }
    }
}
