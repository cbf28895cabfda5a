/*
 * Loading screen. It initialises the SystemManager and ORM system, then asks the feed store for
 * the feed named by the url extra. When the callback's onCompleteUI fires, it starts
 * WebViewActivity with the same extras and finishes itself, with no animation. If setup throws,
 * the exception goes to ErrorHandler, and an AudioServiceClient is then bound, released and
 * unbound. Failures in that step are reported as well.
 */
package com.cyvotia.app708813.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			this.setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);

			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);

			// Built before the fetch so the anonymous callback can capture it and launch it later.
			// All incoming extras are copied across.
			final Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			final String id = getIntent().getExtras().getString("id");
			final String et = getIntent().getExtras().getString("entry_url");
			
			// An id given without an entry_url is passed on as the entry_url; an entry_url that is
			// already present is kept.
			if (et == null && id != null)
				intent.putExtra("entry_url", id);
		
			final String url = getIntent().getExtras().getString("url");

			SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>()
			{
				@Override
				public void onMessage(final String message)
				{
				}

				@Override
				public void onError(final Exception e, Integer result)
				{
					this.onMessage("Error");
					ErrorHandler.handleException(e);
				}

				@Override
				public void onCompleteUI(final Feed object, Integer result)
				{
					FeedLaunchActivity.this.startActivity(intent);
					FeedLaunchActivity.this.finish();
					// Called after finish so that the closing transition is suppressed too.
					overridePendingTransition(0, 0);
				}

				@Override
				public void onCompleteImmediate(final Feed object, Integer result)
				{
				}
			});

		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
			try
			{
				AudioServiceClient audioClient = new AudioServiceClient();
				audioClient.doBindService();
				audioClient.release();
				audioClient.doUnbindService();
			} catch (Exception e1)
			{
				ErrorHandler.handleException(e1);
			}
		}
	}
}
