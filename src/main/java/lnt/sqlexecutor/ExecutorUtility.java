/*
 * Launches external programs, either an Ant build of a file or a file run directly as a command,
 * and forwards their output line by line to an OutputReporter. Each runner copies inputMap into
 * the child's environment and writes the file path to the child's standard input, then closes that
 * input. It then reads the output to the end, waits for the process and prints its exit value. The
 * reporter must be set before any runner reads output, because the read loops call it without a
 * null check.
 */
package lnt.sqlexecutor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExecutorUtility {

	/**
	 * Receives every line read from a child process and, through println, the progress and exit
	 * messages.
	 */
	private OutputReporter outputReporter;
	/**
	 * Extra environment variables for every child process; null or empty adds none.
	 */
	private Map<String, String> inputMap;
	
	/**
	 * Runs "ant -f <filePath>".
	 */
	public void xmlFileExcutor(String filePath)throws IOException
	{
			String line = null;
		    String lineError = null;
			// Joins stdout lines with a trailing space after each, e.g. lines "a" and "b" give "a
			// b ".
			StringBuffer strBuffer = new StringBuffer();
			List<String> command = new  ArrayList<String>();
	
			// The os.name property contains "Windows" on that platform, where the Ant launcher is
			// the batch file ant.bat; elsewhere the ant script is looked up on the PATH.
			if(System.getProperty("os.name").contains("Windows"))
				command.add("ant.bat");
			else
				command.add("ant");
		
			command.add("-f");
			command.add(filePath);
		   
			// The executable, -f and filePath are separate arguments, so a path containing spaces
			// needs no quoting.
			ProcessBuilder builder = new ProcessBuilder(command);
			// environment() starts as a copy of this JVM's environment, so changes here reach only
			// the child.
			Map<String, String> env = builder.environment();
			System.out.println(env);
			// Entries from inputMap override inherited variables with the same name.
			if(inputMap!=null&&inputMap.size()!=0){
				Iterator<String> i = inputMap.keySet().iterator();
				while(i.hasNext()){
					String key = i.next();
					env.put(key, inputMap.get(key));
				}
			}
			Process process = builder.start();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader berror = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// Sending the path and closing stdin gives the child end of input, so a program
			// reading stdin does not wait forever.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(process.getOutputStream())), true);
			writer.println(filePath);
			writer.flush();
			writer.close();
			
			// Stdout is read to its end before the first stderr line is read. The stderr lines are
			// reported only after that.
			try {line = br.readLine();
				// Each stdout line is reported as soon as it arrives and is also appended to
				// strBuffer.
				while(line!=null){
					strBuffer.append(line+" ");
					outputReporter.reportOutput(line);
					line = br.readLine();
				}
			lineError = berror.readLine();
				while(lineError!=null){
					outputReporter.reportError(lineError);
					lineError = berror.readLine();
				}
				// waitFor runs only after both streams reach end of file, so exitValue below is
				// read from a finished process.
				process.waitFor();}
			
			catch (InterruptedException inte) {System.out.println("InterruptedException Caught");
				// Restores the interrupt flag cleared by the catch, then rethrows as an
				// IOException subtype that fits this method's throws clause.
				Thread.currentThread().interrupt();
				throw new InterruptedIOException("Interrupted while waiting for ant");}
		
			if( process.exitValue() == 0){
				while(line!=null){
					strBuffer.append(line+" ");
					line = br.readLine();
				}
				System.out.println("exit value : "+process.exitValue());
				System.out.println(strBuffer.toString());
			}

			if( process.exitValue() == 1){
				while(lineError!=null){
					strBuffer.append(line+" ");
					lineError = br.readLine();
				}
                                System.out.println("exit value : "+process.exitValue());
                                System.out.println(strBuffer.toString());
			}
			
			process.destroy();
			System.out.println("Program terminated!");
	}

	/**
	 * The file at filePath runs as the whole command, with no arguments.
	 */
	public void shFileExcutor(String filePath) throws IOException{
		
		System.out.println(filePath);
		
		String line = null;
		String lineError = null;
		StringBuffer strBuffer = new StringBuffer();
		try {        
			   // filePath alone is the command, so it must name a file the operating system can
			   // execute directly.
			   ProcessBuilder builder = new ProcessBuilder(filePath);
			   Map<String, String> env = builder.environment();
	            if(inputMap!=null&&inputMap.size()!=0){
					Iterator<String> i = inputMap.keySet().iterator();
					while(i.hasNext()){
						String key = i.next();
						env.put(key, inputMap.get(key));
					}
				}
	           // Stderr is merged into stdout, so error lines arrive through getInputStream and
	           // are reported with reportOutput, while the separate error stream reads as empty.
	           builder.redirectErrorStream(true);
	           Process process = builder.start();
	           if(filePath!=null){
		           println("Process Started ......");
		           BufferedReader b = new BufferedReader(new InputStreamReader(process.getInputStream()));
				   BufferedReader berror = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				   PrintWriter writer = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(process.getOutputStream())), true);
				   writer.println(filePath);
					writer.flush();
					writer.close();
					
					try {line = b.readLine();
					lineError = berror.readLine();
						while(line!=null){
							strBuffer.append(line+" ");
							outputReporter.reportOutput(line);
							line = b.readLine();
						}
						while(lineError!=null){
							outputReporter.reportError(lineError);
							lineError = berror.readLine();
						}
						process.waitFor();}
					
					catch (InterruptedException inte) {System.out.println("InterruptedException Caught");
						// InterruptedIOException is an IOException, so the outer catch below
						// prints it and the method returns normally with the interrupt flag still
						// set.
						Thread.currentThread().interrupt();
						throw new InterruptedIOException("Interrupted while waiting for the script");}
					
					if( process.exitValue() == 0){
						while(line!=null){
							strBuffer.append(line+" ");
							line = b.readLine();
						}
						println("exit value : "+process.exitValue());
						println(strBuffer.toString());
					}

					if( process.exitValue() == 1){
						while(lineError!=null){
							strBuffer.append(line+" ");
							lineError = b.readLine();
						}
                                                System.out.println("exit value : "+process.exitValue());
                                                println(strBuffer.toString());
					}
					process.destroy();
	           }
	        } 
		catch (IOException ioe) {
	            // Start and read failures are printed, not rethrown, so a caller looping over
	            // files goes on to the next one.
	            System.out.println("IO Exception Occured While Messing aruond with Processes! -> " + ioe);
	        }
	        
	}
		
	/**
	 * Same flow as shFileExcutor, but an interrupt while waiting is thrown as InterruptedException.
	 */
	public void batFileExcutor(String filePath) throws IOException, InterruptedException{

		System.out.println("content in method is "+filePath);
		
		String line = null;
		String lineError = null;
		StringBuffer strBuffer = new StringBuffer();
		try {        
			   ProcessBuilder builder = new ProcessBuilder(filePath);
			   Map<String, String> env = builder.environment();
	            if(inputMap!=null&&inputMap.size()!=0){
					Iterator<String> i = inputMap.keySet().iterator();
					while(i.hasNext()){
						String key = i.next();
						env.put(key, inputMap.get(key));
					}
				}
			   builder.redirectErrorStream(true);
			
				System.out.println(filePath);
	        	Process process = builder.start();
	        	
	        	if(filePath!=null){
		           println("Process Started ......");
		           BufferedReader b = new BufferedReader(new InputStreamReader(process.getInputStream()));
				   BufferedReader berror = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				   PrintWriter writer = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(process.getOutputStream())), true);
				   writer.println(filePath);
					writer.flush();
					writer.close();
					
					try {line = b.readLine();
					lineError = berror.readLine();
						while(line!=null){
							strBuffer.append(line+" ");
							outputReporter.reportOutput(line);
							line = b.readLine();
						}
						while(lineError!=null){
							outputReporter.reportError(lineError);
							lineError = berror.readLine();
						}
						process.waitFor();
					}
					catch (InterruptedException inte) {
						System.out.println("InterruptedException Caught");
						// Rethrown unchanged to the caller; the IOException catch below does not
						// intercept it.
						throw inte;
					}
					
					if( process.exitValue() == 0){
						while(line!=null){
							strBuffer.append(line+" ");
							line = b.readLine();
						}
						println("exit value : "+process.exitValue());
						println(strBuffer.toString());
						System.out.println(strBuffer.toString());
					}
					
					if( process.exitValue() == 1){
						while(lineError!=null){
							strBuffer.append(line+" ");
							lineError = b.readLine();
						}
						System.out.println("exit value : "+process.exitValue());
						println(strBuffer.toString());
					}
					
					process.destroy();
	        	}
        
	    	} 
			catch (IOException ioe) {
	    		System.out.println("IO Exception Occured While Messing aruond with Processes! -> " + ioe);
	    	}

	}

	//output console
		public void setOutputReporter(OutputReporter outputReporter){
			this.outputReporter = outputReporter;
		}

		/**
		 * Sends o to the reporter, or drops it when none is set.
		 */
		private void println(Object o){
			if(this.outputReporter!=null){
				outputReporter.reportOutput(o);
			}
		}

		public Map<String, String> getInputMap() {
			return inputMap;
		}

		/**
		 * The map is kept by reference, so later changes by the caller affect processes started
		 * afterwards.
		 */
		public void setInputMap(Map<String, String> inputMap) {
			this.inputMap = inputMap;
		}
}
