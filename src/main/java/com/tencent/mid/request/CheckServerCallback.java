/*
 * Reports the result of a server check by writing either the failure code and message or the
 * success response to the task's logger.
 */
package com.tencent.mid.request;

import com.tencent.mid.api.MidCallback;

class CheckServerCallback implements MidCallback {
    final MidTask task;

    CheckServerCallback(MidTask task) {
        this.task = task;
    }

    @Override
    public void onFail(int errCode, String msg) {
        this.task.logger.log("checkServer failed, errCode:" + errCode + ",msg:" + msg);
    }

    @Override
    public void onSuccess(Object response) {
        this.task.logger.log("checkServer success:" + response);
    }
}
