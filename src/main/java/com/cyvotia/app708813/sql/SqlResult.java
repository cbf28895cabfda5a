package com.cyvotia.app708813.sql;

/**
 * Encapsulating the result of a sql statement
 */
abstract public class SqlResult {
	/**Return true if this result has another row, false otherwise
	 * @return True if there is another row, false otherwise.
	 */
	abstract public boolean hasNext();
	
	/**
	 * Reading a column also advances to the next row in the cursor-backed result.
	 */
	abstract public boolean getBoolean(int colNum);
	
	abstract public long getLong(int colNum);
	
	abstract public boolean hasColumn(String colName);
	
	abstract public void close();
}
