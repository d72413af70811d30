/*
 * Accepts a file name when it ends with a dot plus any registered extension, matched
 * case-sensitively by regular expression.
 */
package lnt.sqlexecutor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ExtensionFileFilter implements FilenameFilter {

	private ArrayList<String> regexFilters = new ArrayList<String>();
	
  public ExtensionFileFilter(String s) {
          addExtension(s);

  }
	
  public void addExtension(String s) {
    // s goes into the regex unquoted, e.g. "sql" gives .*\.sql$.
    regexFilters.add(".*\\." + s + "$");
  }

  public boolean accept(File dir, String name) {
    boolean result = false;
    for(String regex:regexFilters) {
      if (name.matches(regex) ) result = true;
    }
    return result;
  }

}
