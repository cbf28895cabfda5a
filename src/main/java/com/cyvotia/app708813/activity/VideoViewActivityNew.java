package com.cyvotia.app708813.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.media.audio.AudioServiceClient;
import com.cyvotia.app708813.media.audio.IAudioServiceClientCallback;
import com.cyvotia.app708813.media.video.VideoViewWatcher;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.DialogUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provides access to video playback within the application.  
 */
public class VideoViewActivityNew extends BaseActivity 
{
	private final NumberFormat numberFormat = new DecimalFormat("#0");
		
	// the buffer watcher
    private VideoViewWatcher mWatcher;
    
    private VideoView mVideoPlayer;    
    
    // audio service client, used to release any audio that is already playing
    private AudioServiceClient audioClient;
    
    // this keeps track of the controls, and fires off the kill timer
    private boolean controlsOn = true;
    /**
     * The task is replaced each time it is scheduled, so only the newest one can still be
     * cancelled.
     */
    private ControlsOffTask controlsOffTask;
    /**
     * A daemon timer, so a pending task does not keep the process alive.
     */
    private final Timer controlsOffTimer = new Timer(true);
    private final int controlDisplayTime = 5000;
    
    // started?
    private boolean started = false;
    private float preBufferPercent = 0;
    
    private ImageButton btnPlay = null;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	// for volume changes
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.videoview);
        
        // only used for audio
        audioClient = new AudioServiceClient();
        audioClient.init(this, null, null, null, null, new IAudioServiceClientCallback() {
			
			@Override
			public void onSeekComplete()
			{
				// nothing
			}
			
			@Override
			public void onStart()
			{
				// nothing
				
			}
			
			@Override
			public void onResume()
			{
				// nothing
				
			}
			
			@Override
			public void onRelease()
			{
				// nothing
				
			}
			
			@Override
			public void onReady()
			{
				if (audioClient.isPlaying())
				{
					audioClient.release();
				}
			}
			
			@Override
			public void onProgressUpdate(float percent)
			{
				// nothing
				
			}
			
			@Override
			public void onPrepared()
			{
				// nothing
				
			}
			
			@Override
			public void onPause()
			{
				// nothing
				
			}
			
			@Override
			public void onError(String message)
			{
				// nothing
				
			}
			
			@Override
			public void onBufferUpdate(float percent)
			{
				// nothing
				
			}
			
			@Override
			public void onComplete()
			{
				// nothing
				
			}
		});
        
        // buffer threshold 0-100
        preBufferPercent = SystemManager.getInstance().getConfigSystem().getSysConfig().getFloatProperty("video.buffer.percent", 0);
        	
        // force landscape mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
        // full screen
	    getWindow().setFlags(
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    // this modifies transparency
	    getWindow().setFormat(PixelFormat.TRANSLUCENT);
	       
        // buttons
    	final SeekBar progressBar = (SeekBar) findViewById( R.id.video_progress );
    	btnPlay = (ImageButton) findViewById( R.id.btn_video_play );
    	final Button btnBack = (Button) findViewById( R.id.btn_video_back );    	
    	    
    	// Requires a "url" extra. Without it, getExtras() or Uri.parse fails here.
    	String url = getIntent().getExtras().getString( "url" );
        Uri videoUri = Uri.parse(url);
        
        // progress indicator
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true, true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling the loading dialog leaves the player screen entirely instead of
				// showing an empty video.
				finish(); // kill the activity if user cancels
			}
		});
        
        mVideoPlayer = ((VideoView) findViewById(R.id.video_surface));
        mVideoPlayer.setKeepScreenOn(true); // screen stays on
        
        // error
        mVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{	
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				dialog.dismiss();
				DialogUtils.errorDialog(VideoViewActivityNew.this, VideoViewActivityNew.this.getText(R.string.video_error_message));		        
				// Returning true marks the error as handled, so the completion listener is not
				// called for it.
				return true;
			}
    	}); 
        
        // button clicks
        btnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// Taps are ignored while the controls are faded out, so an invisible button cannot
				// toggle playback.
				if (controlsOn)
				{
					// Before the first buffer start nothing can be paused or resumed.
					if (started)
					{
						if (mVideoPlayer.isPlaying())
				        {
							mVideoPlayer.pause();
							btnPlay.setImageResource(R.drawable.play_icon);
				        }
				        else
				        {
				        	mVideoPlayer.start();
				        	btnPlay.setImageResource(R.drawable.pause_icon);
				        }					
					}
				}
			}
        });
        
        btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (controlsOn)
				{
					VideoViewActivityNew.this.onBackPressed();
				}
			}
        });
        
        mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{	
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// prepared
				mWatcher = new VideoViewWatcher(mVideoPlayer)
				{					
					@Override
					public void onPositionChange(float percentageComplete)
					{
						// update here
						int percentage = (int)(progressBar.getMax() * (percentageComplete));
						// percentageComplete is a 0-1 fraction here. For example, 0.25 with a max
						// of 1000 gives progress 250.
						progressBar.setProgress(percentage);
					}
					
					@Override
					public void onBufferChange(float percentageComplete)
					{
						LogSystem.getLogger().info("Video buffer at " + percentageComplete);
					
						// start playback once, either right away (no pre-buffer configured) or once the buffer passes it
						if ((!started) && ((preBufferPercent <= 0) || (percentageComplete > preBufferPercent))) 
						{				
							// Set on the watcher thread before posting, so later buffer updates
							// cannot queue a second start.
							started = true;
							
							runOnUiThread(new Runnable() {				
								@Override
								public void run() 
								{
									// enough is buffered, start playback
									dialog.dismiss();
									mVideoPlayer.start();	
													        
									// turn the controls on to be displayed for 5 seconds
									VideoViewActivityNew.this.controlsOn();
									VideoViewActivityNew.this.scheduleControlsOff(controlDisplayTime);
									btnPlay.setImageResource(R.drawable.pause_icon);
								}
								
							});
								
							
						}							
						else
						{						
							// update progress bar
							final float percent = (percentageComplete / preBufferPercent) * 100;
							runOnUiThread(new Runnable() {				
								@Override
								public void run()
								{
									dialog.setMessage("Buffering... " + numberFormat.format(percent) + "%");			
								}
								
							});
									
						}
						
						// Unlike onPositionChange, this value is 0-100. For example, 40 with a max
						// of 1000 gives a secondary progress of 400.
						int percentage = (int)(progressBar.getMax() * (percentageComplete / 100));
						progressBar.setSecondaryProgress(percentage);
					}
				};
				// start the new watcher
				mWatcher.start();										    						
			}			
		});

        // when done
        mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {	
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// finish up
				mVideoPlayer.seekTo(0);
				btnPlay.setImageResource(R.drawable.play_icon);
			}
		});
        
        // show the controls when the video is touched
        mVideoPlayer.setOnTouchListener(new View.OnTouchListener()
		{	
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// turn controls on
					VideoViewActivityNew.this.controlsOn();
					VideoViewActivityNew.this.scheduleControlsOff(controlDisplayTime);
				}
					
				// Returning false lets the VideoView still handle the touch itself.
				return false;
			}
		});
        
        // set the video to play
        mVideoPlayer.setVideoURI(videoUri);
     
        // seek bar actions
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{	
				if (controlsOn)
				{
					int progress = seekBar.getProgress();
					// Maps the bar position onto the duration in milliseconds. For example, 500 of
					// 1000 on a 120000 ms video seeks to 60000.
					float percent = ((float)progress / (float)seekBar.getMax());
					int video_duration = mVideoPlayer.getDuration();
					
					int new_video_position = (int)((float)video_duration * percent);
					mVideoPlayer.seekTo(new_video_position);
					if (mVideoPlayer.isPlaying())
					{
						// Restarts the position updates that were paused when dragging began, so
						// they do not overwrite the bar during a drag.
						mWatcher.unpause();
					}
					
					// reset timer
					VideoViewActivityNew.this.scheduleControlsOff(controlDisplayTime);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// they started touching, turn timer off
				VideoViewActivityNew.this.cancelControlsOff();
				
				if (controlsOn)
				{
					if (mVideoPlayer.isPlaying())
					{
						mWatcher.pause();
					}
				}
			}
			
			// we don't care if they have changed - onStopTracking will get it
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				
			}
		});
    }
    
    /**
     * When the activity is destroyed, need to kill the media player and it's watcher.
     */
    @Override
    protected void onDestroy()
    {
    	// kill the watcher if needed
    	if (mWatcher != null)
    	{
    		// The watcher is stopped first, so it makes no more calls into a player that is being
    		// stopped.
    		mWatcher.finish();  
    	}
    	// ends the controls timer's thread with its pending task
    	controlsOffTimer.cancel();
    	
    	if (mVideoPlayer != null)
    	{
    		mVideoPlayer.stopPlayback();
    	}
    	
    	if (audioClient != null)
    	{
    		audioClient.unbind();
    	}
    	
    	started = false;
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
    	// way to disable, in case we fly out of the video 
    	if (mVideoPlayer != null)
    	{
    		mVideoPlayer.pause();
    		// btnPlay was assigned in onCreate, so it is set whenever mVideoPlayer is.
    		btnPlay.setImageResource(R.drawable.play_icon);
    	}
    	super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	// Each return to the screen shows the controls again for controlDisplayTime.
    	VideoViewActivityNew.this.controlsOn();
		VideoViewActivityNew.this.scheduleControlsOff(controlDisplayTime);
    	super.onResume();
    }
    
    /**
	 * Cancels the pending controls-off task, if any
	 */
	private final void cancelControlsOff()
	{
		if (controlsOffTask != null)
		{
			controlsOffTask.cancel();
		}
	}
    
    /**
	 * This sets up the control shutoff timer
	 */
	private final void scheduleControlsOff(int time)
	{
		cancelControlsOff();
		controlsOffTask = new ControlsOffTask();
		// Runs on the Timer's own thread. ControlsOffTask passes the UI change back to the UI
		// thread.
		controlsOffTimer.schedule(controlsOffTask, time);		
	}
	
	/**
	 * Calls the controls on view
	 */
	private final void controlsOn()
	{
		// The check keeps repeated touches from restarting the fade-in.
		if (!controlsOn)
		{
			View controls = findViewById( R.id.video_controls );
			View nav = findViewById(R.id.video_navigation);
			
			viewOn(controls);
			viewOn(nav);
			
			controlsOn = true;
		}
	}
	
	/**
	 * Calls the controls off view.
	 */
	private final void controlsOff()
	{
		if (controlsOn)
		{
			View controls = findViewById( R.id.video_controls );
			View nav = findViewById(R.id.video_navigation);
			
			viewOff(controls);
			viewOff(nav);
			
			controlsOn = false;
		}
	}
	
	/**
	 * Controls on animation.
	 * 
	 * @param panel
	 */
	private final void viewOn(View panel)
	{
		// do the view everything
		panel.getParent().bringChildToFront(panel);
    	
        final View panelView = panel;
		final Animation controller = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        controller.reset();        
        controller.setAnimationListener( new Animation.AnimationListener() 
        {
            @Override
            public void onAnimationEnd( Animation animation ) 
            {
            	// nothing
            }
            @Override
            public void onAnimationRepeat( Animation animation ) 
            {
            	// nothing
            }
            @Override
            public void onAnimationStart( Animation animation ) 
            {
            	// Made visible when the fade starts, because viewOff leaves the panel GONE.
            	panelView.setVisibility(View.VISIBLE);
            }
        });
        
        controller.setFillAfter(true);
        panel.startAnimation( controller );                
	}
	
	/**
	 * Controls off animation.
	 * 
	 * @param panel
	 */
	private final void viewOff(View panel)
	{
		final View panelView = panel;		
        final Animation controller = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        controller.reset();        
        controller.setAnimationListener( new Animation.AnimationListener() 
        {
            @Override
            public void onAnimationEnd( Animation animation ) 
            {
            	// GONE after the fade, so hidden controls stop taking touches.
            	panelView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat( Animation animation ) 
            {
            	// nothing
            }
            @Override
            public void onAnimationStart( Animation animation ) 
            {
            	// nothing
            }
        });
        
        // Keeps the last animation frame, so the panel does not reappear for a moment before GONE
        // takes effect.
        controller.setFillAfter(true);
        panel.startAnimation( controller );           
	}
	
	/**
	 * This class represents a simple TimerTask to disable the controls.
	 */
	private final class ControlsOffTask extends TimerTask
	{
		@Override
          public void run()
          {
              runOnUiThread(new Runnable()
              {
                  @Override
                  public void run()
                  {
                      controlsOff();
                  }
              });                
          }
	}
}
