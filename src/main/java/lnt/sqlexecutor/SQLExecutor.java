/*
 * Runs SQL against a DataSource, either a whole script file through SQLFileExecutor or one
 * statement after placeholder replacement. Each call takes a fresh connection and closes it before
 * returning. The datasource and outputReporter must be set first.
 */
package lnt.sqlexecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.sql.DataSource;

public class SQLExecutor{

	private DataSource datasource;
	private OutputReporter outputReporter;

	public void executeScripts(File inputScriptFile) throws SQLException, FileNotFoundException, IOException {
		System.out.println("Processing file..." + inputScriptFile.getAbsolutePath());
		executeScript(inputScriptFile);
	}
	
	public void executeScript(File inputScriptFile) throws SQLException, FileNotFoundException, IOException{
		Connection conn = null;
		try{
			conn = datasource.getConnection();
            SQLFileExecutor runner = new SQLFileExecutor(conn, false, true);
            runner.setOutputReporter(outputReporter);
			outputReporter.reportOutput("Processing SQL file..." + inputScriptFile.getName());
			runner.runScript(new BufferedReader(new FileReader(inputScriptFile)));
		}
		finally{
			// Closing in finally releases the connection even when the script throws.
			if(conn!=null){
				conn.close();
			}
		}
	}
	
	public void executeSQLStatement(String inputSQL,HashMap<String, String>inputMap) throws SQLException{
		// Keys are replaced literally, e.g. key ${id} with value 5 turns "where id=${id}" into
		// "where id=5".
		inputSQL = PatternMatcher.getReplacedString(inputSQL,inputMap);

		Connection conn = null;
		Statement stmt = null;
        try {
          conn = datasource.getConnection();	          
          stmt = conn.createStatement();
          outputReporter.reportOutput(inputSQL);
          stmt.execute(inputSQL);
	    } finally {
	        // A failure while closing the statement is ignored, so the connection is still closed.
	        try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
			try {
			      if (conn != null) conn.close();
			} catch (SQLException se) {
			      // A failure closing the connection is rethrown; if the try block already threw,
			      // this exception replaces that one.
			      throw(se);
			}
        }
	}
	public DataSource getDatasource() {
		return datasource;
	}
	public void setDatasource(DataSource datasource) {
		this.datasource = datasource;
	}
	public OutputReporter getOutputReporter() {
		return outputReporter;
	}
	public void setOutputReporter(OutputReporter outputReporter) {
		this.outputReporter = outputReporter;
	}
	
	
}
