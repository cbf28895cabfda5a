/*
 * Wraps an Android Cursor as a SqlResult and tracks whether the cursor is positioned on a row.
 */
package com.cyvotia.app708813.sql;

import android.database.Cursor;

/**
 * A specialization of a {@link SqlResult} that stores the results 
 * from an Android SQL Lite statement.
 *
 */
public class CursorResult extends SqlResult{

	private Cursor cursor;
	private boolean hasNext = false;
	
	public CursorResult(Cursor cursor){
		this.cursor = cursor;
		// moveToFirst returns false when no rows came back, so hasNext starts false.
		hasNext = cursor.moveToFirst();
	}
	
	@Override
	public boolean hasNext() {
		return this.hasNext;
	}

	@Override
	public boolean getBoolean(int index) {
		boolean value = cursor.getInt(index) == 1;
		// Each getter moves to the next row after reading, so reading a second column reads it
		// from the following row.
		hasNext = cursor.moveToNext();
		return value;
	}

	@Override
	public long getLong(int index) {
		long value = cursor.getLong(index);
		hasNext = cursor.moveToNext();
		return value;
	}

	@Override
	public boolean hasColumn(String colName) {
		return cursor.getColumnIndex(colName)>=0;
	}

	@Override
	public void close() {
		this.cursor.close();
	}
}
