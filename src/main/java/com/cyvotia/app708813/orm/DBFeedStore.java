package com.cyvotia.app708813.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.FeedManager;
import com.cyvotia.app708813.feed.IFeedStore;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.feed.provider.FeedProviderResult;
import com.cyvotia.app708813.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Feed store backed by the local database, with asynchronous loading that falls back
 * to the network when a feed is not stored yet.
 */
public class DBFeedStore implements IFeedStore {
	private LoadDBFeedTask task;
	private Context context;
	
	public DBFeedStore(Context context) {
		this.context = context;
	}

    /**
     * Loads the feed from the database, including its entries.
     * @param feedUrl
     * @return
     */
	public Feed getFeed(String feedUrl) {
		Feed feed = null;
		try {
			// Errors are handed to ErrorHandler and turn into a null return.
			feed = loadFeedFromDB(feedUrl, false);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		return feed;
	}

	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		try {
			Entity entry = FeedManager.getInstance().loadEntryByUrl(entryUrl);
			return entry;
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return null;
	}
	
	public Feed getFeedShallow(String feedUrl) {
		Feed feed = null;
		try {
			feed = loadFeedFromDB(feedUrl, true);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		return feed;
	}
	
	public void getFeed(String feedUrl, ICallback<Feed> cb) {
		if (task != null) {
			cancelLast();
		}

		// Only the newest request is tracked; cancelLast drops the one before it.
		task = new LoadDBFeedTask(context, cb);
		task.execute(feedUrl);
	}
	
	private final Feed loadFeedFromDB(String feedUrl, boolean shallow) throws Exception {
		Feed feed = FeedManager.getInstance().loadFeedByUrl(feedUrl);
		if (feed != null && !shallow) {
			List<Entity> entities = FeedManager.getInstance().loadByFeed(feed);
			feed.setEntries(entities);
		}
		return feed;
	}
	
	private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {

		private Context context;
		private ICallback<Feed> cb;
		private Exception error;
		private Feed feed;

		public LoadDBFeedTask(Context context, ICallback<Feed> cb) {
			this.cb = cb;
			this.context = context;
		}

		// The feed url passed in is basically the "handle" for the feed
		// this is what we pass around to look up or save to internally
		@Override
		protected Integer doInBackground(String... params) {
			// Default result code, also used when the network fetch returns no result.
			int result = Result.RESULT_FAIL_NOT_FOUND;
			try {
				// The feed URL is the key both for the database lookup and for the network fetch.
				feed = loadFeedFromDB(params[0], false);
				FeedProviderResult apiResult = null;

				if (feed == null) {
					// Didn't find it, or didn't exist. Hit network, if available.
					boolean isNetworkAvail = ConnectionUtils.isNetworkAvailable(context);
					if (isNetworkAvail) {
						// Stays null when there is no callback, so updateFeed then gets no
						// callback.
						ICallback<Feed> hack = null;
						if (cb != null) {
							// Wraps the task's callback, passing messages through but
							// keeping errors to report them later.
							hack = new ICallback<Feed>() {

								@Override
								public void onMessage(String message) {
									cb.onMessage(message);
								}

								@Override
								public void onError(Exception e,
													Integer flags) {
									// Kept for onPostExecute; this wrapper never reports it at
									// once.
									error = e;
								}

								@Override
								public void onCompleteUI(Feed object, Integer result) {
									// won't be calling this
								}

								@Override
								public void onCompleteImmediate(Feed object, Integer result) {
									// won't be calling this
								}

							};
						}
						apiResult = FeedManager.getInstance().updateFeed(context, params[0], hack);
						result = (apiResult != null) ? apiResult.getResult() : Result.RESULT_FAIL_NOT_FOUND;
					} else {
						// Result code used when nothing is stored and there is no network.
						result = Result.RESULT_FAIL_NO_CONNECTION;
					}
				}

				if (cb != null) {
					if (feed != null) {
						// Delivered from database.
						cb.onCompleteImmediate(feed, Result.SUCCESS);
						result = Result.SUCCESS;
					} else if (apiResult != null) {
						// Pulled from the web.
						feed = apiResult.getData();
						if (feed != null) {
							// Got it from the api.
							cb.onCompleteImmediate(feed, Result.SUCCESS);
						} else {
							// No data; report the result only when no error is pending,
							// since errors are reported later.
							if (error == null) {
								// With an error pending, this call is skipped and onPostExecute
								// reports the error instead.
								cb.onCompleteImmediate(null, apiResult.getResult());
							}
						}
					} else {
						// Neither stored nor fetched.
						cb.onCompleteImmediate(null, result);
					}
				}
			} catch (Exception e) {
				// Any failure keeps the default result, so onPostExecute reports it through
				// onError.
				error = e;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if ((result & Result.MASK) == Result.SUCCESS) {
				if (cb != null) {
					cb.onCompleteUI(feed,
									(feed != null ? Result.SUCCESS : Result.RESULT_FAIL_NOT_FOUND));
				}
			} else if(error != null && cb != null) {
                cb.onError(error, result);
            }
		}
	}
	
	public void cancelLast() {
		if(task != null) {
            // Passing true lets the running background load be interrupted.
            task.cancel(true);
		    task = null;
        }
	}

	public final void waitForGet() {
		// Blocks the calling thread until the running load ends; pending or finished tasks are not
		// awaited.
		if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			try {
				task.get();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
	}
	
}
