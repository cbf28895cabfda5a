package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyvotia.app708813.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource pipeline: the committed R ids reach the packed layout and string.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

	@Test
	public void inflatesTheTestLayoutThroughTheCommittedIds() {
		EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
		TextView text = activity.findViewById(R.id.test_textview);
		assertEquals(activity.getString(R.string.app_name), text.getText().toString());
	}
}
