package lnt.sqlexecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs an SQL script on one connection. A statement may span several lines and ends at a line
 * that ends with ";". Blank lines and lines that start with "--" or "//" are skipped.
 */
public class SQLFileExecutor {

	private Connection connection;
	private boolean autoCommit;
	private boolean stopOnError;
	/**
	 * The constructor does not set this, so setOutputReporter must be called before runScript, or
	 * executeStatement throws NullPointerException.
	 */
	private OutputReporter outputReporter;

	public SQLFileExecutor(Connection connection, boolean autoCommit, boolean stopOnError) {
		this.connection = connection;
		this.autoCommit = autoCommit;
		this.stopOnError = stopOnError;
	}

	/**
	 * Without autoCommit the whole script is one transaction, committed at its end.
	 */
	public void runScript(Reader reader) throws IOException, SQLException {
		connection.setAutoCommit(autoCommit);
		BufferedReader in = new BufferedReader(reader);
		StringBuffer command = new StringBuffer();
		String line = null;
		while((line = in.readLine())!=null){
			String trimmed = line.trim();
			// Comment markers count only at the start of a line; a "--" after code stays in the
			// statement.
			if(trimmed.length()==0 || trimmed.startsWith("--") || trimmed.startsWith("//"))
				continue;
			command.append(line).append("\n");
			// A ";" ends a statement only at the end of a line, so "A; B;" on one line runs as the
			// single command "A; B".
			if(trimmed.endsWith(";")){
				String sql = command.toString().trim();
				// The trimmed command always ends with this line's ";", which is cut off before
				// execution.
				executeStatement(sql.substring(0, sql.length()-1));
				command.setLength(0);
			}
		}
		// Text after the last ";" runs as a last statement.
		String rest = command.toString().trim();
		if(rest.length()!=0)
			executeStatement(rest);
		// With stopOnError false, a failed statement is only reported, and the other statements
		// are still committed here.
		if(!autoCommit)
			connection.commit();
	}

	private void executeStatement(String sql) throws SQLException {
		outputReporter.reportOutput(sql);
		Statement stmt = connection.createStatement();
		try{
			// Only statements whose first result is a ResultSet print a table; update counts print
			// nothing.
			if(stmt.execute(sql)){
				ResultSet rs = stmt.getResultSet();
				ResultSetMetaData metaData = rs.getMetaData();
				int columnCount = metaData.getColumnCount();
				for(int i=1;i<=columnCount;i++)
					outputReporter.reportOutputAccumulate(metaData.getColumnLabel(i)+"\t");
				outputReporter.reportOutput("");
				while(rs.next()){
					for(int i=1;i<=columnCount;i++)
						outputReporter.reportOutputAccumulate(rs.getString(i)+"\t");
					outputReporter.reportOutput("");
				}
			}
		}
		catch(SQLException e){
			outputReporter.reportError("Error executing: "+sql+"\n"+e.getMessage());
			if(stopOnError){
				// Rollback happens only in manual-commit mode; with autoCommit, earlier statements
				// stay applied.
				if(!autoCommit)
					connection.rollback();
				throw e;
			}
		}
		finally{
			stmt.close();
		}
	}

	public void setOutputReporter(OutputReporter outputReporter) {
		this.outputReporter = outputReporter;
	}
}
