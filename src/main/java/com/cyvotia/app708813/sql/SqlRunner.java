/*
 * Runs a parsed script. execute keeps only the statements not marked dependent. For each statement
 * that names another in depends, it first calls checkDependency, which runs that other statement
 * and compares the outcome with the expected result under the given type and condition. Only when
 * the check passes does the statement go to executeUpdate or executeInsert, which subclasses
 * implement along with executeSelect. The order of the statements map sets the execution order,
 * and the map itself is only read.
 */
package com.cyvotia.app708813.sql;

import com.cyvotia.app708813.error.DBException;
import com.cyvotia.app708813.sql.SqlStatement.Condition;
import com.cyvotia.app708813.sql.SqlStatement.ReturnType;
import com.cyvotia.app708813.sql.SqlStatement.StatementMode;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.EmptyUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An abstract class that serves as the base class for executing 
 * DB operations
 */
abstract public class SqlRunner {
	/**
	 * Returns the number of statements that finished without throwing; for example, three
	 * statements of which one fails, with failOnError false, give 2.
	 */
	public int execute(Map<String, SqlStatement> statements, boolean failOnError) throws DBException{
		int processed = 0;
		// okToExecute is reset per statement, so only its own dependency can hold it back.
		boolean okToExecute=true;
		// Filter statements by non-dependent
		Map<String, SqlStatement> copy = getNonDependentScripts(statements);
		if(EmptyUtil.isEmpty(copy) == false){
			for(SqlStatement statement:copy.values()){
				okToExecute=true;
				// Checking for dependencies
				if(statement.getDepends()!=null){
					// The dependency is looked up in the full map, not the filtered copy, because
					// statements marked dependent were left out of the copy.
					SqlStatement depends = statements.get(statement.getDepends());
					if(depends != null){
						// checkDependency runs outside the try below, so an exception thrown while
						// running the check leaves this method whatever failOnError is.
						okToExecute = checkDependency(depends);
					}else{
						LogSystem.getLogger().warn("Statement ["+statement.getStatement()+"] with ID ["+ statement.getId()+"] is said to depend on statement with ID ["+statement.getDepends()+"] but the latter could not be found.  The dependency will be ignored.");
					}
				}
				
				if(okToExecute){
					LogSystem.getLogger().info("Executing script: ["+statement.getStatement()+"].");
					try{
						// valueOf throws for a null or unknown mode, and the catch below handles
						// that like a failed statement.
						StatementMode mode = StatementMode.valueOf(statement.getMode());
						// A select-mode statement matches neither branch, so nothing runs, yet it
						// is still logged as OK and counted.
						if(mode.equals(StatementMode.update)){
							this.executeUpdate(statement.getStatement());
						}else if(mode.equals(StatementMode.insert)){
							this.executeInsert(statement.getStatement());
						}
						LogSystem.getLogger().info("Script: ["+statement.getStatement()+"] executed OK.");
						processed++;
					}catch(Exception e){
						if(failOnError){
							throw new DBException(statement.getStatement(),e);
						}else{
							LogSystem.getLogger().error("Script error occurred on: "+statement.getStatement()+": "+e.getMessage());
						}
					}
				}else{
					LogSystem.getLogger().info("Script: ["+statement.getStatement()+"] will not be executed due to a failed dependency.");
				}
			}
		}

		return processed;
	}
	
	/**
	 * Execute a SQL select statement
	 * @param sql
	 */
	abstract public SqlResult executeSelect(String sql);
	
	/**
	 * Execute an SQL update statement
	 * @param sql
	 */
	abstract public void executeUpdate(String sql);
	
	/**
	 * Execute an SQL insert statement
	 * @param sql
	 */
	abstract public void executeInsert(String sql);
	
	/**
	 * Keeps the statements whose dependent flag is false, in map order and keyed by their own id;
	 * a later statement with the same id replaces the earlier one in its slot.
	 */
	private Map<String, SqlStatement> getNonDependentScripts(Map<String, SqlStatement> statements){
		Map<String, SqlStatement> copy = new LinkedHashMap<String, SqlStatement>();
		for(SqlStatement stmt:statements.values()){
			if(!stmt.isDependent()){
				copy.put(stmt.getId(), stmt);
			}
		}
		
		return copy;
	}
	
