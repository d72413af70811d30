/*
 * Checks SQLExecutor script runs and single statements against an H2 file database. Each test gets
 * a fresh temporary folder, in which setUp creates the item table. FilesExecutorTest also uses the
 * static count helper.
 */
package lnt.sqlexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLExecutorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JdbcDataSource datasource = new JdbcDataSource();
	private LinesReporter reporter = new LinesReporter();
	private SQLExecutor sqlExecutor = new SQLExecutor();

	@Before
	public void setUp() throws Exception {
		datasource.setURL("jdbc:h2:file:" + new File(tmp.getRoot(), "db").getAbsolutePath());
		sqlExecutor.setDatasource(datasource);
		sqlExecutor.setOutputReporter(reporter);
		try (Connection conn = datasource.getConnection()) {
			conn.createStatement().execute("CREATE TABLE item(id INT PRIMARY KEY, name VARCHAR(20))");
		}
	}

	/**
	 * Returns the row count of item through a new connection from the data source; the table must
	 * already exist.
	 */
	static int count(DataSource datasource) throws SQLException {
		try (Connection conn = datasource.getConnection(); ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM item")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void scriptSkipsCommentsJoinsLinesAndReportsRows() throws Exception {
		// The script has a comment, a blank line, a // line, an INSERT over two lines and a
		// closing SELECT with no ";", which still runs as the last statement.
		File script = FilesExecutorTest.write(tmp.getRoot(), "load.sql", "-- the items\n\n// more\nINSERT INTO item\n  VALUES(1, 'pen');\n"
				+ "INSERT INTO item VALUES(2, 'ink');\nSELECT name FROM item WHERE id = 2");
		sqlExecutor.executeScripts(script);
		assertEquals(2, count(datasource));
		// The test expects the column label in upper case as NAME, and each value followed by a
		// tab.
		assertTrue(reporter.output.toString(), reporter.output.contains("NAME\t"));
		assertTrue(reporter.output.toString(), reporter.output.contains("ink\t"));
		assertEquals(0, reporter.errors.size());
	}

	@Test
	public void failingStatementStopsAndRollsBackTheScript() throws Exception {
		// The second INSERT names a table that does not exist, and the third never runs.
		File script = FilesExecutorTest.write(tmp.getRoot(), "bad.sql", "INSERT INTO item VALUES(1, 'pen');\nINSERT INTO nowhere VALUES(2);\nINSERT INTO item VALUES(3, 'cap');\n");
		try {
			sqlExecutor.executeScripts(script);
			fail("no SQLException");
		} catch (SQLException expected) {
		}
		assertEquals(1, reporter.errors.size());
		assertTrue(reporter.errors.get(0), reporter.errors.get(0).contains("INSERT INTO nowhere"));
		// Zero rows shows the first INSERT was undone together with the failure.
		assertEquals(0, count(datasource));
	}

	@Test
	public void statementRunsWithPlaceholdersReplaced() throws Exception {
		HashMap<String, String> inputMap = new HashMap<String, String>();
		// Keys include the ${...} marks, and values go into the SQL as plain text, so a string
		// value carries its own quotes.
		inputMap.put("${id}", "7");
		inputMap.put("${name}", "'lamp'");
		sqlExecutor.executeSQLStatement("INSERT INTO item VALUES(${id}, ${name})", inputMap);
		try (Connection conn = datasource.getConnection(); ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM item WHERE id = 7")) {
			assertTrue(rs.next());
			assertEquals("lamp", rs.getString(1));
		}
	}
}
