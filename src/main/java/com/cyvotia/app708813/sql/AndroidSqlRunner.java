/*
 * Loads an SQL script from the app's assets and passes its statements to the inherited execute,
 * which leaves subclasses to say how each statement runs against a database.
 */
package com.cyvotia.app708813.sql;

import android.content.Context;

import com.cyvotia.app708813.error.DBException;
import com.cyvotia.app708813.error.ErrorHandler;

import java.io.IOException;
import java.io.InputStream;

abstract public class AndroidSqlRunner extends SqlRunner{
	private String scriptName;
	
	public AndroidSqlRunner(String scriptName){
		this.scriptName = scriptName;
	}
	
	public int execute(Context context, boolean failOnError) throws DBException {
		int result = -1;
		
		SqlScript script;
		InputStream in = null;
		try {
			in = context.getAssets().open(scriptName);
			script = SqlScript.loadScript(in);
		} catch (Exception e) {
			// Any failure opening or parsing the asset, whether I/O or XML, is thrown as a
			// DBException, and the finally block closes the stream first.
			throw new DBException(e);
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}
		
		// With failOnError false one failing statement is logged and the rest still run; with true
		// the first failure throws.
		if (script != null) {
			result = this.execute(script.getStatements(), failOnError);
		}
		return result;
	}
}
