package com.alipay.security.mobile.module.common;

public final class StringUtils2 {

	private StringUtils2() {
	}

	/** True for null, empty or whitespace only. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** True for non-blank text with no control characters other than tab and line breaks. */
	public static boolean isValidText(String s) {
		if (isBlank(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r' || c == '\uFFFD') {
				return false;
			}
		}
		return true;
	}
}
