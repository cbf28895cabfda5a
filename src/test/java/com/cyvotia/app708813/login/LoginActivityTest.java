/*
 * Drives the login screen under Robolectric against a local test server. The submit button is
 * enabled only while both fields hold non-blank text. A POST of the form fields whose JSON answer
 * says authenticated opens MainActivity and finishes the login screen, and each kind of failure
 * shows its own dialog message. open installs a config, builds the activity for a login url and
 * keeps the field and button views that the tests use; setUp calls it for the plain http url, and
 * the https test calls it again for each config.
 */
package com.cyvotia.app708813.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.UiExtra;
import com.cyvotia.app708813.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Login against a local server standing in for the login server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private TestServer server;
	private LoginActivity activity;
	private EditText username;
	private EditText password;
	private Button submit;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		open(TestApp.sampleConfig(RuntimeEnvironment.getApplication(), server.url()), server.url() + "/login");
	}

	/** Installs the config and opens the login screen for the login url. */
	private void open(String config, String url) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestApp.installConfig(app, config);
		Intent intent = new Intent(app, LoginActivity.class).putExtra(UiExtra.URL, url);
		// setup() takes the activity through create, start and resume, so its views exist for the
		// lookups below.
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		username = (EditText) activity.findViewById(R.id.login_activity_username_field);
		password = (EditText) activity.findViewById(R.id.login_activity_password_field);
		submit = (Button) activity.findViewById(R.id.login_activity_submission_button);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void submitNeedsBothFieldsAndAcceptedLoginOpensMain() throws Exception {
		server.answer("/login", "application/json", "{\"authenticated\":true}");
		// Submit stays disabled with both fields empty and then with one filled; a password of a
		// single space also disables it, so whitespace alone does not count as input.
		assertFalse(submit.isEnabled());
		username.setText("ann");
		assertFalse(submit.isEnabled());
		password.setText("secret");
		assertTrue(submit.isEnabled());
		password.setText(" ");
		assertFalse(submit.isEnabled());
		password.setText("secret");

		submit.performClick();
		Intent[] next = new Intent[1];
		// The login result arrives asynchronously, so the test polls until an activity start is
		// recorded, and the lambda stores the intent in the one-slot array.
		TestApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The server records each request in order, and the first is the login POST with a
		// form-encoded body.
		String body = new String(server.requests.get(0).body, StandardCharsets.UTF_8);
		assertEquals("POST", server.requests.get(0).method);
		assertEquals("username=ann&password=secret", body);
	}

	@Test
	public void eachFailureShowsItsOwnMessage() throws Exception {
		username.setText("ann");

		server.answer("/login", "application/json", "{\"authenticated\":false}");
		// A refused login clears the password, which leaves submit disabled until the password is
		// typed again.
		assertEquals(activity.getString(R.string.login_activity_invalid_credentials_error_notification), submitAndWaitForOutcome());
		assertEquals("", password.getText().toString());
		assertFalse(submit.isEnabled());

		// A 500 answer counts as a server error and keeps the password that
		// submitAndWaitForOutcome filled in.
		server.answer("/login", 500, "text/plain", "oops".getBytes(StandardCharsets.UTF_8));
		assertEquals(activity.getString(R.string.login_activity_server_error_notification), submitAndWaitForOutcome());
		assertEquals("secret", password.getText().toString());

		// A 200 answer whose body is not JSON is also a server error, not a refused login.
		server.answer("/login", "text/html", "<html>not json</html>");
		assertEquals(activity.getString(R.string.login_activity_server_error_notification), submitAndWaitForOutcome());

		// With the server closed the connection cannot be made, which gives the network error
		// message.
		server.close();
		assertEquals(activity.getString(R.string.login_activity_network_error_notification), submitAndWaitForOutcome());
	}

	@Test
	public void httpsLoginUrlOnClosedPortEndsInNetworkFailure() throws Exception {
		String config = TestApp.sampleConfig(RuntimeEnvironment.getApplication(), server.url());
		// Swapping the scheme for https keeps the host and port. Closing the server first makes
		// the connection fail before any TLS handshake, so both allowUntrustedSslCertificates
		// settings must end in the network error.
		String url = server.url().replace("http:", "https:") + "/login";
		server.close();
		for (String allowUntrusted : new String[] {"false", "true"}) {
			// The replace depends on the sample config holding this exact text with false; the
			// loop reopens the screen with the setting at false and then at true.
			open(config.replace("\"allowUntrustedSslCertificates\": false", "\"allowUntrustedSslCertificates\": " + allowUntrusted), url);
			username.setText("ann");
			assertEquals(activity.getString(R.string.login_activity_network_error_notification), submitAndWaitForOutcome());
		}
	}

	/** Fills the password, submits and returns the outcome dialog's message, closing the dialog. */
	private String submitAndWaitForOutcome() throws Exception {
		password.setText("secret");
		submit.performClick();
		return TestApp.closeOutcomeDialog();
	}
}
