package com.cyvotia.app708813.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.systems.SessionSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The install record goes out once, an open record per start, and an open record the
 * server refused is kept and sent again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionSystemTest {

	private static final String INSTALL = "/analytics/log_application_new_user";
	private static final String OPEN = "/analytics/log_application_session";

	private Context context;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = new TestServer();
		server.answer(INSTALL, "text/plain", "ok");
		TestApp.installConfig(context, TestApp.sampleConfig(context, server.url()));
	}

	@After
	public void tearDown() throws Exception {
		TestApp.reset(context);
		server.close();
	}

	/** One app start: the session system created and started, as SystemManager does it. */
	private void start() throws Exception {
		SystemManager.getInstance().getConfigSystem().onCreate(context);
		SessionSystem sessions = SystemManager.getInstance().getSessionSystem();
		sessions.onCreate(context);
		sessions.onStart(context);
	}

	/** Waits until the server has n requests and the given number of session records is left unsent. */
	private void awaitRequests(int n, int files) throws Exception {
		// Waits at most 5 s; on timeout the loop just ends and the counts below report the
		// failure.
		long end = System.currentTimeMillis() + 5000;
		while ((server.requests.size() < n || context.getFilesDir().listFiles(new SessionFileFilter()).length != files)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// The extra 200 ms lets any surplus request arrive so the exact counts can catch it.
		Thread.sleep(200);
	}

	@Test
	public void installOnceOpenPerStartAndRefusedOpenResent() throws Exception {
		// Open records are refused with 500, so this start's record stays as a file.
		server.answer(OPEN, 500, "text/plain", new byte[0]);
		start();
		// Install plus open make 2 requests, and the refused open leaves 1 file.
		awaitRequests(2, 1);
		assertEquals(1, server.count(INSTALL));
		assertEquals(1, server.count(OPEN));
		// Requests carry the app id in their uri.
		assertTrue(server.requests.get(0).uri.contains("app=708813"));

		server.answer(OPEN, "text/plain", "ok");
		// Reset and start again to act as the next app start.
		TestApp.reset(context);
		start();
		// 4 requests in all: the 2 from before, the refused record resent and this start's own; no
		// file left.
		awaitRequests(4, 0);
		assertEquals(1, server.count(INSTALL));
		// the refused record once, then this start's own
		assertEquals(3, server.count(OPEN));

		// Nothing is left over: a third start sends its own open record only.
		int before = server.count(OPEN);
		TestApp.reset(context);
		start();
		// One more request only: the open record of this start.
		awaitRequests(server.requests.size() + 1, 0);
		assertEquals(1, server.count(INSTALL));
		assertEquals(before + 1, server.count(OPEN));
	}

	@Test
	public void savedSessionReportsSuccessAndRestoresWithAnEmptyValue() throws Exception {
		Session saved = new Session("kept", SessionType.OPEN);
		saved.start();
		// An empty value must survive save and restore.
		saved.data.put("note", "");
		// save reports success with true.
		assertTrue(saved.save(context));

		// read back by file name, as SessionQueue.restore does
		Session restored = new Session("session_kept");
		assertTrue(restored.restore(context));
		assertEquals(saved.getStartTimeMS(), restored.getStartTimeMS());
		// with its other keys, for the next save
		assertEquals("", restored.data.get("note"));
	}
}
