package com.zalvavel.station.listen;

/**
 * Payloads that ArlinkListen takes out of the ground unit's byte stream. Only the first len bytes
 * of data are valid.
 */
public interface ArlinkDataListener {

    /**
     * Video bytes of one stream channel (0 and 1 are the two camera streams).
     */
    void onStreamData(int channel, byte[] data, int len);

    /**
     * Bytes of the control channel.
     */
    void onCtrlData(byte[] data, int len);
}
