package com.rallenor.aoalibrary.accessory;

/**
 * Events of the USB accessory link, called on AccessoryHelper's threads.
 */
public interface AccessoryListener {

    /**
     * Bytes read from the accessory; only the first len bytes of data are valid, and the array
     * is reused by the next read.
     */
    void onData(byte[] data, int len);

    /**
     * An accessory is attached and may be opened; AccessoryHelper opens it right after.
     */
    void onReadyToOpenConnect();

    /**
     * The accessory was detached or its stream ended.
     */
    void onDisconnect();
}
