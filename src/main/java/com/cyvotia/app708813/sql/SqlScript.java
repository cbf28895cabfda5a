package com.cyvotia.app708813.sql;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A container class that holds collection of {@link SqlStatement}
 * objects
 *
 */
public class SqlScript {
	private Map<String, SqlStatement> statements;

	public Map<String, SqlStatement> getStatements() {
		return statements;
	}

	public void setStatements(Map<String, SqlStatement> statements) {
		this.statements = statements;
	}

	/**
	 * Closes the file stream after parsing even when parsing throws.
	 */
	public static SqlScript loadScript(File file) throws IOException, SAXException, ParserConfigurationException {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			return loadScript(fin);
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
	}

	public static SqlScript loadScript(InputStream in) throws IOException,
			SAXException, ParserConfigurationException {
		// Parse this file to get SQL statements
		// Setup SAX handler to parse the file
		StatementParser parser = new StatementParser();

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// Do not resolve external entities where the parser allows turning it off
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
			// Feature not supported by this parser
		}
		xr.setContentHandler(parser);
		// Parsing fills the handler's map as statements are seen; the map keeps document order.
		xr.parse(new InputSource(in));
		SqlScript script = new SqlScript();
		script.setStatements(parser.getStatements());

		return script;

	}
}
