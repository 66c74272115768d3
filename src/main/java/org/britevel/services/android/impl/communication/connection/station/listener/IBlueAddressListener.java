package org.britevel.services.android.impl.communication.connection.station.listener;

/**
 * Told the address of the Bluetooth device the user picked in a device list.
 */
public interface IBlueAddressListener {
    void onGetAddress(String address);
}
