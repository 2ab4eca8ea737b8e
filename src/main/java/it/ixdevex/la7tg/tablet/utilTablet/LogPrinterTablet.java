/*
 * Holds one process-wide logger that writes each message through Log.println with the priority and
 * tag fixed when the instance was created.
 */
package it.ixdevex.la7tg.tablet.utilTablet;

import android.util.Log;

public class LogPrinterTablet {

	// singleton
	private static LogPrinterTablet instance = null;
	private int logPriority = Log.VERBOSE;
	private String logTag = "Application Tag";

	private LogPrinterTablet() {
	}

	private LogPrinterTablet(int priority, String tag) {
		logPriority = priority;
		logTag = tag;
	}

	public static synchronized LogPrinterTablet getLogPrinter() {

		if (instance == null) {
			instance = new LogPrinterTablet();
		}
		return instance;
	}

	/**
	 * The arguments apply only when this call creates the instance; later calls to either factory
	 * get the first settings.
	 */
	public static synchronized LogPrinterTablet getLogPrinter(int priority, String tag) {
		if (instance == null) {
			instance = new LogPrinterTablet(priority, tag);
		}
		return instance;
	}

	public void printLog(int test) {
	}

	public void printLog(String testo) {
		Log.println(logPriority, logTag, testo);
	}
}
