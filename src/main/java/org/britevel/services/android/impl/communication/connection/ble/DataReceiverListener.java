package org.britevel.services.android.impl.communication.connection.ble;

import com.raltatix.services.android.lib.util.KitGpsPosData;

/**
 * Events of the BLE RTK receiver ("box") link.
 */
public interface DataReceiverListener {

    /** No data from the receiver within the watchdog time. */
    void onBleTimeOut();

    void onBleConnected();

    void onBleDisConnected();

    void onBleConnecting();

    /** The receiver reported its serial number. */
    void onReceiverSn(String sn);

    /** A new position from the receiver. */
    void onBleReceiver(KitGpsPosData posData);

    /** The receiver answered a channel command. */
    void onBleChannel();

    /** A GGA sentence was built from the receiver's position. */
    void onGGAOk(String gga);
}
