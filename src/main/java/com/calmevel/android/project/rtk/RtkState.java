/*
 * Tracks RTCM arrival as one of three states and runs a timeout on the given Handler.
 * restartWatchdog removes any pending timeout before posting, so at most one is queued; the
 * connection thread rearms it on each RTCM chunk.
 */
package com.calmevel.android.project.rtk;

import android.os.Handler;

import org.britevel.services.android.impl.communication.model.Global;

import timber.log.Timber;

public class RtkState {

    //第一次进入
    public static final int FIRST_RTCM = 0;
    //中断处理
    public static final int LOST_RTCM = 1;
    //正常处理
    public static final int NORMAL_RTCM = 2;

    //数据中断时间
    public static final long DELAY_TIME = 15000;

    //数据正常返回时间
    public static final long SEC_DELAY_TIME = 5000;

    //日志发送间隔
    public static final long PING_TIME = 10000;

    //获取传递过来handler
    private final Handler handler;

    //当前状态属性
    public int rtcmState;

    public RtkState(Handler handler){
        this.rtcmState = FIRST_RTCM;
        this.handler = handler;
    }


    private final Runnable watchdogRunnable = () -> onWatchdogTimeout();

    /**
     * In FIRST the timeout only clears Global.isRTCM and does not rearm. In any other state it
     * switches to LOST and rearms every 5 s until data returns.
     */
    private void onWatchdogTimeout() {
        if (rtcmState == FIRST_RTCM) {
            Timber.d("FIRST RTCM_TIMEOUT");
            Global.isRTCM = false;
        } else {
            rtcmState = LOST_RTCM;
            restartWatchdog(SEC_DELAY_TIME);
            Global.isRTCM = false;
            Timber.d("LOST RTCM_TIMEOUT");
        }
    }

    public void removeHandler(){
        handler.removeCallbacks(watchdogRunnable);
    }

    public void restartWatchdog(long delay) {
        if (handler != null) {
            handler.removeCallbacks(watchdogRunnable);
            handler.postDelayed(watchdogRunnable, delay);
        }
    }
}
