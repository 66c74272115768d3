/*
 * Uploads one finished log file from a directory and deletes older files. rotate sorts the file
 * names, skips the file named for the current day, sends the contents of the last remaining file
 * wrapped in JSON through LogUploader, and then deletes files from the front of the sorted list.
 * startAsync runs rotate on a new thread through RotateTask, and rotate is synchronized so
 * overlapping runs happen one after another.
 */
package com.alipay.security.mobile.module.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.alipay.security.mobile.module.common.LogPaths;
import com.alipay.security.mobile.module.http.v2.LogUploader;

public final class LogRotator {
	private File logDir = null;
	private LogUploader uploader = null;

	public LogRotator(String logDir, LogUploader uploader) {
		this.logDir = new File(logDir);
		this.uploader = uploader;
	}

	/**
	 * Puts the file contents under the "error" key; an exception while building returns an empty
	 * string.
	 */
	private static String buildErrorJson(String content) {
		JSONObject errmsg = new JSONObject();
		try {
			errmsg.put("type", "");
			errmsg.put("error", content);
		} catch (Exception e) {
			return "";
		}
		return errmsg.toString();
	}

	final synchronized void rotate() throws JSONException {
		if (logDir == null) {
			return;
		}
		if (!logDir.exists() || !logDir.isDirectory()) {
			return;
		}
		if (logDir.list().length == 0) {
			return;
		} else {
			List<String> fileNames = new ArrayList<String>();
			for (String name : logDir.list()) {
				fileNames.add(name);
			}
			Collections.sort(fileNames);
			// Names are compared as strings, so the last entry is the newest only if names sort by
			// date.
			String uploadName = fileNames.get(fileNames.size() - 1);
			final int size = fileNames.size();
			SimpleDateFormat dateformat = new SimpleDateFormat("");
			Date today = Calendar.getInstance().getTime();
			String todayFile = dateformat.format(today) + ".log";
			// Counts the files from the front of the sorted list up to and including the uploaded
			// one.
			int jsonIndex = 0;
			// the current day's file is still being written, so upload the one before it
			if (uploadName.equals(todayFile)) {
				if (fileNames.size() < 2) {
					return;
				} else {
					uploadName = fileNames.get(fileNames.size() - 2);
					jsonIndex = size - 1;
				}
			} else {
				jsonIndex = size;
			}
			String content = LogPaths.readFile(logDir.getAbsolutePath(), uploadName);
			String uploadJson = buildErrorJson(content);
			boolean uploadFailed = !uploader.upload(uploadJson);
			// keep the uploaded file when the upload failed
			int loopSize = uploadFailed ? jsonIndex - 1 : jsonIndex;
			// For names a, b, c and today's file, c is uploaded and jsonIndex is 3: success
			// deletes a, b and c, failure deletes only a and b, and today's file is kept either
			// way.
			for (int i = 0; i < loopSize; i++) {
				String fileName = fileNames.get(i);
				File logFile = new File(this.logDir, fileName);
				logFile.delete();
			}
		}
	}

	/**
	 * Returns at once; errors from the run are logged by RotateTask rather than thrown to the
	 * caller.
	 */
	public final void startAsync() {
		new Thread(new RotateTask(this)).start();
	}
}
