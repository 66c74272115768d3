/*
 * Implements the abstract byte link over a Bluetooth RFCOMM socket to the Serial Port Profile
 * service. open() resolves the device from the given address, or falls back to the first bonded
 * device advertising that profile, then connects and keeps the socket's streams, which read(),
 * send() and close() use from the base class's threads.
 */
package com.raltatix.android.client.utils.connection.uart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.ParcelUuid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.UUID;

public class BlueConnection extends AbstractUartConnection {

    private final String deviceAddress;
    private final BluetoothAdapter bluetoothAdapter;

    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    public BlueConnection(String deviceAddress) {
        // super(false) enables both the sender thread and reading, and sets up encryption and the
        // parsers.
        super(false);
        this.deviceAddress = deviceAddress;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns the first bonded device, in set iteration order, whose cached UUIDs include the
     * serial profile; devices with no cached UUIDs are skipped, and no match throws
     * UnknownHostException.
     */
    private BluetoothDevice findSerialDevice() throws UnknownHostException{
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        BluetoothDevice device = null;
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                boolean isSerial = false;
                final ParcelUuid[] uuids = bluetoothDevice.getUuids();
                if (uuids != null && uuids.length > 0) {
                    for (ParcelUuid uuid : bluetoothDevice.getUuids()) {
                        if (uuid.toString().equalsIgnoreCase("00001101-0000-1000-8000-00805F9B34FB")) {
                            isSerial = true;
                            break;
                        }
                    }

                    if (isSerial) {
                        device = bluetoothDevice;
                        break;
                    }
                }
            }
        }
        if(device == null)
            throw new UnknownHostException("No Bluetooth Device found");

        return device;
    }

    /**
     * Each field is nulled after closing so a repeat call, or open() on a reused object, skips
     * what is already closed.
     */
    private void closeStreams() throws IOException{
        if(inputStream !=null){
            inputStream.close();
            inputStream = null;
        }

        if(outputStream !=null){
            outputStream.close();
            outputStream = null;
        }

        if(socket !=null){
            socket.close();
            socket=null;
        }
    }

    @Override
    protected void open(Bundle extras) throws IOException {
        closeStreams();
        final BluetoothDevice device;
        BluetoothDevice d = null;
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address; that case
            // is logged and the bonded-device search below takes over.
            d = bluetoothAdapter.getRemoteDevice(deviceAddress);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if(d == null){
            d = findSerialDevice();
        }
        device = d;

        // The insecure socket variant connects without requiring an authenticated pairing.
        socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));

        // Discovery is cancelled first because an ongoing scan slows the connection; connect()
        // blocks until it succeeds or throws.
        bluetoothAdapter.cancelDiscovery();
        socket.connect();

        outputStream = socket.getOutputStream();
        inputStream = socket.getInputStream();
    }

    @Override
    protected int read(ByteBuffer readBuffer) throws IOException {
        if (inputStream != null) {
            // Fills the backing array from index 0 up to its capacity, matching how the base class
            // parses array().
            return inputStream.read(readBuffer.array());
        }
        // After close() this -1 is treated by the manager as nothing read.
        return -1;
    }

    @Override
    protected void send(byte[] packetBuffer) throws IOException {
        if (outputStream != null) {
            // With no open stream the packet is dropped without an error.
            outputStream.write(packetBuffer);
        }
    }

    @Override
    protected void close() throws IOException {
        closeStreams();
    }

}
