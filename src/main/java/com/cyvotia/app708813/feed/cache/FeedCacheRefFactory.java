/*
 * Creates a CacheFeedRef for a cache key, using the key as the ref's URL and linking the ref to
 * the given FeedCache so that its loads can reach the provider.
 */
package com.cyvotia.app708813.feed.cache;

import com.cyvotia.app708813.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {
	private FeedCache feedCache;
	
	public FeedCacheRefFactory(FeedCache feedCache) {
		this.feedCache = feedCache;
	}
	
	@Override
	public CacheFeedRef create(String key) {
		CacheFeedRef ref = new CacheFeedRef();
		
		ref.setUrl(key);
		ref.setCache(feedCache);
		
		return ref;
	}
}
