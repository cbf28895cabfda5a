package com.cyvotia.app708813.media.audio;

/**
 * Events of the audio service as an AudioServiceClient passes them on; called on the main thread.
 */
public interface IAudioServiceClientCallback {

	/** The client is bound to the service and can be used. */
	void onReady();

	/** The track is loaded and about to start. */
	void onPrepared();

	/**
	 * Playback began after loading.
	 */
	void onStart();

	void onPause();

	/**
	 * Playback went on after resume().
	 */
	void onResume();

	void onSeekComplete();

	/** The track played to its end. */
	void onComplete();

	/** The player was let go; nothing is loaded any more. */
	void onRelease();

	/** Played part of the track, 0-1. */
	void onProgressUpdate(float percent);

	/** Buffered part of the track, 0-100. */
	void onBufferUpdate(float percent);

	/**
	 * Loading or playing failed; the player has already been let go.
	 */
	void onError(String message);
}
