/*
 * Shows one stored feed entry as an article. onCreate reads the feed url, entry url and caption
 * extras and looks the entry up in the feed store. It then sets up the audio bar, the ad banner
 * and a WebView whose link interceptor gets four handlers: play audio, open video, open map and
 * open outside. The entry field is shared by those handlers, the options menu and sharing. When
 * the entry is missing, onCreate stops early, so the audio client and ad view stay null; the menu
 * and onDestroy check for that.
 */
package com.cyvotia.app708813.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.ads.IAdUpdateCallback;
import com.cyvotia.app708813.feed.FeedFormatter;
import com.cyvotia.app708813.feed.IFeedStore;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.media.audio.AudioServiceClient;
import com.cyvotia.app708813.media.audio.IAudioServiceClientCallback;
import com.cyvotia.app708813.socialize.SocializeUtils;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.DialogUtils;
import com.cyvotia.app708813.web.WebUtils;
import com.cyvotia.app708813.web.WebViewMediaLinkInterceptor;

/**
 * The entry (article) screen: one feed entry formatted by FeedFormatter in a WebView. Its audio
 * link plays in the audio bar, video and map links open their screens, other links open outside.
 * Extras: "url" (the feed url), "entry_url", "caption".
 */
public class WebViewActivity extends BaseActivity
{
	private Entity					entry;
	private View					adView;
	private View					audioBar;
	private AudioServiceClient	audioClient;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// getExtras() is null when the intent carries no extras, so this screen must always be
		// started with them or this line throws.
		final String url = this.getIntent().getExtras().getString("url");
		final String entryUrl = this.getIntent().getExtras().getString("entry_url");
		final String caption = this.getIntent().getExtras().getString("caption");

		final SocializeUtils su = new SocializeUtils();
		this.setContentView(su.insertActionBar(this, R.layout.feed_web_view, url, entryUrl, caption));

		final IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
		// Null when the feed store holds no entry with this url in this feed; the next branch
		// handles that.
		entry = feedStore.getFeedEntry(url, entryUrl);
		if (entry == null)
		{
			LogSystem.getLogger().warn("No entry [" + entryUrl + "] in feed [" + url + "]");
			DialogUtils.errorDialog(this, getText(R.string.RESULT_FAIL_NOT_FOUND));
			// Returning here skips the audio, ad and WebView setup, leaving entry, audioClient and
			// adView null.
			return;
		}

		// Must run before the WebView is set up, because the audio handler calls playAudio, which
		// uses audioBar and audioClient.
		initAudioBar();
		initAd();

		final WebView webView = (WebView) this.findViewById(R.id.feed_entry_webview);
		webView.setWebViewClient(new WebViewMediaLinkInterceptor(
				new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler()
				{
					@Override
					public void handleUrl(final String link)
					{
						// The clicked link is ignored; playAudio always plays the entry's own
						// playable audio url.
						playAudio();
					}
				}, new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler()
				{
					@Override
					public void handleUrl(final String link)
					{
						final Intent intent = new Intent(WebViewActivity.this, VideoViewActivityNew.class);
						// The video screen gets the entry's playable video url, not the link that
						// was clicked.
						intent.putExtra("url", entry.getPlayableVideoUrl());
						startActivity(intent);
					}
				}, new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler()
				{
					@Override
					public void handleUrl(final String link)
					{
						final Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
						// Coordinates and caption come from the entry, so the map shows the
						// entry's own geo point whatever link was clicked.
						intent.putExtra("lat", entry.getGeoPointLat());
						intent.putExtra("long", entry.getGeoPointLong());
						intent.putExtra("caption", entry.getTitle());
						startActivity(intent);
					}
				}, new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler()
				{
					@Override
					public void handleUrl(final String link)
					{
						// Only this handler uses the clicked link itself and passes it to
						// openLink.
						openLink(link);
					}
				}));

