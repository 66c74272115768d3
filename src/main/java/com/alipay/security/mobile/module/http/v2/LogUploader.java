package com.alipay.security.mobile.module.http.v2;

/** Sends one log report; true when it was accepted. */
public interface LogUploader {
	boolean upload(String content);
}
