/*
 * Gives access to a referenced feed and a settable section name.
 */
package com.cyvotia.app708813.feed;

import com.cyvotia.app708813.feed.components.Feed;

public interface IFeedRef {
	public Feed getFeed();
	public String getSection();
	public void setSection(String section);
}
