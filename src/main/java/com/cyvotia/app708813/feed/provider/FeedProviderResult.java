/*
 * Holds a parsed Feed; getData returns null until setData runs, as in FeedProvider.loadFromStream.
 */
package com.cyvotia.app708813.feed.provider;

import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {
    private Feed feed;

    @Override
    public Feed getData() {
        return feed;
    }

    public void setData(Feed feed) {
        this.feed = feed;
    }
}
