/*
 * Opens the app's OrmLite SQLite helper and starts a background purge of feed entities. Creation
 * reads db.version (default 1) and db.name (default cyvotia.db) from the system config. It
 * registers a factory that builds the helper from these on the shared open-helper manager, then
 * asks that manager for the helper. Destruction cancels the purge, releases the shared helper and
 * clears the DAO cache.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.feed.FeedEntityPurgerTask;
import com.cyvotia.app708813.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app708813.orm.SingletonOpenHelperManager;
import com.cyvotia.app708813.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem {
	private String dbName;
	private int dbVersion;
	private OrmLiteSqliteOpenHelper helper;

	private FeedEntityPurgerTask purger = null;

	private boolean testMode = false;

	public boolean isAutoInit() {
		return false;
	}

	protected boolean doOnCreate(Context ctx) throws Exception {
		dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig()
				.getIntProperty("db.version", 1);

		if (testMode) {
			// In test mode each creation gets a random name, the Base64 of a Math.random string,
			// so the configured database is not touched.
			dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
		} else {
			dbName = SystemManager.getInstance().getConfigSystem().getSysConfig()
					.getStringProperty("db.name", "cyvotia.db");
		}

		// The anonymous factory reads dbName and dbVersion from this object when the manager calls
		// it, not when it is built.
		OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
			}
		};
		SingletonOpenHelperManager.getInstance().setFactory(factory);

		helper = SingletonOpenHelperManager.getInstance().getHelper(ctx);

		// No purge runs in test mode or without a helper. An earlier purger is cancelled before a
		// new one starts.
		if (helper != null && !testMode) {
			if (purger != null) {
				purger.cancel(true);
			}

			purger = new FeedEntityPurgerTask();
			purger.execute(ctx);
		}

		// A null helper makes creation report failure.
		return (helper != null);
	}

	protected void doOnDestroy(Context ctx) throws Exception {
		try {
			if (purger != null) {
				purger.cancel(true);
				purger = null;
			}

			SingletonOpenHelperManager.getInstance().release();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		} finally {
			// Runs even when cancelling or releasing throws, so cached DAOs are dropped either
			// way.
			DaoManager.clearCache();

		}

		super.doOnDestroy(ctx);
	}

	public final String getDbName() {
		return dbName;
	}

	public final int getDbVersion() {
		return dbVersion;
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

}
