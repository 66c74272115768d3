/*
 * Callbacks through which UART connections report link state, timeouts and decoded MAVLink, SDR
 * and capture data. ShortConnection uses the connected, disconnected, packet and timeout
 * callbacks.
 */
package com.raltatix.android.client.utils.connection.uart;

import com.MAVLink.Messages.MAVLinkPacket;
import com.raltatix.services.android.lib.capture.CapPacket;
import com.raltatix.services.android.lib.sdr.SdrPacket;

public interface UartConnectionListener {

    void onUartConnected();

    void onUartDisconnected();

    void onPacketReceived(MAVLinkPacket packet);

    void onSdrReceived(SdrPacket packet);

    void onCapReceivedLength(int length);

    void onCapReceived(CapPacket packet);

    void onUartTimeout();

}
