/*
 * Collects reporter calls as whole lines for assertions. Accumulate calls add text to one shared
 * buffer; the next reportOutput or reportError puts that text in front, stores the line and clears
 * the buffer.
 */
package lnt.sqlexecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Test reporter that keeps each output and error line, accumulated parts joined.
 */
public class LinesReporter implements OutputReporter {

	public List<String> output = new ArrayList<String>();
	public List<String> errors = new ArrayList<String>();
	private StringBuffer pending = new StringBuffer();

	public void reportOutputAccumulate(Object o) { pending.append(o); }
	public void reportOutput(Object o) { output.add(pending.toString() + o); pending.setLength(0); }
	public void reportErrorAccumulate(Object o) { pending.append(o); }
	public void reportError(Object o) { errors.add(pending.toString() + o); pending.setLength(0); }
}
