/*
 * SplashActivity brings up the app's subsystems, then, if a splash image URL is configured, shows
 * the splash layout while it preloads the feed for the last visited location or the home section.
 * When the load finishes, message 10001 goes through the activity's message handler, and
 * handleThreadMessage keeps the splash up for a configured minimum time before leaving. A daemon
 * SplashTimer thread polls callbackComplete every 100 ms; if the configured maximum passes first,
 * it cancels the feed request, marks the callback cancelled and leaves. goToStart picks the login
 * screen or the main activity.
 */
package com.cyvotia.app708813.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.UiExtra;
import com.cyvotia.app708813.config.Section;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.IFeedStore;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.history.HistoryLocation;
import com.cyvotia.app708813.login.LoginActivity;
import com.cyvotia.app708813.systems.FeedSystem;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.StringUtils;

public class SplashActivity extends BaseActivity {

	/**
	 * Set only when the splash layout is shown; both handleThreadMessage and SplashTimer measure
	 * elapsed time from it.
	 */
	private long startTime;
	/**
	 * Shared between the message handler, which sets it, and the SplashTimer thread, which reads
	 * it to end its polling loop.
	 */
	private boolean callbackComplete = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		callbackComplete = false;
		
		try
		{
			// start the splash screen
	        SystemManager.getInstance().getLogSystem().onCreate(this);
	        // The subsystems start here, before the config lookups below that read the app and
	        // system configuration.
	        SystemManager.getInstance().getConfigSystem().onCreate(this);
	        SystemManager.getInstance().getHistorySystem().onCreate(this);
	        SystemManager.getInstance().getStorageSystem().onCreate(this);
	        SystemManager.getInstance().getCacheSystem().onCreate(this);
	        SystemManager.getInstance().getORMSystem().onCreate(this);
	        SystemManager.getInstance().getFeedSystem().onCreate(this);		                
	        
	        LogSystem.getLogger().info("Splash Activity Starting");		
	        
			this.getWindow().setWindowAnimations(0);
			
			// just setup the splash image if there is one
			String splashUrl = SystemManager.getInstance().getConfigSystem().getAppConfig().getSplashUrl();
			if (!StringUtils.isNull(splashUrl))
			{
				setContentView(R.layout.splash_screen);
				
				startTime = System.currentTimeMillis();
				// Falls back to 5000 ms when "splash.max.ms" is not configured; SplashTimer leaves
				// after this time even if the feed has not loaded.
				int maxTime = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("splash.max.ms", 5000); 
				
				// ensure the feed gets loaded properly so that when we head over to the first page on the app, it has already loaded
				
				HistoryLocation location = SystemManager.getInstance().getHistorySystem().getLast();
				String url;
				// Preloads the page the user was last on if history has one, otherwise the home
				// section's URL.
				if (location != null)
				{
					url = location.url;
				}
				else
				{
					Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
					url = homeSection.getUrl();
				}
				
				CancelableLoadCallback callback = new CancelableLoadCallback();
				SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);
				
				SplashTimer timer = new SplashTimer(maxTime, callback);
				// As a daemon, the timer thread does not keep the process alive.
				timer.setDaemon(true);
				timer.start();				
			}
			else
			{
				goToStart();
			}
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);
			// Any failure during setup still moves on, so the user is not left on the splash
			// screen.
			goToStart();
		}
	}
	
	private void goToStart()
	{
		LogSystem.getLogger().info("Splash screen going to main...");
		
    	boolean login = SystemManager.getInstance().getConfigSystem().getAppConfig().getLogin();
    	if (login)
    	{
    		// we are doing login, so just go right to the login screen instead of going to the MainActivity
    		String loginUrl = SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl();
    		
            // go to the login screen instead of the main activity
            Intent intentToPass = new Intent(this, LoginActivity.class);
            intentToPass.putExtra( UiExtra.URL, loginUrl );
            intentToPass.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
            startActivity( intentToPass );
            // Finishing removes the splash from the back stack, and overridePendingTransition(0,0)
            // suppresses the exit animation.
            finish();
            overridePendingTransition(0,0);
            
    	}
    	else
    	{
    		// no login, just go to the main activity
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
            startActivity( i );
            finish();
            overridePendingTransition(0,0);
            
    	}
	}
	
    @Override
    protected void handleThreadMessage( Message msg ) 
    {
	    switch( msg.what )
	    {
	    	case( 10001 ):
		    	try
		    	{
		    		// Set first so SplashTimer's loop ends without cancelling the feed or calling
		    		// goToStart itself.
		    		callbackComplete = true;
		    		
		    		int minTime = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("splash.min.ms", 3000);
		    		long currentTime = System.currentTimeMillis();
		    		long diff = currentTime - startTime;
		    		// Example: with the default minimum of 3000 ms and a load that took 1200 ms,
		    		// the thread delivering this message sleeps 1800 ms before goToStart.
		    		if (diff < minTime)
		    		{
		    			try
		    			{
		    				Thread.sleep(minTime - diff);
		    			}
		    			catch (InterruptedException e)
		    			{
		    				// nothing
		    			}
		    		}
		    	}
		    	catch(Exception e)
		    	{
		    		ErrorHandler.handleException(e);
		    	}
		    	finally
		    	{
		    		// In finally, so navigation happens even if the config lookup or sleep throws.
		    		goToStart();
		    	}
				
	    	break;
	    	
	    }
    }
    
    private final class SplashTimer extends Thread
    {
    	int maxTime;
    	CancelableLoadCallback callback;
    	
    	public SplashTimer(int maxTime, CancelableLoadCallback callback)
    	{
    		this.maxTime = maxTime;
    		this.callback = callback;
    	}
    	
		@Override
		public void run()
		{
    		long currentTime = System.currentTimeMillis();
    		// Example: with maxTime 5000, the loop checks about every 100 ms and exits once 5000
    		// ms have passed since startTime or the callback has completed.
    		while( ((currentTime - startTime) < maxTime) && (callbackComplete == false) )
    		{
    			try
    			{
    				Thread.sleep(100);
    				currentTime = System.currentTimeMillis();
    			}
    			catch( InterruptedException e )
    			{
    				// nothing
    			}
    		}
    		
    		// make sure we were signaled by the callback, if not we timed out, and can move to the main
    		if(callbackComplete == false)
    		{
    			// time out, so we need to cancel the last feed request
    			FeedSystem feedSystem = SystemManager.getInstance().getFeedSystem();
    			if (feedSystem != null)
    			{
    				IFeedStore feedStore = feedSystem.getFeedStore();
    				if (feedStore != null)
    				{
    					feedStore.cancelLast();
    				}
    			}
    			
    			// Makes onCompleteUI ignore a late result, so the handler does not also call
    			// goToStart.
    			callback.cancelled = true;
    			goToStart();
    		}
		}
    }
    
    private class CancelableLoadCallback implements ICallback<Feed>
    {
 
    	boolean cancelled = false;
    	
	    @Override
		public void onMessage(String message)
		{
	    	
		}
	    
		@Override
		public void onError(Exception e, Integer id)
		{
			// No message is posted on error, so only the timer's timeout ends the splash in that
			// case.
			onMessage("Error");
			ErrorHandler.handleException(e);
		}
	
		@Override
		public void onCompleteUI(Feed object, Integer id)
		{
			// Posts 10001 through the activity's handler, which runs handleThreadMessage and ends
			// the splash.
			if (!cancelled)
			{
				getMessageHandler().sendEmptyMessage(10001);
			}
		}
	
		@Override
		public void onCompleteImmediate(Feed object, Integer id)
		{
			
		}
    }

}
