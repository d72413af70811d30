/*
 * Runs every .sql, .xml, .bat and .sh file directly inside a folder, in name order. It hands each
 * file to the SQL runner or the process runner according to its extension. Both runners come
 * through setters and must be set before performExecution.
 */
package lnt.sqlexecutor;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.comparator.NameFileComparator;

public class FilesExecutor {
	
	private ExecutorUtility executorUtility=null;
	private SQLExecutor sqlExecutor=null;

	public void performExecution(File inputFolder) throws IOException, SQLException, InterruptedException, Exception
	{
	  
		String fileExt = null;
		String fileName = null;
		int type = 0;
		// Maps an extension to a case in the switch below; the keys match the filter's extensions
		// exactly.
		Map<String, Integer> mapFile = new HashMap<String,Integer>();
		mapFile.put("sql", 0);
		mapFile.put("xml", 1);
		mapFile.put("bat", 2);
		mapFile.put("sh", 3);
		
		ExtensionFileFilter filter = new ExtensionFileFilter("sql");
		filter.addExtension("bat");
		filter.addExtension("sh");
		filter.addExtension("xml");

		// If inputFolder is not a directory, listFiles returns null and the sort throws
		// NullPointerException.
		File[] content = inputFolder.listFiles(filter);
		// Case-sensitive name order, e.g. 01_a.sql runs before 02_b.sh, so name prefixes set the
		// run order.
		Arrays.sort( content, NameFileComparator.NAME_COMPARATOR);

		for(int i=0; i<content.length;i++)
		{
			fileName = content[i].getAbsolutePath();
			System.out.println(fileName);
			if(fileName.contains("."))
			{
				int index = content[i].getCanonicalFile().getName().lastIndexOf(".");   
				if( index != -1 ){
				    fileExt = content[i].getCanonicalFile().getName().substring(index+1);
				    System.out.println(fileExt);
				}

				// type keeps its previous value when the extension has no entry; the filter admits
				// only mapped extensions.
				if(mapFile.get(fileExt)!=null)
				{
				   type = mapFile.get(fileExt);
				   System.out.println(type);
				}
				switch(type)
				{
    				case 0: sqlExecutor.executeScripts(content[i]); break;
    				case 1: executorUtility.xmlFileExcutor(fileName);break;
    				case 2: executorUtility.batFileExcutor(fileName); break;
    				case 3: executorUtility.shFileExcutor(fileName);break;
				}
			}
		}
	}

	public SQLExecutor getSqlExecutor() {
		return sqlExecutor;
	}

	public void setSqlExecutor(SQLExecutor sqlExecutor) {
		this.sqlExecutor = sqlExecutor;
	}

	public ExecutorUtility getExecutorUtility() {
		return executorUtility;
	}

	public void setExecutorUtility(ExecutorUtility executorUtility) {
		this.executorUtility = executorUtility;
	}
}
