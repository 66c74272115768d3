/*
 * Reports the outcome of a new-mid request by writing the failure code and message, or the success
 * response, to the task's logger.
 */
package com.tencent.mid.request;

import com.tencent.mid.api.MidCallback;

class RequestMidCallback implements MidCallback {
    final MidTask task;

    RequestMidCallback(MidTask task) {
        this.task = task;
    }

    @Override
    public void onFail(int errCode, String msg) {
        this.task.logger.log("request new mid failed, errCode:" + errCode + ",msg:" + msg);
    }

    @Override
    public void onSuccess(Object response) {
        this.task.logger.log("request new mid success:" + response);
    }
}
