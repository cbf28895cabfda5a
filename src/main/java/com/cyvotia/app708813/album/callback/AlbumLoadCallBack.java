/*
 * Load callback for album images that, once a load finishes, posts message code 10005 to the
 * source activity's message handler; the UI step does nothing and errors go to ErrorHandler.
 */
package com.cyvotia.app708813.album.callback;

import android.content.Context;

import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.image.cache.ImageCacheRef;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {

	private Context source;
	
	public AlbumLoadCallBack(Context source) {
		this.source = source;
	}
	
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// Runs on the load task's background thread when loaded asynchronously; a source that is
		// not a BaseActivity gets no message.
		if (source instanceof BaseActivity) {
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(10005);
		}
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
