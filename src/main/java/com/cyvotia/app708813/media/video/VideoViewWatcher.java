package com.cyvotia.app708813.media.video;

import android.widget.VideoView;

/**
 * A thread that looks at a VideoView twice a second and reports how much is buffered (0-100) and
 * where playback is (0-1) until finish() is called. Called on the watcher's own thread.
 */
public abstract class VideoViewWatcher extends Thread {

	private static final long INTERVAL = 500;

	private final VideoView videoView;
	private volatile boolean paused = false;
	/**
	 * Set from other threads and read by the loop, hence volatile.
	 */
	private volatile boolean finished = false;

	public VideoViewWatcher(VideoView videoView) {
		super("VideoViewWatcher");
		// a forgotten watcher does not keep the process alive
		setDaemon(true);
		this.videoView = videoView;
	}

	/**
	 * @param percentageComplete the played part, 0-1
	 */
	public abstract void onPositionChange(float percentageComplete);

	/**
	 * @param percentageComplete the buffered part, 0-100
	 */
	public abstract void onBufferChange(float percentageComplete);

	@Override
	public void run() {
		while (!finished) {
			// The buffer is reported even while paused.
			onBufferChange(videoView.getBufferPercentage());

			// no position is known before the duration
			int duration = videoView.getDuration();
			if (!paused && duration > 0) {
				// E.g. 15000 ms of 60000 gives 0.25.
				onPositionChange((float) videoView.getCurrentPosition() / (float) duration);
			}

			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				// finish() wakes the thread up
			}
		}
	}

	/** Stops the position reports until unpause(). */
	public void pause() {
		paused = true;
	}

	public void unpause() {
		paused = false;
	}

	/** Ends the thread after the current round. */
	public void finish() {
		finished = true;
		// Cuts the sleep short, so the thread ends without waiting out the interval.
		interrupt();
	}
}
