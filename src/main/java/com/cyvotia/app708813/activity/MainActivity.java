/*
 * Main screen. onCreate initialises SystemManager and the ORM system, applies the theme, and wires
 * the sliding drawer, whose refresh icon is hit-tested through a shared rectangle. It then creates
 * the ad view when ads are enabled, sets listeners on the album grid, feed list, error view and
 * sections, and navigates to the last history entry or to the home section. The lifecycle
 * callbacks forward to SystemManager and the ORM system inside try blocks that report to
 * ErrorHandler. Message 10099 sets the status bar text, and every other message goes to the
 * message system. Refresh reloads the current section asynchronously.
 */
package com.cyvotia.app708813.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.ads.IAdUpdateCallback;
import com.cyvotia.app708813.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.config.Section;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.error.ErrorPageButtonClickListener;
import com.cyvotia.app708813.feed.FeedManager;
import com.cyvotia.app708813.feed.callback.FeedLoadCallBack;
import com.cyvotia.app708813.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app708813.section.SectionOnClickListener;
import com.cyvotia.app708813.section.Sections;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.ui.CustomImageView;
import com.cyvotia.app708813.util.ConnectionUtils;
import com.cyvotia.app708813.util.DialogUtils;
import com.cyvotia.app708813.util.DisplayUtils;
import com.cyvotia.app708813.util.StringUtils;

public class MainActivity extends BaseActivity
{
	private TextView								statusBar;
	private View									adView;
	/**
	 * Bottom margin added to the main content flipper once an ad loads. onCreate replaces the
	 * initial 50 with DisplayUtils.getDIP(50).
	 */
	private int										adMargin	= 50;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			this.setContentView(R.layout.main);

