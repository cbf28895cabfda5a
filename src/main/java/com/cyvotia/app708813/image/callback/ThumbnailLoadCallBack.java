/*
 * Load callback for image entries that posts an empty message to the activity's handler when a
 * load finishes immediately. It does nothing on UI completion, and passes errors to ErrorHandler.
 */
package com.cyvotia.app708813.image.callback;

import android.content.Context;

import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef>{

	/**
	 * Only a BaseActivity context receives the notification; any other context makes completion a
	 * no-op.
	 */
	private Context source;
	
	public ThumbnailLoadCallBack(Context context){
		source = context;
	}
	
	public void onCompleteUI(ImageCacheRef object, Integer result) {
	}

	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		if(source instanceof BaseActivity){
			// notify the activity's handler that a thumbnail is ready
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(10004);
		}
	}

	public final void onMessage(String message) {
		
	}

	/**
	 * onMessage is empty, so the only effect here is ErrorHandler.handleException.
	 */
	public void onError(Exception e, Integer result) {
		onMessage("Error");
		ErrorHandler.handleException(e);
	}

}
