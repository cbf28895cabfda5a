package com.cyvotia.app708813.message;

import android.os.Message;

import com.cyvotia.app708813.activity.BaseActivity;

/**
 * Handles one kind of thread message (by Message.what) on the UI thread of the given activity.
 */
public interface IMessageHandler {
	/**
	 * Runs on the activity's UI thread, so it may touch the activity's views.
	 */
	void handleMessage(BaseActivity activity, Message message);
}
