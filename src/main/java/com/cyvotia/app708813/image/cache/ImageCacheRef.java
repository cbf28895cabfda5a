/*
 * Holds one cached image as a thumbnail bitmap in memory, with the full image and the thumbnail
 * kept as PNG files. The thumbnail file's path is the entry's file path plus "_thumb". Both load
 * paths decode or fetch the full bitmap, build or read the thumbnail, write any missing files,
 * then recycle the full bitmap so that only the thumbnail stays resident. getImage decodes the
 * full image again from disk on each call. onRemove frees the thumbnail and can delete its file.
 */
package com.cyvotia.app708813.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.cache.remote.RemoteCachePersistable;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.image.provider.ImageProviderResult;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.ui.SafeBitmapDrawable;
import com.cyvotia.app708813.util.ImageUtils;
import com.cyvotia.app708813.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable{
	
	private ImageCache cache;
	private Bitmap thumbnail;
	private SafeBitmapDrawable thumbnailDrawable;
	private int thumbnailWidth = 100;
	private int thumbnailHeight = 100;
	private Vector2D originalDimensions;
	
	/**
	 * Returns null when the image file is missing or cannot be decoded.
	 */
	public final SafeBitmapDrawable getImage(Context context){
		Bitmap b = loadImage(context);
		SafeBitmapDrawable toReturn = null;
		if(b != null){
			toReturn = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), b);
		}
		return toReturn;
	}
	
	public final SafeBitmapDrawable getThumbnail(){
		// Made anew once a reload has replaced the thumbnail.
		if(thumbnailDrawable == null || thumbnailDrawable.getBitmap() != thumbnail){
			if(thumbnail != null){
				thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
			}
		}
		return thumbnailDrawable;
	}
	
	/**
	 * IOException and OutOfMemoryError are passed to ErrorHandler and give null; a successful
	 * decode also updates originalDimensions.
	 */
	private final Bitmap loadImage(Context context) {
		File file = getFile(context);
		Bitmap b = null;
		if(file.exists()){
			try {
				LogSystem.getLogger().info("Loading image from disk");
				b = ImageUtils.load(file);
				setOriginalDimensions(b);
			} catch (IOException e) {
				ErrorHandler.handleException(e);
			} catch(OutOfMemoryError e){
				ErrorHandler.handleException(e);
			}
		}
		return b;
	}
	
	@Override
	public synchronized boolean save(Context context) throws Exception{
		return saveThumbnail(context);
	}
	
	public File getThumbnailFile(Context context){
		return new File(getFile(context).getAbsolutePath() + "_thumb");
	}
	
	/**
	 * Returns false when there is no thumbnail, and true without rewriting when the thumbnail file
	 * already exists. PNG is lossless, so the quality argument of 90 has no effect.
	 */
	private boolean saveThumbnail(Context context) throws IOException{
		boolean toReturn = true;
		OutputStream stream = null;
		if(thumbnail != null){
			File file = getThumbnailFile(context);
			if(!file.exists()){
				try{
					if(thumbnail != null){
						stream = new FileOutputStream(file);
						thumbnail.compress(Bitmap.CompressFormat.PNG, 90, stream);
					}else{
						LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
						toReturn = false;
					}
				}finally{
					if(stream != null){
						stream.close();
					}
				}
			}
		}else{
			toReturn = false;
		}
		
		return toReturn;
	}
	
	/**
	 * An existing file counts as success and is not overwritten; a null bitmap gives false.
	 */
	private boolean saveImage(Context context, Bitmap bitmap) throws IOException {
		boolean toReturn = false;
		File file = getFile(context);
		if (!file.exists()) {
			if(bitmap != null){
				OutputStream stream = null;
				try {
					stream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
					toReturn = true;
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			}
		} else {
			toReturn = true;
		}
		return toReturn;
	}
	
	@Override
	public boolean isDataLoaded(Context context){
		// Only the thumbnail counts as loaded data, because the full bitmap is never kept.
		return thumbnail != null && !thumbnail.isRecycled();
	}

	@Override
	public synchronized boolean onRemove(Context context, boolean source){
		if(thumbnail != null){
			thumbnail.recycle();
			thumbnail = null;
		}
		thumbnailDrawable = null;
		// The thumbnail file is deleted only when source is true; otherwise it stays on disk for a
		// later local load.
		if(source){
			File file = getThumbnailFile(context);
			if(file.exists()){
				file.delete();
			}
		}
		return super.onRemove(context, source);
	}
	
	/**
	 * The full image is decoded even when a thumbnail file exists, which refreshes
	 * originalDimensions. The result is not-found only when there is neither a thumbnail file nor
	 * a decodable image file.
	 */
	@Override
	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback){
		// callback result codes
		int toReturn = Result.RESULT_SUCCESS_FILE;
		File thumbnailFile = getThumbnailFile(context);
		try{
			Bitmap b = loadImage(context);
			try{
				if(thumbnailFile.exists()){
					thumbnail = ImageUtils.load(thumbnailFile);
				}else{
					if(b != null){
						thumbnail = ImageUtils.getAsThumbnail(b, getThumbnailWidth(), getThumbnailHeight());
						saveThumbnail(context);
					}else{
						toReturn = Result.RESULT_FAIL_NOT_FOUND;
					}
				}
			}finally{
				// Recycled in every case, including after the thumbnail has been made from it.
				if(b != null){
					b.recycle();
				}
			}
		} catch (IOException e) {
			// Covers failures from reading the thumbnail file and from saveThumbnail.
			toReturn = Result.RESULT_FAIL_IO_ERROR;
			ErrorHandler.handleException(e);
		}catch(OutOfMemoryError e){
			toReturn = Result.RESULT_FAIL_OUT_OF_MEMORY;
			ErrorHandler.handleException(e);
		}
		return toReturn;
	}

	@Override
	protected <T> int loadFromProvider(Context context, ICallback<T> callback){
		// result code used when no image provider is set
		int toReturn = Result.RESULT_FAIL_NO_PROVIDER;
		if(cache.getImageProvider() != null){
			LogSystem.getLogger().info("Loading image from provider");
			ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);
			toReturn = result.getResult();
			
			if(result.getData() != null){
				Bitmap b = null;
				try{
					b = result.getData();
					if(b != null){
						setOriginalDimensions(b);
						try {
							saveImage(context, b);
							thumbnail = ImageUtils.getAsThumbnail(b, getThumbnailWidth(), getThumbnailHeight());
							saveThumbnail(context);
						} catch (IOException e) {
							toReturn = Result.RESULT_FAIL_IO_ERROR;
							ErrorHandler.handleException(e);
						}
					}
				}finally{
					// The provider's bitmap is recycled here, so it must not be used once this
					// returns.
					if(b != null){
						b.recycle();
					}
				}
			}
		}
		return toReturn;
	}
	
	public final ImageCache getCache() {
		return cache;
	}

	protected final void setCache(ImageCache cache) {
		this.cache = cache;
	}

	public int getThumbnailWidth() {
		return thumbnailWidth;
	}

	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	/**
	 * Never returns null; a fresh Vector2D is returned until an image has been decoded.
	 */
	public final Vector2D getOriginalDimensions() {
		if(originalDimensions == null){
			originalDimensions = new Vector2D();
		}
		return originalDimensions;
	}
	
	private final void setOriginalDimensions(Bitmap b) {
		if(b != null){
			if(originalDimensions == null){
				originalDimensions = new Vector2D();
			}
			originalDimensions.x = b.getWidth();
			originalDimensions.y = b.getHeight();
		}
	}
}
