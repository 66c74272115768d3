/*
 * Callback for a MID request: failure with code and message, or a response.
 */
package com.tencent.mid.api;

public interface MidCallback {
    void onFail(int errCode, String msg);

    void onSuccess(Object response);
}