	/**
	 * Returns true only when the dependency's outcome meets its condition; each configuration
	 * problem is logged and gives false.
	 */
	private boolean checkDependency(SqlStatement depends){
		boolean ok = false;
		// This only warns, and the statement is still checked even though it is not marked
		// dependent.
		if(!depends.isDependent()){
			LogSystem.getLogger().warn("Dependent script [" +depends.getStatement()+"] with id [" + depends.getId()+"] should designate dependent=\"true\" in configuration");
		}
		String result = depends.getResult();
		// An unknown name gives null, so the check is logged and fails.
		if(depends.getType() != null && toEnum(ReturnType.class, depends.getType()) != null){
			ReturnType returnType = toEnum(ReturnType.class, depends.getType());
			if(depends.getCondition() != null && toEnum(Condition.class, depends.getCondition()) != null){
				Condition condition = toEnum(Condition.class, depends.getCondition());
				// Check types
				try{
					// This first pass checks configuration only: result must parse for the type,
					// and the condition must suit it, so for example type integer with condition
					// exists is rejected.
					switch(returnType){
						case bool:
							// parseBoolean never throws, because any text other than true in any
							// letter case counts as false.
							Boolean.parseBoolean(result);
							switch(condition){
							case exists:
							case equal:
							case column_exists:
								break;
							default:
								LogSystem.getLogger().error("Dependent script [" +depends.getStatement()+"] with id [" + depends.getId()+"] does not describe a valid condition ["+condition.name()+"] according to the return type ["+returnType.name()+"].  Statement will be ignored.");
								return false;
							}
							break;
						case integer:
							// parseLong throws on a null or non-numeric result such as abc, and
							// the catch turns that into false.
							Long.parseLong(result);
							switch(condition){
							case equal:
							case greaterthan:
							case greaterthanequal:
							case lessthan:
							case lessthanequal:
							case notequal:
								break;
							default:
								LogSystem.getLogger().error("Dependent script [" +depends.getStatement()+"] with id [" + depends.getId()+"] does not describe a valid condition ["+condition.name()+"] according to the return type ["+returnType.name()+"].  Statement will be ignored.");
								return false;
							}
							break;
					}
				}catch(Exception e){
					LogSystem.getLogger().error("Dependent script [" +depends.getStatement()+"] with id [" + depends.getId()+"] does not describe a valid return value [" + result+"] according to the return type [" + returnType.name()+"].  Statement will be ignored.");
					return false;
				}
				
				StatementMode mode;
				// A missing or unknown mode falls back to select, so the dependency statement is
				// run as a query.
				if(depends.getMode() == null){
					LogSystem.getLogger().warn("Dependent script [" +depends.getStatement()+"] with id [" + depends.getId()+"] does not designate a valid mode ["+printEnum(StatementMode.values())+"].  Default mode [select] will be used.");
					mode = StatementMode.select;
				}else{
					mode = toEnum(StatementMode.class, depends.getMode());
					if(mode == null){
						LogSystem.getLogger().warn("Invalid statement mode [" + depends.getMode() + "] for dependent statement [" + depends.getStatement() + "] with id [" + depends.getId() + "].   Default mode [select] will be used.");
						mode = StatementMode.select;
					}
				}
					
				// For mode update, only certain return types are valid.
				if(mode == StatementMode.update){
					switch(returnType){
					case integer:
					case bool:
						break;
					default:
						LogSystem.getLogger().error("Dependent script [" +depends.getStatement()+"] with id [" + depends.getId()+"] does not designate a valid return type for mode [" + mode.name()+"]. Statement will be ignored.");
						return false;
					}
				}
				
				SqlResult rs = null;
				try{
					switch(mode){
					case update:
						// Runs the update, then falls through to check the number of rows it changed.
						executeUpdate(depends.getStatement());
					case select:
						LogSystem.getLogger().info("Executing dependency script [" + depends.getStatement()+"]");
						// In update mode, SQLite's SELECT changes() reports the rows the update
						// just changed; for example, 4 changed rows with integer, greaterthan and
						// result 0 give true.
						rs = executeSelect(mode == StatementMode.update ? "SELECT changes()" : depends.getStatement());
						switch(returnType){
						case bool:
							switch(condition){
							case exists:
								// exists passes when having rows matches the expected flag, so
								// result false with an empty result gives true.
								ok = rs.hasNext();
								if(ok == Boolean.parseBoolean(result)){
									ok = true;
								}else{
									ok = false;
								}
								break;
							case equal:
								if(rs.hasNext()){
									// Compares the first column; cursor indexes start at 0.
									if(rs.getBoolean(0) == Boolean.parseBoolean(result)){
										ok = true;
									}else{
										ok = false;
									}
								}else{
									// With no row, equal passes only when false is expected, and a
									// missing result also parses to false.
									if(Boolean.parseBoolean(result) == false){
										ok = true;
									}else{
										ok = false;
									}
								}
								break;
							case column_exists:
								String colName = depends.getColumnName();
								// Only the result's column names are checked, so a query that
								// returns zero rows still reports its columns.
								ok = rs.hasColumn(colName);
								if(ok == Boolean.parseBoolean(result)){
									ok = true;
								}else{
									ok = false;
								}
								break;
							}

							break;
						case integer:
							long lResult = Long.parseLong(result);
							// Only the first column of the first row is compared, and with no rows
							// the value is 0; for example, an empty result with lessthanequal and
							// result 0 gives true.
							long statementValue = 0;
							if(rs.hasNext()){
								statementValue = rs.getLong(0);
							}
							switch(condition){
							case equal:
								if(statementValue == lResult){
									ok = true;
								}else{
									ok = false;
								}
								break;
							case greaterthan:
								if(statementValue > lResult){
									ok = true;
								}else{
									ok = false;
								}
								break;
							case greaterthanequal:
								if(statementValue >= lResult){
									ok = true;
								}else{
									ok = false;
								}
								break;
							case lessthan:
								if(statementValue < lResult){
									ok = true;
								}else{
									ok = false;
								}
								break;
							case lessthanequal:
								if(statementValue <= lResult){
									ok = true;
								}else{
									ok = false;
								}
								break;
							case notequal:
								if(statementValue != lResult){
									ok = true;
								}else{
									ok = false;
								}
								break;
							}
							break;
						}
						break;
					}
				}finally{
					if(rs != null){
						rs.close();
					}
				}
			}else{
				// Reached when the condition attribute is null or names no Condition constant.
				LogSystem.getLogger().error("Dependent script [" +depends.getStatement()+"] with id [" + depends.getId()+"] does not designate a valid condition [" + printEnum(Condition.values())+"]. Statement will be ignored.");
				ok = false;
			}
		}else{
			// Reached when the type attribute is null or names no ReturnType constant.
			LogSystem.getLogger().error("Dependent script [" +depends.getStatement()+"] with id [" + depends.getId()+"] does not designate a valid return type [" + printEnum(ReturnType.values())+"]. Statement will be ignored.");
			ok = false;
		}
		
		return ok;
	}
	
	/**
	 * The constant of that name, or null when the name is unknown.
	 */
	private static <E extends Enum<E>> E toEnum(Class<E> type, String name){
		// Enum.valueOf throws NullPointerException for a null name, which is not caught here, so
		// each caller checks for null first.
		try{
			return Enum.valueOf(type, name);
		}catch(IllegalArgumentException e){
			return null;
		}
	}

	/**
	 * Joins the constant names with commas and no spaces for log messages, so two constants a and
	 * b give a,b.
	 */
	private String printEnum(Enum<?>[] values){
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<values.length;i++){
			if(i>0){
				buffer.append(",");
			}
			buffer.append(values[i].name());
		}
		return buffer.toString();
	}

}
