/*
 * Serves a news feed, an album feed whose two enclosures point back at this server, and a 200 by
 * 150 PNG for the first enclosure only. The test installs the sample config aimed at the server,
 * starts the main screen and switches to the album section. It checks that a grid thumbnail loads,
 * is hidden once its bitmap is recycled, and then loads again. Each grid tap is followed into an
 * AlbumImageActivity, where the flipper child reached tells the image from the error. Finally, two
 * screens of the same image are open together, and closing one must leave the other's bitmap
 * usable.
 */
package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The album section: the grid of the album feed's images, and a tap showing one image with its
 * caption (or the error child when the image can't load).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageActivityTest {

	/**
	 * BASE is swapped for the server url where the feed is served. p2's image path has no answer
	 * and gets a 404. p1 has the later date, and the loop below expects it at grid position 0.
	 */
	static final String ALBUM = "<item><guid>p1</guid><title>Lake</title><pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate>"
			+ "<enclosure url=\"BASE/images/p1.png\" type=\"image/png\"/></item>"
			+ "<item><guid>p2</guid><title>Hill</title><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate>"
			+ "<enclosure url=\"BASE/images/missing.png\" type=\"image/png\"/></item>";

	private TestServer server;

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void albumGridTapShowsImageAndCaptionOrTheErrorChild() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		server.answer("/feeds/news.rss", "application/rss+xml", MainActivityTest.rss(MainActivityTest.NEWS));
		// Only the album feed needs the real base url, because only its enclosures are fetched in
		// this test.
		server.answer("/feeds/album.rss", "application/rss+xml", MainActivityTest.rss(ALBUM.replace("BASE", server.url())));
		server.answer("/images/p1.png", 200, "image/png", png(200, 150));
		TestApp.installConfig(app, TestApp.sampleConfig(app, server.url()));

		// The home feed's two rows must be showing before the section is switched, so the click
		// lands on a loaded screen.
		MainActivity main = MainActivityTest.startAndWait(R.id.feedview, 2);
		// Position 1 of the section list opens the album grid, which then holds the two entries.
		main.<android.widget.ListView>findViewById(R.id.section_list).performItemClick(null, 1, 1);
		MainActivityTest.waitForShown(main, R.id.albumview, 2);

		GridView grid = main.findViewById(R.id.albumview);
		// the grid shows the loaded thumbnail; a recycled one is hidden instead of drawn
		ImageView[] cell = new ImageView[1];
		// With a null convertView, each getView call makes a new cell. The wait repeats until a
		// cell comes back visible with a drawable, which shows the image cache holds p1.
		TestApp.waitFor(() -> (cell[0] = (ImageView) grid.getAdapter().getView(0, null, grid)).getVisibility() == View.VISIBLE
				&& cell[0].getDrawable() != null);
		((BitmapDrawable) cell[0].getDrawable()).getBitmap().recycle();
		// After the shared bitmap is recycled, a new cell for the same entry is GONE straight away
		// instead of drawing it.
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).getVisibility());
		// and loaded again
		TestApp.waitFor(() -> grid.getAdapter().getView(0, null, grid).getVisibility() == View.VISIBLE);

		// Keeps the first image screen's controller so it can be destroyed later, while a second
		// screen of the same image is open.
		ActivityController<AlbumImageActivity> lake = null;
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent, so each pass sees only the one its own
			// click started.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(AlbumImageActivity.class.getName(), intent.getComponent().getClassName());
			ActivityController<AlbumImageActivity> controller = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
			AlbumImageActivity album = controller.get();
			ViewFlipper flipper = album.findViewById(R.id.album_content_flipper);
			// The wait ends on any child other than 0: child 1 carries the image and caption, and
			// child 2 is reached for missing.png.
			TestApp.waitFor(() -> flipper.getDisplayedChild() != 0);
			if (i == 0) {
				lake = controller;
				assertEquals(1, flipper.getDisplayedChild());
				assertNotNull(((ImageView) album.findViewById(R.id.album_image)).getDrawable());
				assertEquals("Lake", MainActivityTest.text(album, R.id.album_caption));
			} else {
				assertEquals(2, flipper.getDisplayedChild());
			}
		}

		// a second screen of the same image keeps its bitmap when the first one closes
		grid.performItemClick(null, 0, 0);
		AlbumImageActivity again = Robolectric.buildActivity(AlbumImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TestApp.waitFor(() -> again.<ViewFlipper>findViewById(R.id.album_content_flipper).getDisplayedChild() == 1);
		// Destroying the first screen must not recycle the bitmap that the second screen got for
		// the same url.
		lake.destroy();
		assertFalse(((BitmapDrawable) again.<ImageView>findViewById(R.id.album_image).getDrawable()).getBitmap().isRecycled());
	}

	/**
	 * ImageIO encodes a blank RGB image, giving the app a real PNG with the given width and height
	 * to decode.
	 */
	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
