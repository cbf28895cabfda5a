/*
 * Base for the app's activities. It removes the title bar, forwards the create, pause, resume and
 * destroy callbacks to SocializeUtils, and owns a Handler whose messages go to
 * handleThreadMessage, which subclasses override.
 */
package com.cyvotia.app708813.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app708813.socialize.SocializeUtils;

public class BaseActivity extends Activity
{
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the activity.
	 */
	protected final Handler m_Handler = new Handler()
									  {
										  @Override
										  public void handleMessage(final Message msg)
										  {
											  BaseActivity.this.handleThreadMessage(msg);
										  }
									  };

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why subclasses set their layout only after
		// calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SocializeUtils.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SocializeUtils.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SocializeUtils.onResume(this);
	}

	@Override
	protected void onDestroy()
	{
		SocializeUtils.onDestroy(this);
		super.onDestroy();
	}

	protected void handleThreadMessage(final Message msg)
	{
	}

	public final Handler getMessageHandler()
	{
		return m_Handler;
	}
}
