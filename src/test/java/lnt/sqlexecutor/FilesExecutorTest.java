/*
 * Runs a folder of SQL, shell, Ant, batch and text files through FilesExecutor and checks their
 * order and effect on an H2 file database. The write helper here also builds the inputs of the
 * other tests in this package.
 */
package lnt.sqlexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesExecutorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File write(File folder, String name, String text) throws Exception {
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		// Every written file is also marked executable, so the same helper serves for scripts.
		file.setExecutable(true);
		return file;
	}

	@Test
	public void runsTheFolderInNameOrder() throws Exception {
		// Files are written in reverse name order, so the run order can only come from the names.
		File folder = tmp.newFolder("deploy");
		write(folder, "05_insert.sql", "INSERT INTO item VALUES(2);\nSELECT COUNT(*) AS n FROM item;\n");
		write(folder, "04_x.bat", "echo bat ran\n");
		write(folder, "03_x.xml", "<project default=\"a\"><target name=\"a\"><echo message=\"ant ran\"/></target></project>\n");
		write(folder, "02_x.sh", "echo \"sh ran with $DEPLOY_ENV\"\n");
		write(folder, "01_create.sql", "CREATE TABLE item(id INT);\nINSERT INTO item VALUES(1);\n");
		write(folder, "06_notes.txt", "INSERT INTO item VALUES(3);\n");

		JdbcDataSource datasource = new JdbcDataSource();
		datasource.setURL("jdbc:h2:file:" + new File(tmp.getRoot(), "db").getAbsolutePath());
		LinesReporter reporter = new LinesReporter();
		SQLExecutor sqlExecutor = new SQLExecutor();
		sqlExecutor.setDatasource(datasource);
		sqlExecutor.setOutputReporter(reporter);
		ExecutorUtility executorUtility = new ExecutorUtility();
		executorUtility.setOutputReporter(reporter);
		executorUtility.setInputMap(Collections.singletonMap("DEPLOY_ENV", "staging"));
		FilesExecutor filesExecutor = new FilesExecutor();
		filesExecutor.setSqlExecutor(sqlExecutor);
		filesExecutor.setExecutorUtility(executorUtility);

		filesExecutor.performExecution(folder);

		String all = String.join("\n", reporter.output);
		// Each marker's first position must exceed the one before. indexOf gives -1 for a missing
		// marker, which fails the check, and the first marker only has to be found.
		int[] at = { all.indexOf("01_create.sql"), all.indexOf("sh ran with staging"), all.indexOf("[echo] ant ran"),
				all.indexOf("bat ran"), all.indexOf("05_insert.sql") };
		for (int i = 0; i < at.length; i++)
			assertTrue(all, at[i] > (i == 0 ? -1 : at[i - 1]));
		// The COUNT row arrives as the single line "2\t": the value and a tab are accumulated,
		// then reportOutput ends the line.
		assertTrue(all, reporter.output.contains("2\t"));
		// Two rows means only the .sql files inserted, and the INSERT in 06_notes.txt did not run.
		assertEquals(2, SQLExecutorTest.count(datasource));
	}
}
