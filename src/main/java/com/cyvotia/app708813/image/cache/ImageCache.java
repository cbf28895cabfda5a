/*
 * Caches ImageCacheRef entries by string key on top of AsyncTTLCache, taking its limits from
 * SystemConfig with built-in defaults. The constructor sets the entry counts. init must run
 * afterwards to set the TTL, the byte limit and the reap cycle. Both put overloads give each entry
 * a reference back to this cache, so the entry can reach the image provider when it loads.
 */
package com.cyvotia.app708813.image.cache;

import android.content.Context;

import com.cyvotia.app708813.cache.async.AsyncTTLCache;
import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.image.provider.ImageProvider;
import com.cyvotia.app708813.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef>{
	private ImageProvider imageProvider;

	public ImageCache(Context context){
		// Starts at an initial capacity of 1 and allows at most 200 entries unless the
		// configuration overrides these.
		super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1),
				SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
	}

	@Override
	public final void init(Context context){
		super.init(context);
		this.setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000));
		// Uses a different config key depending on whether external storage is present, but both
		// default to 5*1024*1024 = 5,242,880 bytes.
		if(StorageUtils.isExternalStorageAvailable()){
			this.setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5*1024*1024));
		}else{
			this.setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5*1024*1024));
		}
		this.setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000));
	}

	public final ImageProvider getImageProvider() {
		return imageProvider;
	}

	public final void setImageProvider(ImageProvider imageProvider) {
		this.imageProvider = imageProvider;
	}

	@Override
	public boolean put(String strKey, ImageCacheRef object) {
		// Set before storing so a later provider load through this entry finds getImageProvider on
		// this cache.
		object.setCache(this);
		return super.put(strKey, object);
	}

	@Override
	public boolean put(String strKey, ImageCacheRef object, long ttl) {
		object.setCache(this);
		return super.put(strKey, object, ttl);
	}
}
