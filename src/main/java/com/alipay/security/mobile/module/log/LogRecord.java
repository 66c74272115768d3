/*
 * Holds the fields of one log event and renders them as a single comma-separated line that begins
 * with the current time.
 */
package com.alipay.security.mobile.module.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.alipay.security.mobile.module.common.StringUtils2;

public final class LogRecord {

	private String appId;

	private String deviceId;

	private String sdkVersion;

	private String eventType;

	private String detailOne;

	private String detailTwo;

	private String detailThree;

	public LogRecord(String appId, String deviceId, String sdkVersion,
			String eventType, String detailOne, String detailTwo,
			String detailThree) {
		this.appId = appId;
		this.deviceId = deviceId;
		this.sdkVersion = sdkVersion;
		this.eventType = eventType;
		this.detailOne = detailOne;
		this.detailTwo = detailTwo;
		this.detailThree = detailThree;
	}

	@Override
	public final String toString() {
		SimpleDateFormat format = new SimpleDateFormat("");
		// The timestamp is taken each time toString runs, not when the record is built. Each
		// detail is cut to its first 20 characters, e.g. a 25-character value keeps 20, while a
		// value that StringUtils2.isBlank accepts is appended unchanged.
		StringBuffer sb = new StringBuffer(format.format(Calendar.getInstance().getTime())).append("," + appId)
				.append("," + deviceId).append("," + sdkVersion).append("," + eventType)
				.append("," + (StringUtils2.isBlank(detailOne) ? detailOne : detailOne.length() < 20 ? detailOne : detailOne.substring(0, 20)))
				.append("," + (StringUtils2.isBlank(detailTwo) ? detailTwo : detailTwo.length() < 20 ? detailTwo : detailTwo.substring(0, 20)))
				.append("," + (StringUtils2.isBlank(detailThree) ? detailThree : detailThree.length() < 20 ? detailThree : detailThree.substring(0, 20)));
		return sb.toString();
	}
}
