/*
 * Shows one album image full screen. It reads the url, feed_url and caption extras, wraps the
 * album_image_view layout in an action bar, shows the flipper's loading child, and asks the shared
 * image cache for the url with a callback bound to this activity. Messages with code 10002 that
 * reach the base activity's handler are passed to an AlbumLoadMessageHandler. That handler holds
 * the flipper, image view, caption view, url and caption, and is disposed in onDestroy.
 */
package com.cyvotia.app708813.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.album.callback.ImageLoadCallback;
import com.cyvotia.app708813.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app708813.socialize.SocializeUtils;
import com.cyvotia.app708813.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity
{
	/**
	 * Assigned in onCreate before the cache request starts, so it is already in place when 10002
	 * messages reach handleThreadMessage.
	 */
	private AlbumLoadMessageHandler handler;
	private ImageLoadCallback	   callback;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The launching intent must carry extras, or getExtras() returns null here. The url is
		// both the cache key and the image shown.
		final String url = this.getIntent().getExtras().getString("url");
		final String feedUrl = this.getIntent().getExtras().getString("feed_url");
		final String caption = this.getIntent().getExtras().getString("caption");

		final SocializeUtils su = new SocializeUtils();
		this.setContentView(su.insertActionBar(this, R.layout.album_image_view, feedUrl, url,
				caption));

		ViewFlipper vf = (ViewFlipper) this.findViewById(R.id.album_content_flipper);
		final ImageView image = (ImageView) this.findViewById(R.id.album_image);
		final TextView caption_txt_view = (TextView) this.findViewById(R.id.album_caption);

		// Child 0 of the flipper is the loading view; the message handler is what switches away
		// from it.
		vf.setDisplayedChild(0); // loading

		if (handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}

		this.handler = new AlbumLoadMessageHandler(vf, image, caption_txt_view, url, caption);
		this.callback = new ImageLoadCallback(this);

		SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
	}

	@Override
	protected void handleThreadMessage(final Message msg)
	{
		// Only message code 10002 is forwarded; any other message reaching this activity is
		// dropped.
		if (msg.what == 10002)
			this.handler.handleMessage(this, msg);
	}

	@Override
	protected void onDestroy()
	{
		if (handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		final boolean retVar = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// When no other activity of the task sits below this one, Back opens MainActivity and
			// finishes instead of leaving the app. Returning true consumes the key.
			if (this.isTaskRoot())
			{
				final Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
				finish();
				return retVar;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
