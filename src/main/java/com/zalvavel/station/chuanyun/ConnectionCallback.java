package com.zalvavel.station.chuanyun;

/**
 * Link events that SensorConnectionTask reports. Called on the connection thread.
 */
public interface ConnectionCallback {
    void onConnected();

    /** The socket or serial port could not be opened. */
    void onConnectFailed();

    /** An open link ended: end of stream, a read error, or the link found dead after connecting. */
    void onLoseConnect();
}
