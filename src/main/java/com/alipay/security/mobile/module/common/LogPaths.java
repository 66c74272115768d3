/*
 * Reads a whole file under a directory into a String, giving "" on any I/O failure.
 */
package com.alipay.security.mobile.module.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LogPaths {

	private LogPaths() {
	}

	/** The file's text (UTF-8), or "" when it cannot be read. */
	public static String readFile(String dir, String name) {
		try (InputStream in = new FileInputStream(new File(dir, name))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Collects every 4 KB block before decoding, so a UTF-8 character split across blocks
			// stays whole. An empty file also gives "".
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
