/*
 * Routes Android messages to handlers chosen by each message's what code. Creation builds one feed
 * adapter and one album adapter, each with its own load callback, and gives each adapter to both a
 * load handler and a refresh handler. handleMessage looks up the code and reports whether any
 * handler took the message, so a caller can fall back to its own handling.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.album.AlbumAdapter;
import com.cyvotia.app708813.album.callback.AlbumLoadCallBack;
import com.cyvotia.app708813.feed.FeedAdapter;
import com.cyvotia.app708813.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app708813.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app708813.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app708813.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app708813.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app708813.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app708813.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {
	/**
	 * Keyed by Message.what and null until doOnCreate runs, so before creation handleMessage
	 * returns false for every message.
	 */
	private Map<Integer, IMessageHandler> handlers;

	protected boolean doOnCreate(Context ctx) throws Exception {
		handlers = new TreeMap<Integer, IMessageHandler>();
		ThumbnailLoadCallBack callback = new ThumbnailLoadCallBack(ctx);
		AlbumLoadCallBack albumCallback = new AlbumLoadCallBack(ctx);
		// Each adapter is built once here, and the same instance goes to its load handler and to
		// its refresh handler below.
		FeedAdapter adapter = new FeedAdapter(ctx, callback);
		AlbumAdapter albumAdapter = new AlbumAdapter(ctx, albumCallback);

		// Message ids (Message.what) mapped to the handlers that process them
		handlers.put(10001, new FeedLoadMessageHandler(ctx, adapter,
				ViewSystem.FEED));
		// Same handler class as code 10001, but with the album adapter and the album view id
		// instead of the feed ones.
		handlers.put(10003, new FeedLoadMessageHandler(ctx, albumAdapter,
				ViewSystem.ALBUM));
		handlers.put(10004, new FeedListRefreshHandler(adapter));
		handlers.put(10005, new FeedListRefreshHandler(albumAdapter));
		handlers.put(10006, new FeedErrorMessageHandler());
		handlers.put(10007, new FeedReloadErrorMessageHandler());
		handlers.put(10008, new FeedConnectionErrorMessageHandler());

		return true;
	}

	public final boolean handleMessage(BaseActivity activity, Message message) {
		if (handlers != null) {
			// Example: what 10006 reaches FeedErrorMessageHandler and the method returns true,
			// while what 10002 has no entry, so get returns null and the result is false.
			IMessageHandler handler = handlers.get(message.what);
			if (handler != null) {
				handler.handleMessage(activity, message);
				return true;
			}
		}
		return false;
	}
}
