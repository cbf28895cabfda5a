package com.cyvotia.app708813.messagepostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.UiExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Message postage against a local server standing in for the message section's url.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePostageActivityTest {

	private TestServer server;
	private MessagePostageActivity activity;
	private EditText editor;
	private View indicator;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		TestApp.installConfig(app, TestApp.sampleConfig(app, server.url()));
		Intent intent = new Intent(app, MessagePostageActivity.class).putExtra(UiExtra.URL, server.url() + "/message");
		activity = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
		editor = (EditText) activity.findViewById(R.id.message_postage_activity_text_editor);
		indicator = activity.findViewById(R.id.message_postage_activity_attachment_indicator);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void messageWithGalleryPictureReachesServer() throws Exception {
		server.answer("/message", "text/plain", "ok");
		File file = File.createTempFile("picture", ".jpg");
		Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});

		editor.setText("Hello there");
		pickFromGallery(Uri.fromFile(file));
		assertEquals(View.VISIBLE, indicator.getVisibility());

		assertEquals(activity.getString(R.string.message_postage_activity_success_notification), submitAndWaitForOutcome());
		TestServer.Request request = server.requests.get(0);
		assertEquals("POST", request.method);
		assertTrue(request.contentType.startsWith("multipart/form-data; boundary="));
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		assertTrue(body.contains("name=\"message\"") && body.contains("\r\n\r\nHello there\r\n--"));
		assertTrue(body.contains("name=\"picture\"") && body.contains("\r\n\r\n\u00FF\u00D8\u0001\u0002\u0003\u00FF\u00D9\r\n--"));
		// the sent form is cleared
		assertEquals("", editor.getText().toString());
		assertFalse(indicator.getVisibility() == View.VISIBLE);
	}

	@Test
	public void failuresShowTheirMessages() throws Exception {
		pickFromGallery(Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg")));
		assertEquals(activity.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification), TestApp.closeOutcomeDialog());
		assertFalse(indicator.getVisibility() == View.VISIBLE);

		Button submit = (Button) activity.findViewById(R.id.message_postage_activity_submission_button);
		assertFalse(submit.isEnabled());
		editor.setText("Hello");
		server.answer("/message", 500, "text/plain", "oops".getBytes(StandardCharsets.UTF_8));
		assertEquals(activity.getString(R.string.message_postage_activity_server_error_notification), submitAndWaitForOutcome());
		assertEquals("Hello", editor.getText().toString());
	}

	/** Picks the gallery item of the attachment dialog and answers the picker with the uri. */
	private void pickFromGallery(Uri uri) {
		activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String submitAndWaitForOutcome() throws Exception {
		activity.findViewById(R.id.message_postage_activity_submission_button).performClick();
		return TestApp.closeOutcomeDialog();
	}
}
