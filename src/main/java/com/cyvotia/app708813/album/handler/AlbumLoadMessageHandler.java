/*
 * Reacts to an image-loaded message by fetching the image for its URL from the shared image cache,
 * then flipping to the image page with its caption or, when no usable bitmap exists, to the error
 * page; dispose later frees the kept bitmap.
 */
package com.cyvotia.app708813.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.image.cache.ImageCacheRef;
import com.cyvotia.app708813.message.IMessageHandler;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {

	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String url;
	private String caption;
	/**
	 * Child indices passed to setDisplayedChild on the flipper.
	 */
	private static final int VIEW_IMAGE = 1;
	private static final int VIEW_ERROR = 2;
	/**
	 * This handler's own image, so dispose recycles no bitmap that another screen shows.
	 */
	private SafeBitmapDrawable image;
	
	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}
	
	/**
	 * Shows the loaded image, or the error view if no valid image is available
	 */
	public void handleMessage(BaseActivity activity, Message message) {
		int destination;
		LogSystem.getLogger().info("Image [" + url + "] loaded");

		ImageCacheRef imageCacheRef = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		if (imageCacheRef != null) {
			image = imageCacheRef.getImage(activity);
		}
		
		// A recycled bitmap cannot be drawn, so it counts as missing just like a cache miss.
		if (image == null || image.isRecycled()) {
			LogSystem.getLogger().error("No valid reference for image [" + url + "]");
			destination = VIEW_ERROR;
		} else {
			imageView.setImageDrawable(image);
			// The caption view is optional; with null, only the image is shown.
			if (captionView != null) {
				captionView.setText(caption);
			}
			destination = VIEW_IMAGE;
		}
		flipper.setDisplayedChild(destination);
	}
	
	/**
	 * Call only after the image view stops showing this drawable, since a recycled bitmap can no
	 * longer be drawn.
	 */
	public void dispose() {
		if (image != null) {
			//Release the bitmap memory
			image.getBitmap().recycle();
			System.gc();
		}
	}
}
