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
			List<String> tlist = new ArrayList<String>();
			for (String str : logDir.list()) {
				tlist.add(str);
			}
			Collections.sort(tlist);
			String logStr = tlist.get(tlist.size() - 1);
			final int size = tlist.size();
			SimpleDateFormat dateformat = new SimpleDateFormat("");
			Date curdate = Calendar.getInstance().getTime();
			String curfile = dateformat.format(curdate) + ".log";
			int jsonIndex = 0;
			// the current day's file is still being written, so upload the one before it
			if (logStr.equals(curfile)) {
				if (tlist.size() < 2) {
					return;
				} else {
					logStr = tlist.get(tlist.size() - 2);
					jsonIndex = size - 1;
				}
			} else {
				jsonIndex = size;
			}
			String content = LogPaths.readFile(logDir.getAbsolutePath(), logStr);
			String uploadJson = buildErrorJson(content);
			boolean uploadFailed = !uploader.upload(uploadJson);
			// keep the uploaded file when the upload failed
			int loopSize = uploadFailed ? jsonIndex - 1 : jsonIndex;
			for (int i = 0; i < loopSize; i++) {
				String fileName = tlist.get(i);
				File logFile = new File(this.logDir, fileName);
				logFile.delete();
			}
		}
	}

	public final void startAsync() {
		new Thread(new RotateTask(this)).start();
	}
}
