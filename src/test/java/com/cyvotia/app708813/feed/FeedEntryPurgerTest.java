/*
 * Tests FeedEntityPurgerTask against the ORM database. setUp starts SystemManager and the ORM
 * system with test mode on, which its comment says keeps the system from starting a purger of its
 * own. The test writes rows with plain SQL, runs the task and waits for it, then counts what
 * remains. Status 0 marks a live entry and 1 a deleted one.
 */
package com.cyvotia.app708813.feed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FeedEntityPurgerTask hard-deletes entries marked deleted past max.entries (default 100)
 * with their feed links, and leaves live entries alone.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedEntryPurgerTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestApp.reset(context);
		SystemManager.getInstance().onCreate(context);
		// test mode: no purger started by the system itself
		SystemManager.getInstance().getORMSystem().setTestMode(true);
		// Test mode is set before the ORM system is created so that it applies during creation.
		SystemManager.getInstance().getORMSystem().onCreate(context);
	}

	@After
	public void tearDown() throws Exception {
		TestApp.reset(context);
	}

	@Test
	public void deletedEntriesPastMaxArePurged() throws Exception {
		SQLiteDatabase db = SystemManager.getInstance().getORMSystem().getHelper().getWritableDatabase();
		// In the freshly reset database this feed is expected to get id 1, which the FeedEntity
		// rows below refer to.
		db.execSQL("INSERT INTO Feed (url, status) VALUES (?, 0)", new Object[] {"http://f"});
		// 106 entries: indexes 0 and 1 live, the other 104 deleted, which is 4 over the limit of
		// 100.
		for (int i = 0; i < 106; i++) {
			String url = "http://e/" + i;
			db.execSQL("INSERT INTO Entity (url, status) VALUES (?, ?)", new Object[] {url, i < 2 ? 0 : 1});
			// entity_id holds the entity's url, the column the join below matches on.
			db.execSQL("INSERT INTO FeedEntity (feed_id, entity_id) VALUES (1, ?)", new Object[] {url});
		}

		// Runs the task and waits up to 10 s for it to finish before counting.
		new FeedEntityPurgerTask().execute(context).get(10, TimeUnit.SECONDS);

		long deleted = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM Entity WHERE status=1", null);
		// 104 deleted minus the 4 over the limit leaves 100.
		assertEquals(100, deleted);
		assertEquals(2, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM Entity WHERE status=0", null));
		assertEquals(deleted + 2, DatabaseUtils.longForQuery(db,
				"SELECT COUNT(*) FROM FeedEntity FE INNER JOIN Entity E ON E.url = FE.entity_id", null));
		assertEquals(deleted + 2, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM FeedEntity", null));

		// exactly max.entries left: nothing more is purged
		new FeedEntityPurgerTask().execute(context).get(10, TimeUnit.SECONDS);
		assertEquals(100, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM Entity WHERE status=1", null));
	}
}
