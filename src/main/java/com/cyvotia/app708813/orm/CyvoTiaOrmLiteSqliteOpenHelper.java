/*
 * Prepares the app's SQLite database for OrmLite by running XML script resources through
 * SqlLiteRunner. On first creation the create script runs, then onUpgrade is called with versions
 * 0 to 1 so the update script runs as well; later version increases run only the update script. A
 * create-script DBException goes to ErrorHandler and creation carries on, while an update-script
 * failure escapes as a RuntimeException.
 */
package com.cyvotia.app708813.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708813.error.DBException;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.sql.SqlLiteRunner;
import com.cyvotia.app708813.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
	private static final String SCRIPT_CREATE_NAME = "db_create.xml";
	private static final String SCRIPT_UPDATE_NAME = "db_update.xml";
	
	/**
	 * Kept because the runner needs a Context to execute each script.
	 */
	private Context context;
	private String databaseName;
	
	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB "+this.databaseName);
		// Create the database.
		SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_CREATE_NAME);
		try {
			runner.execute(context, false);
		} catch (DBException e) {
			ErrorHandler.handleException(e);
		}
		
		// Then the update script; its checks skip what the create script already made.
		this.onUpgrade(db, cs, 0, 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
		// Equal or lower versions, such as a downgrade from 3 to 2, run nothing.
		if(newVersion > oldVersion) {
			SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_UPDATE_NAME);
			try {
				runner.execute(context, true);
			} catch (DBException e) {
				// Rethrown so the helper rolls back and does not record the new version.
				throw new RuntimeException(e);
			}
		}
	}
}
