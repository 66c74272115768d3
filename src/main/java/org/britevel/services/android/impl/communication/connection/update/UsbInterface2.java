/*
 * Opens an RFCOMM socket to the station for the update link. openIO checks the address, connects
 * with the Serial Port Profile UUID, keeps the socket's streams and then reports the link open.
 * closeIO closes the socket and clears the streams. After that, reads report end of stream and
 * writes are dropped, which ends the base class's read loop.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Update link to a base station over Bluetooth classic serial (SPP RFCOMM) at the address the user
 * picked. The station's serial side runs at mBaudRate; the RFCOMM link itself has no baud rate.
 */
public class UsbInterface2 extends UpdateConnection2 {

    /**
     * The standard Bluetooth Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String address;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    public UsbInterface2(Context context, String address) {
        super(context);
        this.address = address;
    }

    @Override
    protected void openIO() throws IOException {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the upper-case colon form, such as 00:11:22:AA:BB:CC.
        // Any other address fails here, before any radio work.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IOException("No Bluetooth device at " + address);
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        // Insecure means the link needs no authenticated pairing.
        socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        // Discovery still running slows the RFCOMM connect.
        adapter.cancelDiscovery();
        // Blocks until the station accepts the link; if it throws instead, the connect attempt
        // fails.
        socket.connect();
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        onConnectionOpened();
    }

    @Override
    protected void closeIO() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        inputStream = null;
        outputStream = null;
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        // Read into a local, because closeIO on another thread may clear the field in the middle
        // of the call.
        final InputStream in = inputStream;
        if (in == null) {
            return -1;
        }
        return in.read(buffer);
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        final OutputStream out = outputStream;
        if (out != null) {
            out.write(buffer);
        }
    }
}
