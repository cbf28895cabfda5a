package com.cyvotia.app708813.media.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Binds a screen to the AudioService: passes play, pause and seek on to it and shows its state in
 * the audio bar's views (any of which may be null) before handing each event to the callback.
 */
public class AudioServiceClient implements ServiceConnection {

	private Context context;
	private View spinner;
	private View playButton;
	private View pauseButton;
	private ProgressBar progress;
	private IAudioServiceClientCallback callback;
	private AudioService service;
	private boolean bound = false;

	/**
	 * Registered with the service: updates the views, then tells the callback.
	 */
	private final IAudioServiceClientCallback listener = new IAudioServiceClientCallback() {

		@Override
		public void onReady() {
			if (callback != null) {
				callback.onReady();
			}
		}

		@Override
		public void onPrepared() {
			// play() shows the spinner; it goes once the track is loaded.
			show(spinner, false);
			if (callback != null) {
				callback.onPrepared();
			}
		}

		@Override
		public void onStart() {
			showPlaying(true);
			if (callback != null) {
				callback.onStart();
			}
		}

		@Override
		public void onPause() {
			showPlaying(false);
			if (callback != null) {
				callback.onPause();
			}
		}

		@Override
		public void onResume() {
			showPlaying(true);
			if (callback != null) {
				callback.onResume();
			}
		}

		@Override
		public void onSeekComplete() {
			if (callback != null) {
				callback.onSeekComplete();
			}
		}

		@Override
		public void onComplete() {
			showPlaying(false);
			if (progress != null) {
				// Fills the bar, since the last progress report can come up to half a second
				// before the end.
				progress.setProgress(progress.getMax());
			}
			if (callback != null) {
				callback.onComplete();
			}
		}

		@Override
		public void onRelease() {
			show(spinner, false);
			showPlaying(false);
			if (progress != null) {
				progress.setProgress(0);
				progress.setSecondaryProgress(0);
			}
			if (callback != null) {
				callback.onRelease();
			}
		}

		@Override
		public void onProgressUpdate(float percent) {
			if (progress != null) {
				// E.g. a max of 100 and 0.25 gives 25.
				progress.setProgress((int) (progress.getMax() * percent));
			}
			if (callback != null) {
				callback.onProgressUpdate(percent);
			}
		}

		@Override
		public void onBufferUpdate(float percent) {
			if (progress != null) {
				// The buffer comes as 0-100; e.g. a max of 1000 and 40 gives 400.
				progress.setSecondaryProgress((int) (progress.getMax() * (percent / 100)));
			}
			if (callback != null) {
				callback.onBufferUpdate(percent);
			}
		}

		@Override
		public void onError(String message) {
			if (callback != null) {
				callback.onError(message);
			}
		}
	};

	/**
	 * Keeps the views and callback and binds to the service; callback.onReady follows once bound.
	 */
	public void init(Context context, View spinner, View playButton, View pauseButton,
			ProgressBar progress, IAudioServiceClientCallback callback) {
		this.context = context;
		this.spinner = spinner;
		this.playButton = playButton;
		this.pauseButton = pauseButton;
		this.progress = progress;
		this.callback = callback;
		doBindService();
	}

	public void doBindService() {
		// bound stays false when binding fails, so doUnbindService() then does nothing.
		bound = context.bindService(new Intent(context, AudioService.class), this,
				Context.BIND_AUTO_CREATE);
	}

	public void doUnbindService() {
		if (bound) {
			if (service != null) {
				// Removed first, so the service no longer calls into these views.
				service.removeListener(listener);
				service = null;
			}
			context.unbindService(this);
			bound = false;
		}
	}

	/**
	 * Unbinds and lets go of the views and callback; playback goes on.
	 */
	public void unbind() {
		doUnbindService();
		spinner = null;
		playButton = null;
		pauseButton = null;
		progress = null;
		callback = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast holds only for a service in this process.
		service = ((AudioService.LocalBinder) binder).getService();
		service.addListener(listener);
		// Goes through the listener, so the callback also gets onReady.
		listener.onReady();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	/**
	 * Loads and plays the url; the spinner shows until it is prepared.
	 */
	public void play(String url) {
		// Calls made before the service is connected are dropped.
		if (service != null) {
			show(spinner, true);
			// Both buttons stay hidden until onStart shows the pause button.
			show(playButton, false);
			show(pauseButton, false);
			service.play(url);
		}
	}

	public void pause() {
		if (service != null) {
			service.pause();
		}
	}

	public void resume() {
		if (service != null) {
			service.resume();
		}
	}

	/**
	 * @param percent the position as part of the track, 0-1
	 */
	public void seekTo(float percent) {
		if (service != null) {
			service.seekTo(percent);
		}
	}

	/**
	 * Stops the playing track.
	 */
	public void release() {
		if (service != null) {
			service.release();
		}
	}

	public boolean isPlaying() {
		return service != null && service.isPlaying();
	}

	/** Shows the pause button while playing, the play button otherwise. */
	private void showPlaying(boolean playing) {
		show(playButton, !playing);
		show(pauseButton, playing);
	}

	private static void show(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
