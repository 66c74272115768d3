package com.alipay.security.mobile.module.log;

final class RotateTask implements Runnable {
	final LogRotator rotator;

	RotateTask(LogRotator lr) {
		rotator = lr;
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
