package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The album section: the grid of the album feed's images, and a tap showing one image with its
 * caption (or the error child when the image can't load).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageActivityTest {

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
		server.answer("/feeds/album.rss", "application/rss+xml", MainActivityTest.rss(ALBUM.replace("BASE", server.url())));
		server.answer("/images/p1.png", 200, "image/png", png(200, 150));
		TestApp.installConfig(app, TestApp.sampleConfig(app, server.url()));

		MainActivity main = MainActivityTest.startAndWait(R.id.feedview, 2);
		main.<android.widget.ListView>findViewById(R.id.section_list).performItemClick(null, 1, 1);
		MainActivityTest.waitForShown(main, R.id.albumview, 2);

		GridView grid = main.findViewById(R.id.albumview);
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, i, i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(AlbumImageActivity.class.getName(), intent.getComponent().getClassName());
			AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
			ViewFlipper flipper = album.findViewById(R.id.album_content_flipper);
			TestApp.waitFor(() -> flipper.getDisplayedChild() != 0);
			if (i == 0) {
				assertEquals(1, flipper.getDisplayedChild());
				assertNotNull(((ImageView) album.findViewById(R.id.album_image)).getDrawable());
				assertEquals("Lake", MainActivityTest.text(album, R.id.album_caption));
			} else {
				assertEquals(2, flipper.getDisplayedChild());
			}
		}
	}

	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
