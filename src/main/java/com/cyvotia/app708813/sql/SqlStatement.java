package com.cyvotia.app708813.sql;

/**
 * One statement of a SQL script as read by {@link StatementParser}: the SQL text and the
 * attributes that say how it runs and, for a dependent statement, how its result is checked.
 */
public class SqlStatement {
	/**
	 * How a dependent statement's result is compared with its expected result.
	 */
	public enum Condition {
		exists, equal, notequal, greaterthan, greaterthanequal, lessthan, lessthanequal, column_exists
	}

	/**
	 * The type of a dependent statement's expected result.
	 */
	public enum ReturnType {
		bool, integer
	}

	/**
	 * How a statement is executed.
	 */
	public enum StatementMode {
		select, update, insert
	}

	/**
	 * All attributes are stored as given; the setters do not check them against the enums above.
	 */
	private String id;
	private String statement;
	private String depends;
	private String result;
	private String type;
	private String condition;
	private String mode;
	private String runat;
	private String columnName;
	/**
	 * A dependent statement only runs as the check of the statements that depend on it.
	 */
	private boolean dependent = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getDepends() {
		return depends;
	}

	public void setDepends(String depends) {
		this.depends = depends;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setRunat(String runat) {
		this.runat = runat;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public boolean isDependent() {
		return dependent;
	}

	public void setDependent(boolean dependent) {
		this.dependent = dependent;
	}
}
