/*
 * Builds the feed pipeline: an HTTP-client downloader and a URL downloader wrapped in a
 * FallbackDownloader, a FeedUrlProvider that reads through CyvoTiaFeedReader over that downloader,
 * and a database-backed feed store. doOnDestroy releases only the downloader.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.feed.IFeedStore;
import com.cyvotia.app708813.feed.provider.FeedUrlProvider;
import com.cyvotia.app708813.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app708813.net.FallbackDownloader;
import com.cyvotia.app708813.net.HttpClientDownloader;
import com.cyvotia.app708813.net.IDownloader;
import com.cyvotia.app708813.net.URLDownloader;
import com.cyvotia.app708813.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {

	private FeedUrlProvider provider;
	private IFeedStore feedStore;
	private IDownloader feedDownloader;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		
		HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
		URLDownloader feedUrlDownloader = new URLDownloader(context);
		// The default cap is 5242880 bytes (5 MiB), mirrored onto the URL downloader so both share
		// one limit.
		feedHttpDownloader.setMaxDataSizeBytes(
				SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5242880));
		feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
		feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
		feedDownloader.init(context);
		
		provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);
		feedStore = new DBFeedStore(context);
		
		return true;
	}
	
	/**
	 * The caller chooses the store type; a mismatch with the stored object surfaces as
	 * ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <S extends IFeedStore> S getFeedStore() {
		return (S) feedStore;
	}
	
	/**
	 * Replaces the DBFeedStore built in doOnCreate; an onCreate after a destroy builds a new one
	 * and overwrites it.
	 */
	public void setFeedStore(IFeedStore feedStore) {
		this.feedStore = feedStore;
	}
	
	public final IDownloader getFeedDownloader() {
		return feedDownloader;
	}
	
	public final FeedUrlProvider getProvider() {
		return provider;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if(feedDownloader!=null) {
			feedDownloader.destroy(context);
		}
		super.doOnDestroy(context);
	}

}
