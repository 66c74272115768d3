package com.calmevel.android.project.http.modle.entity;

/**
 * Envelope of the cloud replies: {code, message, data}. code 0 means success on most endpoints
 * (the QR-login ones use 1); data is whatever the endpoint returns, null when absent.
 */
public class ApiBaseResult<T> {

    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
