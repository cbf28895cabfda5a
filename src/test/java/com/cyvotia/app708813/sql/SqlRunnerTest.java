/*
 * Runs small XML scripts through the SQL runner against an in-memory SQLite database and checks
 * which guarded statements ran. Each guarded case pairs a check with an insert that writes the
 * case's name into table m, so the names read back from m show which checks passed. Table t holds
 * one row, 'a' with n = 2, which every check queries.
 */
package com.cyvotia.app708813.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.error.DBException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scripts read by SqlScript/StatementParser and run by SqlLiteRunner, statements guarded by
 * select or update checks (bool exists/equal/column_exists, integer comparisons), failOnError.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlRunnerTest {

	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		TestApp.reset(RuntimeEnvironment.getApplication());
		// SQLiteDatabase.create builds a database held in memory only, so each test starts from
		// these two tables.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t (name VARCHAR, n INTEGER)");
		db.execSQL("INSERT INTO t VALUES ('a', 2)");
		db.execSQL("CREATE TABLE m (name VARCHAR)");
	}

	@After
	public void tearDown() {
		db.close();
	}

	private static Map<String, SqlStatement> script(String body) throws Exception {
		String xml = "<?xml version=\"1.0\"?><script>" + body + "</script>";
		return SqlScript.loadScript(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getStatements();
	}

	/** A check (select) and a statement guarded by it that records name in m. */
	private static String guarded(String name, String type, String condition, String result, String select) {
		// The insert names the check in depends, so it runs only when the check's result matches.
		// The name goes unescaped into both an XML attribute and an SQL literal, so callers pass
		// plain words.
		return "<statement id=\"chk_" + name + "\" dependent=\"true\" mode=\"select\" type=\"" + type
				+ "\" condition=\"" + condition + "\" result=\"" + result + "\">" + select + "</statement>"
				+ "<statement id=\"" + name + "\" depends=\"chk_" + name + "\" mode=\"insert\">"
				+ "INSERT INTO m VALUES ('" + name + "')</statement>";
	}

	private Set<String> marks() {
		// A TreeSet sorts the names, so the assertions ignore the order in which the inserts ran.
		Set<String> names = new TreeSet<String>();
		Cursor c = db.rawQuery("SELECT name FROM m", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	@Test
	public void boolChecksGuardStatements() throws Exception {
		String col = "<statement id=\"chk_col\" dependent=\"true\" mode=\"select\" type=\"bool\""
				+ " condition=\"column_exists\" column_name=\"n\" result=\"true\">SELECT * FROM t</statement>"
				+ "<statement id=\"col\" depends=\"chk_col\" mode=\"insert\">INSERT INTO m VALUES ('col')</statement>"
				+ "<statement id=\"chk_nocol\" dependent=\"true\" mode=\"select\" type=\"bool\""
				+ " condition=\"column_exists\" column_name=\"zz\" result=\"true\">SELECT * FROM t</statement>"
				+ "<statement id=\"nocol\" depends=\"chk_nocol\" mode=\"insert\">INSERT INTO m VALUES ('nocol')</statement>";
		// With t holding only 'a': has_a runs, has_b does not, and no_b runs since an empty result
		// is false; eq_true runs on the value 1 but eq_false not on 0; eq_none runs because no
		// rows counts as false. column_exists looks at the select's columns, so col runs and nocol
		// does not.
		int processed = new SqlLiteRunner(db, null).execute(script(
				guarded("has_a", "bool", "exists", "true", "SELECT name FROM t WHERE name='a'")
				+ guarded("has_b", "bool", "exists", "true", "SELECT name FROM t WHERE name='b'")
				+ guarded("no_b", "bool", "exists", "false", "SELECT name FROM t WHERE name='b'")
				+ guarded("eq_true", "bool", "equal", "true", "SELECT 1 FROM t")
				+ guarded("eq_false", "bool", "equal", "true", "SELECT 0 FROM t")
				+ guarded("eq_none", "bool", "equal", "false", "SELECT 1 FROM t WHERE name='b'")
				+ col), false);

		assertEquals(new TreeSet<String>(Arrays.asList("col", "eq_none", "eq_true", "has_a", "no_b")), marks());
		// The script holds 16 statements, yet 5 is expected: the count equals the guarded inserts
		// that ran, so checks and skipped statements are not counted.
		assertEquals(5, processed);
	}

	@Test
	public void integerChecksCompareTheFirstColumn() throws Exception {
		String select = "SELECT n FROM t";
		// Each comparison reads as n op result with n = 2: eq, lt (2 < 3) and ge run, while ne, le
		// (2 <= 1) and gt do not. No rows counts as 0, so empty runs; a non-numeric result, bool
		// with lessthan, an unknown type and an unknown condition each leave their insert unrun.
		new SqlLiteRunner(db, null).execute(script(
				guarded("eq", "integer", "equal", "2", select)
				+ guarded("ne", "integer", "notequal", "2", select)
				+ guarded("lt", "integer", "lessthan", "3", select)
				+ guarded("le", "integer", "lessthanequal", "1", select)
				+ guarded("gt", "integer", "greaterthan", "2", select)
				+ guarded("ge", "integer", "greaterthanequal", "2", select)
				+ guarded("empty", "integer", "equal", "0", "SELECT n FROM t WHERE name='b'")
				+ guarded("bad", "integer", "equal", "two", select)
				+ guarded("mismatch", "bool", "lessthan", "true", select)
				+ guarded("no_type", "text", "equal", "2", select)
				+ guarded("no_cond", "integer", "between", "2", select)
				+ "<statement id=\"free\" mode=\"insert\">INSERT INTO m VALUES ('free')</statement>"
				// an update check runs its update and compares the number of rows it changed
				+ "<statement id=\"chk_upd\" dependent=\"true\" mode=\"update\" type=\"integer\" condition=\"equal\""
				+ " result=\"1\">UPDATE m SET name = 'upd' WHERE name = 'eq'</statement>"
				+ "<statement id=\"upd\" depends=\"chk_upd\" mode=\"insert\">INSERT INTO m VALUES ('after_upd')</statement>"), false);

		// eq is absent because chk_upd renamed its row to upd, changing one row and so matching
		// result 1 for after_upd. This needs eq's insert to run before chk_upd, in document order.
		assertEquals(new TreeSet<String>(Arrays.asList("after_upd", "empty", "free", "ge", "lt", "upd")), marks());
	}

	@Test
	public void statementTextKeepsSpacesAroundEntities() throws Exception {
		// The newline and tab around the text are expected to go, while the spaces beside the
		// decoded & and < stay.
		assertEquals("SELECT 'a & b' < 'c'",
				script("<statement id=\"s\">\n\tSELECT 'a &amp; b' &lt; 'c'\n</statement>\n").get("s").getStatement());
	}

	@Test
	public void failOnErrorStopsAtTheFailingStatement() throws Exception {
		Map<String, SqlStatement> statements = script(
				"<statement id=\"bad\" mode=\"insert\">INSERT INTO nowhere VALUES (1)</statement>"
				+ "<statement id=\"ok\" mode=\"insert\">INSERT INTO m VALUES ('ok')</statement>");
		try {
			// With failOnError true the first failure throws a DBException carrying the failing
			// SQL, and ok never runs, so m stays empty.
			new SqlLiteRunner(db, null).execute(statements, true);
			fail("expected DBException");
		} catch (DBException e) {
			assertEquals("INSERT INTO nowhere VALUES (1)", e.getMessage());
		}
		assertEquals(0, marks().size());

		// Reusing the same map with failOnError false, bad is passed over and ok runs as the only
		// statement counted.
		assertEquals(1, new SqlLiteRunner(db, null).execute(statements, false));
		assertEquals(1, marks().size());
	}
}
