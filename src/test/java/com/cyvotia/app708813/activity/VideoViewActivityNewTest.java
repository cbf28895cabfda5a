/*
 * Robolectric test of VideoViewActivityNew. It starts real AudioService playback, then launches
 * the activity with a "url" extra. It checks that the audio stops and that the VideoView receives
 * that URL. It also checks that the play button does nothing until the prepared listener fires,
 * and afterwards switches between START and PAUSE with matching pause and play icons.
 */
package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.media.audio.AudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The video screen: stops audio that is playing, starts the video once the watcher reports the
 * buffer, and its play button toggles playback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityNewTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Every test starts with the sample config installed against the same local base URL that
		// the media URLs below use.
		TestApp.installConfig(app, TestApp.sampleConfig(app, "http://127.0.0.1:9"));
	}

	@Test
	public void startsWhenBufferedAndPlayButtonToggles() throws Exception {
		// Reuses WebViewActivityTest's helper so the activity's bindService connects to this same
		// service instance, which lets the test see the activity stop its playback.
		AudioService audio = WebViewActivityTest.bindAudioService();
		// Registers a duration of 60000 ms and no preparation delay for this data source so
		// ShadowMediaPlayer can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		audio.play("http://127.0.0.1:9/a.mp3");
		// Runs the callbacks posted to the main looper so playback has started before isPlaying is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(audio.isPlaying());

		Intent intent = new Intent(app, VideoViewActivityNew.class).putExtra("url", "http://127.0.0.1:9/v.mp4");
		ActivityController<VideoViewActivityNew> controller = Robolectric.buildActivity(VideoViewActivityNew.class, intent).setup();
		VideoViewActivityNew activity = controller.get();
		// Runs whatever the activity posted during setup, such as stopping the audio, before the
		// assertion below.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("audio released", audio.isPlaying());

		VideoView view = activity.findViewById(R.id.video_surface);
		ShadowVideoView video = shadowOf(view);
		ImageButton play = activity.findViewById(R.id.btn_video_play);
		assertEquals("http://127.0.0.1:9/v.mp4", video.getVideoURIString());
		// A click before the prepared callback must leave the video stopped.
		play.performClick();
		assertFalse("nothing to toggle before the start", view.isPlaying());

		// Fires the prepared callback by hand, passing no MediaPlayer, since the shadow VideoView
		// keeps the listener and the test decides when preparation happens.
		video.getOnPreparedListener().onPrepared(null);
		// Polls instead of asserting at once, because the activity may start the video after
		// onPrepared returns.
		TestApp.waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START);
		assertEquals(R.drawable.pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

		play.performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertEquals(R.drawable.play_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Takes the activity through pause, stop and destroy so its teardown code runs too.
		controller.pause().stop().destroy();
	}
}
