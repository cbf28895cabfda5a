/*
 * Runs script statements against one SQLiteDatabase. Selects go through rawQuery and come back as
 * a CursorResult, while updates and inserts are compiled into a SQLiteStatement and executed.
 */
package com.cyvotia.app708813.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * A Specialized {@link SqlRunner} that performs db operations against an
 * Android SQL Lite database object.
 *
 */
public class SqlLiteRunner extends AndroidSqlRunner {
	private SQLiteDatabase db;
	
	
	public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
		super(scriptName);
		this.db = db;
	}

	@Override
	public SqlResult executeSelect(String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		CursorResult result = new CursorResult(cursor);
		return result;
	}

	@Override
	public void executeUpdate(String sql) {
		SQLiteStatement stmt = db.compileStatement(sql);
		try {
			stmt.execute();
		} finally {
			// Closing in finally releases the compiled statement even when execute throws.
			stmt.close();
		}
	}

	@Override
	public void executeInsert(String sql) {
		SQLiteStatement stmt = db.compileStatement(sql);
		try {
			stmt.execute();
		} finally {
			stmt.close();
		}
	}

	
}
