package com.raltatix.android.client.utils.connection;

import java.nio.ByteBuffer;

/**
 * Hears an IP link: its state, and each block of bytes read (array-backed, from index 0 to
 * limit()).
 */
public interface IpConnectionListener {

    void onIpConnected();

    void onIpDisconnected();

    void onPacketReceived(ByteBuffer packetBuffer);
}
