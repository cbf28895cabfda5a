package com.cyvotia.app708813.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvotia.app708813.error.DBException;
import com.cyvotia.app708813.error.ErrorHandler;

/**
 * A specialized {@link SQLiteOpenHelper} that is responsible for performing
 * the schema creation upon initial access to the database, which allows schemas
 * per application to be automatically maintained.
 */
public class SqlLiteHelper extends SQLiteOpenHelper {
	/**
	 * The same asset script runs on both create and upgrade, so its statements must tolerate
	 * running against an existing schema.
	 */
	private final String scriptName = "db.xml";
	
	private Context context;
	
	/**
	 * Public constructor
	 * 
	 * @param context
	 * @param name
	 * @param version
	 */
	public SqlLiteHelper(Context context, String name, int version) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, name, null, version);
		this.context = context; 
	}
	

	/**{@inheritDoc}
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Get SQL script
		SqlLiteRunner runner = new SqlLiteRunner(db, scriptName);
		try {
			runner.execute(context, false);
		} catch (DBException e) {
			// Script failures are reported, not rethrown, so the database still counts as created
			// even if the script failed.
			ErrorHandler.handleException(e);
		}
	}

	/**{@inheritDoc}
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Get SQL script
		SqlLiteRunner runner = new SqlLiteRunner(db, scriptName);
		try {
			runner.execute(context, true);
		} catch (DBException e) {
			// The upgrade step ignores oldVersion and newVersion and simply replays the whole
			// script; a failure is rethrown so the new version is not recorded.
			throw new RuntimeException(e);
		}	}

}
