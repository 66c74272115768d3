/*
 * Appends lines to one log file whose directory, name and header are set through configure. log
 * and logException each wrap their text in a list and pass it to writeEntries, which writes the
 * header followed by each entry. Nothing is written until configure has supplied a non-blank file
 * name and header. All methods are synchronized on the class, so lines from different threads do
 * not interleave.
 */
package com.alipay.security.mobile.module.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.alipay.security.mobile.module.common.StringUtils2;

public final class LogWriter {

	private static String logDir = "";
	private static String logHeader = "";
	private static String logFileName = "";

	public static synchronized void log(String entry) {
		List<String> entries = new ArrayList<String>();
		entries.add(entry);
		writeEntries(entries);
	}

	public static synchronized void configure(String dir, String file,
			String header) {
		logDir = dir;
		logFileName = file;
		logHeader = header;
	}

	public static synchronized void logException(Throwable throwable) {
		List<String> entries = new ArrayList<String>();
		// A null throwable still writes a line, with an empty entry.
		String stackStr = "";
		if (throwable != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			throwable.printStackTrace(pw);
			stackStr = sw.toString();
		}
		entries.add(stackStr);
		writeEntries(entries);
	}

	private static synchronized void writeEntries(List<String> entries) {
		if (StringUtils2.isBlank(logFileName)
				|| StringUtils2.isBlank(logHeader)) {
			return;
		}
		StringBuffer entriesBuf = new StringBuffer();
		entriesBuf.append(logHeader);
		Iterator<String> it = entries.iterator();
		while (it.hasNext()) {
			// Each entry is prefixed with ", ", e.g. header H and entry x give "H, x" followed by
			// a newline.
			entriesBuf.append(", " + it.next());
		}
		entriesBuf.append("\n");
		// Any failure while creating or writing the file is swallowed, so logging never throws to
		// the caller.
		try {
			File logFolder = new File(logDir);
			if (!logFolder.exists()) {
				logFolder.mkdirs();
			}
			File logFile = new File(logDir, logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			long logFilePos = logFile.length();
			FileWriter logWriter;
			// append while the file stays within 50 KB, otherwise start it over
			if (logFilePos + entriesBuf.length() <= 50 * 1024) {
				logWriter = new FileWriter(logFile, true);
			} else {
				logWriter = new FileWriter(logFile);
			}
			logWriter.write(entriesBuf.toString());
			logWriter.flush();
			logWriter.close();
		} catch (Exception e) {
		}
	}
}
