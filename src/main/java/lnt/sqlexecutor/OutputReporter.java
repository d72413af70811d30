package lnt.sqlexecutor;

/**
 * Callback that receives output and error messages from the executors.
 */
public interface OutputReporter {
	public void reportOutputAccumulate(Object o);
	public void reportOutput(Object o);
	public void reportErrorAccumulate(Object o);
	public void reportError(Object o);
}
