/*
 * Carries the drone's MAVLink traffic over an AbstractUartConnection, such as a USB serial or
 * BlueConnection link. Every block read and every buffer sent passes byte by byte through the
 * uart's cryptUtils unless Global.isSdr is set. Remote data and GGA take the same send path as
 * MAVLink.
 */
package com.raltatix.android.client.utils.connection.uart;

import android.content.Context;
import android.os.Bundle;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.model.Global;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The drone's MAVLink link over one of this package's links (USB serial, Bluetooth SPP): their
 * open, read, send and close, with the link cipher on every byte as their own loops apply it.
 */
public class UartMavLinkConnection extends AndroidMavLinkConnection {

    private final AbstractUartConnection uart;

    public UartMavLinkConnection(Context context, AbstractUartConnection uart) {
        super(context);
        this.uart = uart;
    }

    @Override
    protected void openConnection(Bundle extras) throws IOException {
        // The uart is opened first, so onConnectionOpened is only reached when open did not throw.
        uart.open(extras);
        onConnectionOpened(extras);
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        // The wrap shares the caller's array, so the n bytes read land directly in buffer and are
        // transformed there in place.
        int n = uart.read(ByteBuffer.wrap(buffer));
        // isSdr is checked on every byte, so setting it mid-block leaves the rest of the block
        // untouched.
        for (int i = 0; i < n && !Global.isSdr; i++) {
            buffer[i] = uart.cryptUtils.mavlink_encryptc(buffer[i]);
        }
        return n;
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        // The clone keeps the caller's array unchanged by the per-byte transform.
        byte[] tx = buffer.clone();
        for (int i = 0; i < tx.length && !Global.isSdr; i++) {
            tx[i] = uart.cryptUtils.mavlink_crypt(tx[i]);
        }
        uart.send(tx);
    }

    @Override
    protected void closeConnection() throws IOException {
        uart.close();
    }

    @Override
    protected void loadPreferences() {
    }

    @Override
    public int getConnectionType() {
        // Returns 3 when the uart is a BlueConnection and 0 for any other link.
        return uart instanceof BlueConnection ? 3 : 0;
    }

    @Override
    public int readEpInData(byte[] buffer) {
        return 0;
    }

    @Override
    public void sendRemoteData(byte[] buffer) throws IOException {
        sendBuffer(buffer);
    }

    @Override
    public void sendGGA(byte[] buffer) throws IOException {
        sendBuffer(buffer);
    }

    @Override
    public void sendInData() {
    }
}
