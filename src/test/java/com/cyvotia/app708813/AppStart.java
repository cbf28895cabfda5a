/*
 * Drives the app's launch path under Robolectric with native graphics. The splash activity is
 * built, and the main looper is idled until the splash starts its next activity; that intent is
 * then used to build MainActivity, so any extras the splash set carry over. Once the feed list has
 * rows and is shown, the decor view is laid out at a fixed 480 by 800 pixels. Its header, section
 * names and feed rows are written as text, and the same laid-out view is drawn to a PNG. Both
 * files go under target/, which must already exist in the working directory.
 */
package com.cyvotia.app708813;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708813.activity.MainActivity;
import com.cyvotia.app708813.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start command (./start, not part of the test run): opens the launcher activity against the
 * backend stand-in as a user would, then prints the main screen and writes its picture under
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so it is captured into the
		// one-element array inside the lambda. waitFor idles the looper until the splash has
		// started something, and fails after 30 s.
		TestApp.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		// Building MainActivity from the splash's own intent keeps whatever extras the splash put
		// on it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		ListView feed = main.findViewById(R.id.feedview);
		// The count and isShown checks together require loaded rows and a visible list, not just
		// an attached adapter.
		TestApp.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0 && feed.isShown());

		View screen = main.getWindow().getDecorView();
		// The decor view has no real size of its own here, so it is measured and laid out at
		// exactly 480x800. The text dump and the picture then share the same fixed geometry.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		try (PrintWriter out = new PrintWriter("target/main-screen.txt")) {
			out.println("Header: " + ((TextView) main.findViewById(R.id.titletext)).getText());
			out.println("Sections:");
			ListView sections = main.findViewById(R.id.section_list);
			for (int i = 0; i < sections.getAdapter().getCount(); i++) {
				// Each row is inflated fresh, with a null convertView, straight from the adapter,
				// so the output covers every item, including ones laid out off screen.
				out.println("  " + text(sections.getAdapter().getView(i, null, sections), R.id.sectionName));
			}
			out.println("Entries:");
			for (int i = 0; i < feed.getAdapter().getCount(); i++) {
				View row = feed.getAdapter().getView(i, null, feed);
				out.println("  " + text(row, R.id.entryTitle) + " | " + text(row, R.id.authorName) + " | "
						+ text(row, R.id.pubDate) + "\n    " + text(row, R.id.entryDescription));
			}
		}
		// Native graphics mode gives the canvas real pixels. The quality of 100 has no effect on
		// PNG, which is lossless.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	/**
	 * The id must exist in the row and name a TextView; otherwise a NullPointerException or
	 * ClassCastException ends the run.
	 */
	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
