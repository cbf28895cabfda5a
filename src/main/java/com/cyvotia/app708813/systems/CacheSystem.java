/*
 * Builds the image loading pipeline and keeps the image cache across lifecycles. doOnCreate wraps
 * an HTTP-client downloader and a URL downloader in a FallbackDownloader and passes it to an
 * ImageProvider, which the ImageCache uses. It then restores saved cache contents through an
 * AndroidCacheStore named image.cache, and doOnDestroy saves them back. Pause and resume pass
 * straight through to the cache.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

import com.cyvotia.app708813.cache.store.AndroidCacheStore;
import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.image.cache.ImageCache;
import com.cyvotia.app708813.image.cache.ImageCacheRef;
import com.cyvotia.app708813.image.cache.ImageCacheRefFactory;
import com.cyvotia.app708813.image.provider.ImageProvider;
import com.cyvotia.app708813.net.FallbackDownloader;
import com.cyvotia.app708813.net.HttpClientDownloader;
import com.cyvotia.app708813.net.IDownloader;
import com.cyvotia.app708813.net.URLDownloader;

public class CacheSystem extends BaseSystem {

	private IDownloader imageDownloader;
	private ImageProvider imageProvider;
	private ImageCache imageCache;
	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
		URLDownloader imageUrlDownloader = new URLDownloader(context);
		// The default limit is 5242880 bytes (5 MiB); the URL downloader copies the HTTP
		// downloader's value, so both share one limit.
		imageHttpDownloader.setMaxDataSizeBytes(
				SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5242880));
		imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());
		imageDownloader = new FallbackDownloader(imageHttpDownloader,imageUrlDownloader);
		imageDownloader.init(context);
		imageProvider = new ImageProvider(imageDownloader);
		imageCache = new ImageCache(context);
		imageCache.setImageProvider(imageProvider);
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
		imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
		// The cache is fully configured and initialized before restore loads saved state into it.
		imageCache.init(context);
		imageStore = new AndroidCacheStore<String,ImageCacheRef,ImageCache>("image.cache");
		restore(context);
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		save(context);
	}
	
	@Override
	public void onPause(Context context) throws Exception {
		// imageCache is null until doOnCreate runs, so a pause before creation is skipped.
		if(imageCache!=null) {
			imageCache.pause();
		}
		super.onPause(context);
	}
	
	@Override
	public void onResume(Context context) throws Exception {
		if(imageCache!=null) {
			imageCache.resume();
		}
		super.onResume(context);
	}
	
	public ImageCache getImageCache() {
		return imageCache;
	}
	
	/**
	 * Requires doOnCreate to have run, since imageStore and imageCache are set there.
	 */
	public void save(Context context) throws Exception {
		imageStore.save(context, imageCache);
	}
	
	public void restore(Context context) throws Exception {
		imageStore.restore(context, imageCache);
	}
	
	/**
	 * Neither lifecycle hook in this class calls this method. When called directly, it releases
	 * the cache and the provider, with null checks for a system that was never created.
	 */
	public void destroy(Context context) throws Exception {
		if(imageCache!=null) {
			imageCache.destroy(context);
		}
		if(imageProvider!=null) {
			imageProvider.destroy(context);
		}
	}
}
