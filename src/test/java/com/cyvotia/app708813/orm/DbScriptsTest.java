/*
 * Builds SQLite files by hand at version 1 and opens them through the helper at a higher version
 * to exercise its scripts. The first test gives a real Entity table that lacks newer columns and
 * expects those columns added with the row kept. The second makes Entity a view so the upgrade
 * throws, and expects the stored version to stay at 1. The third opens a new database and reads
 * the log to find a dependent update step that was skipped.
 */
package com.cyvotia.app708813.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708813.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * CyvoTiaOrmLiteSqliteOpenHelper runs db_update.xml on an upgrade, adding the Entity
 * columns an older database lacks (checked by column_exists) and keeping its rows, and after
 * db_create.xml on a new database.
 */
@RunWith(RobolectricTestRunner.class)
public class DbScriptsTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestApp.reset(context);
	}

	@Test
	public void upgradeAddsMissingEntityColumns() {
		// An older Entity schema with one row, given version 1 so that the helper at version 2
		// runs its upgrade.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db"), null);
		old.execSQL("CREATE TABLE Entity (url VARCHAR PRIMARY KEY, link VARCHAR, title VARCHAR, status INTEGER NOT NULL DEFAULT 0)");
		old.execSQL("INSERT INTO Entity (url, link, title) VALUES ('u', 'l', 't')");
		old.setVersion(1);
		old.close();

		// Version 2 is higher than the stored 1, so getWritableDatabase runs the upgrade before
		// returning.
		CyvoTiaOrmLiteSqliteOpenHelper helper = new CyvoTiaOrmLiteSqliteOpenHelper(context, "old.db", null, 2);
		Cursor c = helper.getWritableDatabase().rawQuery("SELECT * FROM Entity", null);
		try {
			assertTrue(c.getColumnIndex("authorName") >= 0);
			assertTrue(c.getColumnIndex("playableVideoUrl") >= 0);
			assertTrue(c.moveToFirst());
			assertEquals("l", c.getString(c.getColumnIndex("link")));
			// A count of 1 shows the table was altered in place and its existing row kept.
			assertEquals(1, c.getCount());
		} finally {
			c.close();
			helper.close();
		}
	}

	@Test
	public void failedUpgradeKeepsTheOldVersion() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("view.db"), null);
		// A view rather than a table under the name Entity, with version 1 so the helper tries to
		// upgrade it.
		old.execSQL("CREATE VIEW Entity AS SELECT 'u' AS url");
		old.setVersion(1);
		old.close();

		CyvoTiaOrmLiteSqliteOpenHelper helper = new CyvoTiaOrmLiteSqliteOpenHelper(context, "view.db", null, 2);
		try {
			helper.getWritableDatabase();
			fail("expected the upgrade to fail");
		} catch (RuntimeException expected) {
			// ALTER TABLE on a view fails, so the upgrade is rolled back
		} finally {
			helper.close();
		}
		// Reopened directly rather than through the helper, so no upgrade runs; a version still at
		// 1 shows the failed upgrade did not move it to 2.
		old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("view.db"), null);
		assertEquals(1, old.getVersion());
		old.close();
	}

	@Test
	public void newDatabaseRunsUpdateScriptAfterCreate() {
		CyvoTiaOrmLiteSqliteOpenHelper helper = new CyvoTiaOrmLiteSqliteOpenHelper(context, "new.db", null, 1);
		helper.getWritableDatabase();
		helper.close();
		// On a new database the update script's step that adds the link column is expected to be
		// skipped and logged under the CyvoTia tag; the |= keeps the flag true once any log item
		// matches.
		boolean skipped = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CyvoTia")) {
			skipped |= item.msg.equals("Script: [ALTER TABLE Entity ADD COLUMN link VARCHAR] will not be executed due to a failed dependency.");
		}
		assertTrue(skipped);
	}
}
