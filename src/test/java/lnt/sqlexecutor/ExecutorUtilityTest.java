/*
 * Checks the ExecutorUtility runners for Ant build files and shell scripts against a
 * LinesReporter. Each run writes its file into a temporary folder, calls the runner with an
 * absolute path and inspects the lines the reporter collected.
 */
package lnt.sqlexecutor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecutorUtilityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LinesReporter reporter = new LinesReporter();
	private ExecutorUtility executorUtility = new ExecutorUtility();

	/**
	 * The timeout makes the test fail rather than wait forever if a run stalls, and one reporter
	 * gathers lines over all three builds.
	 */
	@Test(timeout = 60000)
	public void antBuildReportsEchoAndFailure() throws Exception {
		executorUtility.setOutputReporter(reporter);
		// The build reads RELEASE as env.RELEASE, so the passing echo shows the input map reaching
		// the build as an environment variable.
		executorUtility.setInputMap(Collections.singletonMap("RELEASE", "r42"));
		File build = FilesExecutorTest.write(tmp.getRoot(), "build.xml", "<project default=\"a\"><property environment=\"env\"/>"
				+ "<target name=\"a\"><echo message=\"release ${env.RELEASE}\"/></target></project>\n");
		executorUtility.xmlFileExcutor(build.getAbsolutePath());
		assertTrue(reporter.output.toString(), reporter.output.contains("     [echo] release r42"));
		assertTrue(reporter.errors.toString(), reporter.errors.isEmpty());

		FilesExecutorTest.write(tmp.getRoot(), "build.xml", "<project default=\"b\"><target name=\"b\"><fail message=\"broken\"/></target></project>\n");
		executorUtility.xmlFileExcutor(build.getAbsolutePath());
		assertTrue(reporter.errors.toString(), reporter.errors.contains("BUILD FAILED"));

		StringBuilder lines = new StringBuilder();
		// Finding the last of these 5000 lines in the output shows the concat output was read to
		// its end.
		for (int n = 0; n < 5000; n++)
			lines.append("line ").append(n).append('\n');
		FilesExecutorTest.write(tmp.getRoot(), "big.txt", lines.toString());
		FilesExecutorTest.write(tmp.getRoot(), "build.xml", "<project default=\"c\"><target name=\"c\"><concat><path path=\"big.txt\"/></concat></target></project>\n");
		executorUtility.xmlFileExcutor(build.getAbsolutePath());
		assertTrue(reporter.output.contains("   [concat] line 4999"));
	}

	@Test
	public void shellStderrIsReportedAsOutput() throws Exception {
		executorUtility.setOutputReporter(reporter);
		File script = FilesExecutorTest.write(tmp.getRoot(), "x.sh", "echo out line\necho err line >&2\n");
		executorUtility.shFileExcutor(script.getAbsolutePath());
		assertTrue(reporter.output.toString(), reporter.output.contains("out line"));
		// The line written to standard error is expected among the output lines, and the error
		// list stays empty.
		assertTrue(reporter.output.toString(), reporter.output.contains("err line"));
		assertTrue(reporter.errors.isEmpty());
	}
}
