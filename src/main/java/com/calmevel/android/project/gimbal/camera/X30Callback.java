package com.calmevel.android.project.gimbal.camera;

/**
 * Events of the X30 live stream (X30.addCallback).
 */
public interface X30Callback {

    void onConnectSuccess();

    void onConnectFailure();

    /**
     * One buffer of video data from the camera; called on X30's pull thread.
     */
    void onReceiveVideoData(byte[] buffer);
}
