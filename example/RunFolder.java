/*
 * Runs every deployment file of the folder named by the first argument, against the JDBC URL in
 * the second argument or else an H2 file database under ./target. One reporter sends output to
 * standard out and errors to standard error, and the SQL executor and the utility share it.
 */
import java.io.File;

import org.h2.jdbcx.JdbcDataSource;

import lnt.sqlexecutor.ExecutorUtility;
import lnt.sqlexecutor.FilesExecutor;
import lnt.sqlexecutor.OutputReporter;
import lnt.sqlexecutor.SQLExecutor;

/**
 * Runs the deployment files of a folder in name order: RunFolder FOLDER [JDBC_URL]
 */
public class RunFolder {

	public static void main(String[] args) throws Exception {
		JdbcDataSource datasource = new JdbcDataSource();
		datasource.setURL(args.length > 1 ? args[1] : "jdbc:h2:file:./target/example-db");

		OutputReporter outputReporter = new OutputReporter() {
			// Accumulate calls print without a newline, so a row's tab-separated values stay on
			// one line until reportOutput ends it.
			public void reportOutputAccumulate(Object o) { System.out.print(o); }
			public void reportOutput(Object o) { System.out.println(o); }
			public void reportErrorAccumulate(Object o) { System.err.print(o); }
			public void reportError(Object o) { System.err.println(o); }
		};

		SQLExecutor sqlExecutor = new SQLExecutor();
		sqlExecutor.setDatasource(datasource);
		sqlExecutor.setOutputReporter(outputReporter);
		ExecutorUtility executorUtility = new ExecutorUtility();
		executorUtility.setOutputReporter(outputReporter);

		FilesExecutor filesExecutor = new FilesExecutor();
		filesExecutor.setSqlExecutor(sqlExecutor);
		filesExecutor.setExecutorUtility(executorUtility);
		filesExecutor.performExecution(new File(args[0]));
	}
}
