package com.cyvotia.app708813.orm;

import com.cyvotia.app708813.feed.IFeedRef;
import com.cyvotia.app708813.feed.components.Feed;

/**
 * Feed reference used by the DB feed cache, pairing a feed with its section title.
 */
public class DBFeedRef implements IFeedRef {

    /**
     * Holds the section passed to setSection; getSection returns it.
     */
    private String title;
    private Feed feed;

    public Feed getFeed() {
        return this.feed;
    }

    public String getSection() {
        return this.title;
    }

    public final void setSection(String section) {
        this.title = section;
    }

    /**
     * Protected, so only this package or a subclass can attach the feed.
     */
    protected final void setFeed(Feed feed) {
        this.feed = feed;
    }
}
