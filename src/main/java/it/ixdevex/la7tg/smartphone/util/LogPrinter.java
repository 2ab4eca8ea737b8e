package it.ixdevex.la7tg.smartphone.util;

import android.util.Log;

/**
 * Process-wide single instance created on first request.
 */
public class LogPrinter {
	/**
	 * The only instance of this class.
	 */
	private static LogPrinter instance = null;
	
	/** The priority for the log messages. */
	private int logPriority = Log.VERBOSE;
	
	/** The tag for the log messages. */
	private String logTag = "Application Tag";
	
	/** 
	 * Constructs a LogPrinter with the default settings. 
	 */
	private LogPrinter() {		
	}
	
	/** 
	 * Constructs a LogPrinter with the specified settings 
	 * and priority.
	 * @param priority 	The priority.
	 * @param tag 		The tag.
	 */
	private LogPrinter(int priority, String tag) {
		logPriority = priority;
		logTag = tag;		
	}
	
	/**
	 * Returns the only instance of this class
	 * @return the LogPrinter instance
	 */
	public static synchronized LogPrinter getLogPrinter() {
		if (instance == null) {
			instance = new LogPrinter();
		}
		return instance;
	}
	
	/**
	 * Returns the only instance of this class 
	 * with the specified priority and tag.
	 * @param priority 	The priority.
	 * @param tag 		The tag.
	 * @return the LogPrinter instance
	 */
	public static synchronized LogPrinter getLogPrinter(int priority, String tag) {
		// Priority and tag apply only when this call creates the instance; otherwise the existing
		// settings stay.
		if (instance == null) {
			instance = new LogPrinter(priority, tag);
		}
		return instance;
	}
	
	/**
	 * Prints the specified log message with the current priority and tag.
	 * @param msg The log message.
	 */
	public void printLog(String msg) {
		// Every message uses the same priority and tag, whatever the content.
		Log.println(logPriority, logTag, msg);
	}
	
	public void printLog(int msg) {
		
	}
}
