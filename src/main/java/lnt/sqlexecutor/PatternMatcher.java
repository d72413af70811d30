/*
 * Replaces every literal occurrence of each map key with its value, in map iteration order.
 */
package lnt.sqlexecutor;

import java.util.HashMap;

public class PatternMatcher
{
	public static String getReplacedString(String inStr,HashMap<String, String> inMap)
	{
		for (String key : inMap.keySet()) 
		{
			String value = inMap.get(key);
			inStr = inStr.replace(key, value);
		}
		return inStr;
	}
}
