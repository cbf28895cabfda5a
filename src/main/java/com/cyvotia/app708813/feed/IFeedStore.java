/*
 * Declares feed lookups by URL, either returning the feed directly or delivering it through a
 * callback, plus lookup of one entry inside a root feed and a cancelLast operation.
 */
package com.cyvotia.app708813.feed;

import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;

public interface IFeedStore {

	Feed getFeed(String strUrl);

	void getFeed(String strUrl, ICallback<Feed> callback);

	Feed getFeedShallow(String strUrl);

	Entity getFeedEntry(String strRootUrl, String strEntryUrl);

	void cancelLast();

}
