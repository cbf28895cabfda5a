package com.cyvotia.app708813.sql;

import com.cyvotia.app708813.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility class for parsing the SQL script xml file.
 */

public class StatementParser extends DefaultHandler {
	/**
	 * Keyed by id; a repeated id replaces the earlier entry while keeping its original position,
	 * and a missing id is stored under a null key.
	 */
	private final Map<String, SqlStatement> statements = new LinkedHashMap<String, SqlStatement>();
	private SqlStatement statement = null;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		if (qName.equalsIgnoreCase("statement")) {
			// Create a new SqlStatement object when the start tag is found
			statement = new SqlStatement();
			statement.setId(attrs.getValue("id"));
			statement.setDepends(attrs.getValue("depends"));
			statement.setResult(attrs.getValue("result"));
			statement.setType(attrs.getValue("type"));
			statement.setCondition(attrs.getValue("condition"));
			statement.setMode(attrs.getValue("mode"));
			statement.setRunat(attrs.getValue("runat"));
			// Empty attributes are skipped, so the statement keeps its own defaults.
			if(!StringUtils.isEmpty(attrs.getValue("column_name"))){
				statement.setColumnName(attrs.getValue("column_name"));
			}
			if(!StringUtils.isEmpty(attrs.getValue("dependent"))){
				statement.setDependent(Boolean.parseBoolean(attrs.getValue("dependent")));
			}
			statements.put(statement.getId(), statement);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// statement is cleared at its end tag, so text after a closing tag is not appended.
		if (statement != null) {
			// Text chunks are joined as delivered; the end tag trims the whole text.
			String sql = new String(ch, start, length);
			if(sql.length()>0){
				if (statement.getStatement() == null) {
					statement.setStatement(sql);
				} else {
					statement.setStatement(statement.getStatement()
							+ sql);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equalsIgnoreCase("statement") && statement != null) {
			if (statement.getStatement() != null) {
				statement.setStatement(statement.getStatement().trim());
			}
			statement = null;
		}
	}

	public final Map<String, SqlStatement> getStatements() {
		return statements;
	}

}