			// this is where we create the system shortcuts so the user is free to call
			// SystemManager.getInstance().getFooSystem() anywhere in their application
			// afterwards
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);

			this.adMargin = DisplayUtils.getDIP(50);

			final AppConfig appConfig = SystemManager.getInstance().getConfigSystem()
					.getAppConfig();

			appConfig.getTheme().apply(this, appConfig.getAppName());

			final LinearLayout marker = (LinearLayout) this.findViewById(R.id.ad_marker);
			final View sliderText = this.findViewById(R.id.slider_text);
			final CustomImageView sliderRefresh = (CustomImageView) this
					.findViewById(R.id.slider_refresh);
			final SlidingDrawer slider = (SlidingDrawer) this.findViewById(R.id.slider);

			// Shared by four listeners. The layout, drawer-open and drawer-close listeners rewrite
			// it with the refresh icon's on-screen bounds, and the touch listener reads it.
			final Rect imageRect = new Rect();
			sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener()
			{
				@Override
				public void onLayout(final Rect bounds)
				{
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			slider.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View v, final MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (LogSystem.getLogger().isDebugEnabled()==true)
							LogSystem.getLogger().debug("Slider touch at [" + (int) event.getRawX()
									+ "," + (int) event.getRawY() + "]");
						// Raw coordinates are relative to the screen, matching the global rect. A
						// press inside the rect starts a refresh and returns true, so the drawer
						// itself never receives that touch.
						if (imageRect.contains((int) event.getRawX(), (int) event.getRawY()))
						{
							if (LogSystem.getLogger().isDebugEnabled()==true)
								LogSystem.getLogger().debug("Refresh touched");
							doRefresh();
							return true;
						}
					}
					return false;
				}
			});

			slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
			{
				@Override
				public void onDrawerOpened()
				{
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
			{
				@Override
				public void onDrawerClosed()
				{
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			// Status messages are written into the drawer handle's text, so slider_text must be a
			// TextView.
			this.statusBar = (TextView) sliderText;

			if (SystemManager.getInstance().getAdSystem().isEnabled())
			{
				LogSystem.getLogger().info("Creating ad view...");
				// ad view only needs to be created once during the apps lifetime, then updated as
				// the user and app changes (goes from activity to activity)
				this.adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

				final IAdUpdateCallback callback = new IAdUpdateCallback()
				{

					@Override
					public void onAdUpdateSucceeded()
					{
						// The ad view is inserted into the marker only after a successful update.
						// The flipper's bottom margin then grows by adMargin so the ad does not
						// cover content. This cast requires the flipper to sit in a FrameLayout.
						marker.addView(adView);
						marker.setVisibility(LinearLayout.VISIBLE);
						// add ad margin to the main content flipper
						final ViewGroup mainContentFlipper = (ViewGroup) MainActivity.this
								.findViewById(R.id.main_content_flipper);
						FrameLayout.LayoutParams mainContentParams = (android.widget.FrameLayout.LayoutParams) mainContentFlipper
								.getLayoutParams();
						mainContentParams.bottomMargin += adMargin;
						mainContentFlipper.setLayoutParams(mainContentParams);
					}

					@Override
					public void onAdUpdateFailed(final int errorCode, final String errorMessage)
					{
						// On failure the marker is hidden, so it takes no space.
						marker.setVisibility(LinearLayout.GONE);
						LogSystem.getLogger().warn(
								"Failed to retrieve ad." + "  Code [" + errorCode + "], Msg ["
										+ errorMessage + "]");
					}

				};

				SystemManager.getInstance().getAdSystem().triggerAdUpdate(this.adView, callback);
			} else
			{
				if (LogSystem.getLogger().isDebugEnabled()==true)
					LogSystem.getLogger()
							.debug("Ads disabled.  See previous log messages for reason.");
			}

			final GridView albumView = (GridView) this.findViewById(R.id.albumview);
			albumView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));

			final ListView feedView = (ListView) this.findViewById(R.id.feedview);
			feedView.setOnItemClickListener(new FeedEntryOnClickListener(this));

			this.findViewById(R.id.errorview).setOnClickListener(new ErrorPageButtonClickListener(this));

			// adView is null here when ads are disabled.
			final SectionOnClickListener sectionsClickListener = new SectionOnClickListener(this, adView);
			Sections.initSections(this, sectionsClickListener);

			this.showSliderProgess();

			// The last history entry wins. The home section is used only when history is empty,
			// and its view id comes from its section type.
			if (SystemManager.getInstance().getHistorySystem().getLast() != null)
			{
				SystemManager.getInstance().getHistorySystem()
						.go(this, SystemManager.getInstance().getHistorySystem().getLast());
			} else
			{
				final Section s = SystemManager.getInstance().getConfigSystem().getAppConfig()
						.getHomeSection();

				final int view = SystemManager.getInstance().getViewSystem()
						.getViewForType(s.getSectionType());

				SystemManager.getInstance().getHistorySystem()
						.go(this, s.getUrl(), s.getSectionName(), view);
			}

		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
	}

	@Override
	protected void handleThreadMessage(final Message msg)
	{
		// A null or empty text leaves the status bar unchanged.
		if (msg.what == 10099)
		{
			final String text = msg.getData().getString("text");
			if (StringUtils.isEmpty(text) == false)
				this.statusBar.setText(text);
		} else
		{
			SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
		}
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// ORM and system teardown run first. The ad view is then detached from its parent,
			// and, if it is a WebView, destroyed. The field is cleared whether or not it had a
			// parent.
			SystemManager.getInstance().getORMSystem().onDestroy(this);
			SystemManager.getInstance().onDestroy(this);
			if (this.adView != null)
			{
				final ViewGroup vG = (ViewGroup) adView.getParent();
				if (vG != null)
				{
					vG.removeView(adView);
					if (this.adView instanceof WebView)
					{
						((WebView) this.adView).destroy();
					}
				}
				this.adView = null;
			}
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		try
		{
			// The try block ensures super.onPause still runs when system teardown throws;
			// onResume, onStart and onStop follow the same pattern.
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getORMSystem().onPause(this);
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		try
		{
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getORMSystem().onResume(this);
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		try
		{
			SystemManager.getInstance().onStart(this);
			SystemManager.getInstance().getORMSystem().onStart(this);
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		try
		{
			SystemManager.getInstance().onStop(this);
			SystemManager.getInstance().getORMSystem().onStop(this);
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onStop();
	}

	@Override
	public void onBackPressed()
	{
		final SlidingDrawer drawer = ((SlidingDrawer) findViewById(R.id.slider));
		// Back first closes an open drawer, and only then walks the section history.
		if (null != drawer && drawer.isOpened())
		{
			drawer.animateClose();
		}
		// Otherwise Back walks the section history first and only leaves the activity when there
		// is nothing left to go back to.
		else if (false == SystemManager.getInstance().getHistorySystem().goToPrevious(this))
		{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);

		return true;
	}

	/**
	 * Pending transitioning is disabled.
	 */
	@Override
	public void overridePendingTransition(final int enterAnim, final int exitAnim)
	{
		// The requested animations are ignored and 0, 0 is always passed, so every transition
		// started by this activity is instant.
		super.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean retVar = true;

		switch (item.getItemId())
		{
		case R.id.mnu_sections:

			final SlidingDrawer drawer = ((SlidingDrawer) findViewById(R.id.slider));
			if (null != drawer)
			{
				drawer.animateOpen();
			}

			break;

		case R.id.mnu_refresh:
			doRefresh();
			break;
		default:
			// Unknown items return false so the default handling can run.
			retVar = false;
			break;
		}

		return retVar;
	}

	private void doRefresh()
	{
		// Without a network connection, an error dialog is shown and nothing is reloaded.
		if (ConnectionUtils.isNetworkAvailable(this))
		{

			this.showSliderProgess();
			String cUrl = null;
			String sectionName = null;
			if (SystemManager.getInstance().getHistorySystem().getLast() != null)
			{
				cUrl = SystemManager.getInstance().getHistorySystem().getLast().url;
				sectionName = SystemManager.getInstance().getHistorySystem().getLast().section;
			} else
			{
				final Section s = SystemManager.getInstance().getConfigSystem().getAppConfig()
						.getHomeSection();
				cUrl = s.getUrl();
				sectionName = s.getSectionName();
			}

			FeedLoadCallBack flc = null;
			// The current url must be a key in the config's sections map. Album sections load into
			// albumview with message code 10003, and all others load into feedview with 10001.
			// Both use 10007 and the slider.
			if (SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(cUrl)
					.getSectionType().equals("album"))
			{
				flc = new FeedLoadCallBack(this, cUrl, sectionName, R.id.albumview, R.id.slider,
						10003, 10007, false);
			} else
			{
				flc = new FeedLoadCallBack(this, cUrl, sectionName, R.id.feedview, R.id.slider,
						10001, 10007, false);
			}
			FeedManager.getInstance().updateFeedAsync(this, cUrl, flc);
			if (this.adView != null)
			{
				// Refreshes the existing ad view without a callback.
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
			}
		} else
		{
			DialogUtils.errorDialog(this, "No Internet Connection");
		}
	}

	/**
	 * Swaps the drawer's refresh icon for the progress indicator.
	 */
	private final void showSliderProgess()
	{
		final View refresh = findViewById(R.id.slider_refresh);
		refresh.setVisibility(View.GONE);
		findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
	}

	private final void getRefreshRect(final CustomImageView view, final Rect rect)
	{
		view.getGlobalVisibleRect(rect);
		// Negative insets grow the rect by 4 px on each side. For example, a 40x40 icon at
		// (100,200) becomes (96,196)-(144,244), a 48x48 area that is easier to hit.
		rect.inset(-4, -4);
	}
}
