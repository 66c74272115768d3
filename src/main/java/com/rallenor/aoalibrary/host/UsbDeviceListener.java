package com.rallenor.aoalibrary.host;

/**
 * Data of the ground unit in USB host mode, one callback per endpoint, called on
 * UsbDeviceHelper's reader threads. Only the first len bytes of data are valid.
 */
public interface UsbDeviceListener {

    void onVideoData(byte[] data, int len);

    void onAudioData(byte[] data, int len);

    void onCtrlData(byte[] data, int len);

    /**
     * The device was detached or stopped answering.
     */
    void onDisconnect();
}
