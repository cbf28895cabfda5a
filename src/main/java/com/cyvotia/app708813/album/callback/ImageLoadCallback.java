/*
 * Load callback that posts message code 10002 to the source activity's message handler when an
 * image load finishes, leaves the UI step empty and passes errors to ErrorHandler.
 */
package com.cyvotia.app708813.album.callback;

import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {

	private BaseActivity source;
	public ImageLoadCallback(BaseActivity source) {
		this.source = source;
	}
	
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// Unlike AlbumLoadCallBack there is no type check, so source must be a non-null
		// BaseActivity.
		source.getMessageHandler().sendEmptyMessage(10002);
	}

	@Override
	public void onCompleteUI(ImageCacheRef object, Integer result) {
		//Do nothing here, the message was sent above
	}

	@Override
	public final void onMessage(String message) {
		//Not used
	}

	@Override
	public void onError(Exception e, Integer result) {
		onMessage("Error");
		ErrorHandler.handleException(e);
	}

}
