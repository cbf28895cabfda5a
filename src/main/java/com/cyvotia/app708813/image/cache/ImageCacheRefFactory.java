/*
 * Creates cache entries for a URL key with the configured thumbnail size (100 by 100 by default),
 * already linked to the given ImageCache so they can load from its provider.
 */
package com.cyvotia.app708813.image.cache;

import com.cyvotia.app708813.cache.ICacheableFactory;
import com.cyvotia.app708813.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef>{

	private ImageCache imageCache;
	
	public ImageCacheRefFactory(ImageCache cache){
		imageCache = cache;
	}
	
	public ImageCacheRef create(String strKey) {
		ImageCacheRef imageCacheRef = new ImageCacheRef();
		imageCacheRef.setUrl(strKey);
		imageCacheRef.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
		imageCacheRef.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
		imageCacheRef.setCache(imageCache);
		return imageCacheRef;
	}

}
