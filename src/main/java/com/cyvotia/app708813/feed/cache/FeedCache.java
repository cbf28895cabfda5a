/*
 * Caches feeds by URL in an asynchronous TTL cache whose entries are CacheFeedRef objects, and
 * serves them through the IFeedStore lookups. The direct lookups return whatever the cache yields
 * for the URL. The callback form wraps the caller's Feed callback and unwraps each completed ref
 * into its feed. Every put links the ref back to this cache, which is how a ref reaches the
 * FeedCacheProvider set through setFeedProvider when it loads. Entry counts, byte limits, TTL and
 * reap cycle all come from SystemConfig properties.
 */
package com.cyvotia.app708813.feed.cache;

import android.content.Context;

import com.cyvotia.app708813.cache.async.AsyncTTLCache;
import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.IFeedStore;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.feed.provider.FeedCacheProvider;
import com.cyvotia.app708813.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {
	private FeedCacheProvider feedProvider;  
	
	public FeedCache(Context context) {
		// When the properties are missing, the initial capacity defaults to 1 and the maximum to
		// 200 entries.
		super(context, SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1), 
					   SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
	}
	
	public final FeedCacheProvider getFeedProvider() {
		return feedProvider;
	}

	public final void setFeedProvider(FeedCacheProvider feedProvider) {
		this.feedProvider = feedProvider;
	}
	
	public Feed getFeed(String strUrl) {
		CacheFeedRef feedRef = super.get(strUrl);
		
		return feedRef != null ? feedRef.getFeed() : null;
	}
	
	public Feed getFeedShallow(String strUrl) {
		// The shallow lookup takes exactly the same path as getFeed here.
		return getFeed(strUrl);
	}
	
	public Entity getFeedEntry(String strRootUrl, String strEntryUrl) {
		Feed feed = getFeed(strRootUrl);
		
		// Entries are searched only inside the root feed; if the root feed is absent, the result
		// is null and no search happens.
		return feed != null ? feed.findByUrl(strEntryUrl) : null;
	}

	@Override
	public void getFeed(String strUrl, final ICallback<Feed> callback) {
		super.get(strUrl, new ICallback<CacheFeedRef>() {

			@Override
			public void onMessage(String message) {
				callback.onMessage(message);
			}

			@Override
			public void onError(Exception e, Integer result) {
				callback.onError(e, result);
			}

			@Override
			public void onCompleteUI(CacheFeedRef object, Integer result) {
				callback.onCompleteUI(object.getFeed(), result);
			}

			@Override
			public void onCompleteImmediate(CacheFeedRef object, Integer result) {
				callback.onCompleteImmediate(object.getFeed(), result);
			}
		});
	}

	@Override
	public void init(Context context) {
		super.init(context);

		setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1));
		
		// External storage and internal storage have separate byte limits, both defaulting to 5 MB.
		if (StorageUtils.isExternalStorageAvailable()) {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5L * 1024 * 1024));
		} else {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5L * 1024 * 1024));
		}
		setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1));
	}
	
	@Override
	public boolean put(String strKey, CacheFeedRef object) {
		// Setting the back-reference before storing lets the ref's load methods reach the
		// provider.
		object.setCache(this);
		
		return super.put(strKey, object);
	}

	@Override
	public boolean put(String strKey, CacheFeedRef object, long ttlMs) {
		object.setCache(this);
		
		return super.put(strKey, object, ttlMs);
	}

	@Override
	protected boolean ignoreLastResult() {
		return true;
	}



}
