package com.cyvotia.app708813.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyvotia.app708813.error.ErrorHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one audio track at a time in the background. It owns the MediaPlayer; clients bind to it
 * (AudioServiceClient) and get its events through IAudioServiceClientCallback.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

	/** How often the played part is reported while playing, in ms. */
	private static final long PROGRESS_INTERVAL = 500;

	/**
	 * Hands the service itself to clients in this process.
	 */
	public final class LocalBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	/**
	 * Copy-on-write lets a listener add or remove itself while an event is being sent.
	 */
	private final List<IAudioServiceClientCallback> listeners = new CopyOnWriteArrayList<IAudioServiceClientCallback>();
	/**
	 * Progress reports run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private boolean prepared = false;

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// The task stops rescheduling itself once playback stops; resume() and onPrepared()
			// post it again.
			if (player != null && player.isPlaying()) {
				int duration = player.getDuration();
				// Nothing is reported while the duration is unknown (0 or less).
				if (duration > 0) {
					// E.g. 30000 ms played of 120000 gives 0.25.
					float percent = (float) player.getCurrentPosition() / (float) duration;
					for (IAudioServiceClientCallback l : listeners) {
						l.onProgressUpdate(percent);
					}
				}
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	public void addListener(IAudioServiceClientCallback listener) {
		listeners.add(listener);
	}

	public void removeListener(IAudioServiceClientCallback listener) {
		listeners.remove(listener);
	}

	/**
	 * Drops the current track and loads the url; it starts once prepared.
	 */
	public void play(String url) {
		// Only one player exists at a time; listeners get onRelease before the new track loads.
		release();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnSeekCompleteListener(this);
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			// The failed player is dropped, so listeners get onRelease before onError.
			release();
			for (IAudioServiceClientCallback l : listeners) {
				l.onError(e.getMessage());
			}
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			handler.removeCallbacks(progressTask);
			for (IAudioServiceClientCallback l : listeners) {
				l.onPause();
			}
		}
	}

	/**
	 * Goes on playing a prepared track that is paused or has ended.
	 */
	public void resume() {
		if (player != null && prepared && !player.isPlaying()) {
			player.start();
			handler.post(progressTask);
			for (IAudioServiceClientCallback l : listeners) {
				l.onResume();
			}
		}
	}

	/**
	 * @param percent the position as part of the track, 0-1
	 */
	public void seekTo(float percent) {
		if (player != null && prepared) {
			// Needs a prepared player. E.g. 0.5 of a 200000 ms track seeks to 100000 ms.
			player.seekTo((int) (player.getDuration() * percent));
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Stops and lets go of the player, if there is one.
	 */
	public void release() {
		if (player != null) {
			handler.removeCallbacks(progressTask);
			player.release();
			player = null;
			prepared = false;
			for (IAudioServiceClientCallback l : listeners) {
				l.onRelease();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		for (IAudioServiceClientCallback l : listeners) {
			l.onPrepared();
		}
		// Listeners get onPrepared before playback starts, then onStart.
		mp.start();
		handler.post(progressTask);
		for (IAudioServiceClientCallback l : listeners) {
			l.onStart();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(progressTask);
		for (IAudioServiceClientCallback l : listeners) {
			l.onComplete();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Listeners get onRelease, then onError.
		release();
		for (IAudioServiceClientCallback l : listeners) {
			l.onError("Media player error " + what + " (" + extra + ")");
		}
		// handled, so no completion follows
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		for (IAudioServiceClientCallback l : listeners) {
			l.onBufferUpdate(percent);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		for (IAudioServiceClientCallback l : listeners) {
			l.onSeekComplete();
		}
	}
}
