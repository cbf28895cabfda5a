/*
 * Holds one cached feed, keyed by URL, and loads it into memory either from a local file or from
 * the owning cache's feed provider. The owning FeedCache must be set before any load, because both
 * load paths reach the provider through it. The local path parses the file with the provider's
 * reader, and the remote path asks the provider for the data. Each load returns a Result code: a
 * feed with no entries counts as a failure, and a file older than feed.max.life comes back as an
 * expired success. Removal drops the in-memory feed, so isDataLoaded turns false again.
 */
package com.cyvotia.app708813.feed.cache;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.cache.remote.RemoteCachePersistable;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.IFeedRef;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.feed.provider.FeedProviderResult;
import com.cyvotia.app708813.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {
	/**
	 * Backing field for getSection and setSection.
	 */
	private String title;
	/**
	 * Parsed feed; it is null until a load succeeds and null again after removal, and isDataLoaded
	 * checks exactly this.
	 */
	private Feed feed;
	/**
	 * Owning cache, which both load paths use to reach the provider; FeedCache.put or the factory
	 * sets it before any load.
	 */
	private FeedCache cache;

	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public boolean isDataLoaded(Context context) {
		return feed != null;
	}
	
	@Override
	public boolean onRemove(Context context, boolean isExpired) {
		feed = null;
		return super.onRemove(context, isExpired);
	}

	@Override
	public boolean save(Context context) throws Exception {
		return true;
	}

	@Override
	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
		int nRet;
		
		File file = getFile(context);
		LogSystem.getLogger().debug("Loading feed from [" + file.getAbsolutePath() + "]");

		if (file.exists()) {
			InputStream inputStream = null;
			
			try {
				inputStream = new FileInputStream(file);
				
				// The inherited url identifies the feed to the provider's reader while the file
				// contents are parsed.
				feed = cache.getFeedProvider().getReader().read(url, inputStream);
				
				// A file that parses but holds no entries is reported as missing, not as a bad
				// feed.
				if (feed == null || feed.getEntries() == null || feed.getEntries().size() <=0) {
					nRet = Result.RESULT_FAIL_NOT_FOUND;
				} else {
					nRet = Result.RESULT_SUCCESS_FILE;

					// If feed.max.life is absent it defaults to -1, and the age check below is
					// skipped.
					long maxLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1);
						
					// A cached file older than the configured maximum life is reported as stale
					if (maxLife > 0) {
						long lastModified = file.lastModified();
						long deltaTime = System.currentTimeMillis() - lastModified;
						
						// Age is counted from the file's modification time, so a file written 10
						// minutes ago with a 5-minute limit gets RESULT_SUCCESS_EXPIRED.
						if (deltaTime > maxLife) {
							nRet = Result.RESULT_SUCCESS_EXPIRED;
						}
					}
				}
			} catch (FileNotFoundException e) {
				nRet = Result.RESULT_FAIL_NOT_FOUND;
				ErrorHandler.handleException(e);
			} catch (SAXException e) {
				nRet = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(e);
			} catch (DOMException e) {
				nRet = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(e);
			} catch (ParserConfigurationException e) {
				nRet = Result.RESULT_FAIL_INTERNAL_ERROR;
				ErrorHandler.handleException(e);
			} catch (IOException e) {
				nRet = Result.RESULT_FAIL_IO_ERROR;
				ErrorHandler.handleException(e);
			} catch (Exception e) {
				nRet = Result.RESULT_FAIL_UNKNOWN;
				ErrorHandler.handleException(e);
			} finally {
				// Closing the stream in finally releases the file handle on both the success path
				// and the failure path.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		} else {
			LogSystem.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
			nRet = Result.RESULT_FAIL_NOT_FOUND;
		}
			
		return nRet;
	}

	@Override
	protected  <T> int loadFromProvider(Context context, ICallback<T> callback) {
		int nRet;
		if (cache.getFeedProvider() != null) {
			FeedProviderResult result = cache.getFeedProvider().getData(context, this, callback);
			
			// If the provider returns no data, its own result code is passed through unchanged.
			nRet = result.getResult();
			
			if (result.getData() != null) {
				feed = result.getData();
				
				// Unlike the local path, a provider feed with no entries is reported as
				// RESULT_FAIL_BAD_FEED.
				if (feed == null || feed.getEntries() == null || feed.getEntries().size() <=0) {
					nRet = Result.RESULT_FAIL_BAD_FEED;
				} else {
					nRet = Result.RESULT_SUCCESS;
				}
			} 
			
		} else {
			nRet = Result.RESULT_FAIL_NO_PROVIDER;
		}
		
		return nRet;
	}

	public final FeedCache getCache() {
		return cache;
	}
	
	protected final void setCache(FeedCache feedCache) {
		this.cache = feedCache;
	}

	@Override
	public final String getSection() {
		return title;
	}

	@Override
	public final void setSection(String section) {
		this.title = section;
	}

 
}