		// FeedFormatter turns the entry into the HTML page that the WebView shows.
		final String html = new FeedFormatter().format(this, entry);
		// the entry's link is the base, so relative addresses in the content resolve
		webView.loadDataWithBaseURL(entry.getLink(), html, "text/html", "utf-8", null);
	}

	/**
	 * The audio bar: its client shows spinner, play/pause and progress; close stops the audio and
	 * hides the bar.
	 */
	private void initAudioBar()
	{
		audioBar = findViewById(R.id.audio_player);
		final View play = findViewById(R.id.audiobar_play);
		final View pause = findViewById(R.id.audiobar_pause);
		final SeekBar progress = (SeekBar) findViewById(R.id.audiobar_progress);

		// The client drives the spinner, play, pause and progress views passed to it; of its
		// callbacks only onStart and onError act.
		audioClient = new AudioServiceClient();
		audioClient.init(this, (ProgressBar) findViewById(R.id.audiobar_spinner), play, pause,
				progress, new IAudioServiceClientCallback()
				{
					@Override
					public void onReady()
					{
					}

					@Override
					public void onPrepared()
					{
					}

					@Override
					public void onStart()
					{
						Toast.makeText(WebViewActivity.this, R.string.audio_service_started,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onPause()
					{
					}

					@Override
					public void onResume()
					{
					}

					@Override
					public void onSeekComplete()
					{
					}

					@Override
					public void onComplete()
					{
					}

					@Override
					public void onRelease()
					{
					}

					@Override
					public void onProgressUpdate(final float percent)
					{
					}

					@Override
					public void onBufferUpdate(final float percent)
					{
					}

					@Override
					public void onError(final String message)
					{
						LogSystem.getLogger().warn("Audio failed: " + message);
						DialogUtils.errorDialog(WebViewActivity.this,
								getText(R.string.audio_error_message));
					}
				});

		play.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// The play button only resumes; the first playback always starts in playAudio with
				// the entry's audio url.
				audioClient.resume();
			}
		});
		pause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				audioClient.pause();
			}
		});
		findViewById(R.id.audiobar_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// After release, a later audio link calls play on the same client again and shows
				// the bar again.
				audioClient.release();
				audioBar.setVisibility(View.GONE);
			}
		});
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(final SeekBar seekBar)
			{
				// The seek position is a fraction of the bar: progress 30 with max 120 gives 0.25.
				// The float casts matter, because integer division would give 0 for every position
				// below the end.
				audioClient.seekTo((float) seekBar.getProgress() / (float) seekBar.getMax());
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(final SeekBar seekBar, final int p, final boolean fromUser)
			{
			}
		});
	}

	/**
	 * Ad banner below the entry, made the way MainActivity makes its own.
	 */
	private void initAd()
	{
		// With ads disabled, adView stays null and onDestroy skips it.
		if (SystemManager.getInstance().getAdSystem().isEnabled())
		{
			final LinearLayout marker = (LinearLayout) this.findViewById(R.id.web_ad_marker);
			this.adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(this.adView,
					new IAdUpdateCallback()
					{
						@Override
						public void onAdUpdateSucceeded()
						{
							// The ad view joins the marker only on success, so after a failure it
							// has no parent.
							marker.addView(adView);
							marker.setVisibility(LinearLayout.VISIBLE);
						}

						@Override
						public void onAdUpdateFailed(final int errorCode, final String errorMessage)
						{
							marker.setVisibility(LinearLayout.GONE);
							LogSystem.getLogger().warn(
									"Failed to retrieve ad." + "  Code [" + errorCode + "], Msg ["
											+ errorMessage + "]");
						}
					});
		}
	}

	private void playAudio()
	{
		// The bar is made visible on each audio link, so a link clicked after closing the bar
		// brings it back.
		audioBar.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.audio_service_hint, Toast.LENGTH_SHORT).show();
		audioClient.play(entry.getPlayableAudioUrl());
	}

	private void openLink(final String link)
	{
		// goToLink reports false when the link could not be opened, and an error dialog is shown
		// then.
		if (!new WebUtils().goToLink(this, link))
		{
			DialogUtils.errorDialog(this, getText(R.string.url_link_error_message));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// no menu for an entry that could not be shown
		if (entry == null)
			return false;

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.entry_context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean retVar = true;

		switch (item.getItemId())
		{
		case R.id.mnu_share:
			final Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
			// The share text fills the share_content string with the entry's title and link.
			send.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.share_content, entry.getTitle(), entry.getLink()));
			startActivity(Intent.createChooser(send, getText(R.string.share_title)));
			break;

		case R.id.mnu_link:
			// Opens the entry's own link through the same path that other links in the page take.
			openLink(entry.getLink());
			break;

		default:
			// Returning false for other items tells Android this screen did not handle them.
			retVar = false;
			break;
		}

		return retVar;
	}

	@Override
	protected void onDestroy()
	{
		// the audio bar goes with the screen, so its audio stops too
		if (audioClient != null)
		{
			// release stops the audio before unbind detaches the client; both are skipped when
			// onCreate returned before the audio bar was made.
			audioClient.release();
			audioClient.unbind();
		}
		if (this.adView != null)
		{
			final ViewGroup vG = (ViewGroup) adView.getParent();
			// The parent is null when the ad update failed and the view was never added to the
			// marker.
			if (vG != null)
			{
				vG.removeView(adView);
				// A WebView-based ad is destroyed only after it has been removed from its parent,
				// so its resources are freed.
				if (this.adView instanceof WebView)
				{
					((WebView) this.adView).destroy();
				}
			}
			this.adView = null;
		}
		// The superclass is called last, after the audio and ad cleanup.
		super.onDestroy();
	}
}
