package org.britevel.services.android.impl.communication.connection.ble;

import android.content.Context;
import android.os.Handler;

import com.raltatix.services.android.lib.util.KitGpsPosData;

import org.britevel.services.android.impl.communication.model.APiData;

/**
 * Owns the BLE link to the RTK receiver ("box"). The BletoothConnection is created on the first
 * openConnection and reused by later ones, each of which may name another address. The open link
 * becomes APiData's connection, so RTCM corrections (RtkConnection, BaseApp.onBleReceiver) and
 * the RTK id request reach the box.
 */
public class BleManager {

    private BletoothConnection bleCon;
    private DataReceiverListener listener;
    private Handler watchdog;

    public BleManager() {
    }

    /**
     * The handler is handed over only when the connection is created, so this must come before
     * the first openConnection.
     */
    public void setBleListener(DataReceiverListener listener, Handler handler) {
        this.listener = listener;
        this.watchdog = handler;
    }

    public void openConnection(Context context, String address) {
        if (bleCon == null) {
            bleCon = new BletoothConnection(context, watchdog);
        }
        final APiData aPiData = APiData.getInstance();
        bleCon.setDataListener(listener, KitGpsPosData.getInstance(), aPiData, address);
        aPiData.setMavlinkConnection(bleCon);
        // The GATT link is opened here directly, not through connect(): the BLE link has no read
        // loop of its own, its data arrives in GATT callbacks.
        bleCon.openConnection(null);
        if (listener != null) {
            listener.onBleConnecting();
        }
    }

    public void closeConnection() {
        if (bleCon != null) {
            bleCon.closeConnection();
        }
    }
}
