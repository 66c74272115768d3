package com.calmevel.android.project.gimbal.rtsp;

/**
 * Receives changes in stream status from the native RTSP client.
 */
public interface RtspCallback {
    /**
     *改变的码流开始状态事件
     *@param status 码流状态
     */
    void ConnectCallback(int status);



}
