/*
 * Runs one log rotation on the thread that executes it and records any exception through LogWriter
 * instead of letting it end the thread.
 */
package com.alipay.security.mobile.module.log;

final class RotateTask implements Runnable {
	final LogRotator rotator;

	RotateTask(LogRotator rotator) {
		this.rotator = rotator;
	}

	@Override
	public final void run() {
		try {
			rotator.rotate();
		} catch (Exception e) {
			LogWriter.logException(e);
		}
	}
}
