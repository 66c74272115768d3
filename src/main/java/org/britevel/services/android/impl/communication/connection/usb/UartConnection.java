/*
 * Serial-port (UART) transport for the MavLink connection base class: openConnection builds a
 * SerialPort picked by mPortSelector and caches its input and output streams, readDataBlock,
 * sendBuffer and sendGGA use those streams, and closeConnection releases them. The cached streams
 * act as the open flag, so I/O before opening or after closing reads -1 or writes nothing.
 */
package org.britevel.services.android.impl.communication.connection.usb;

import android.content.Context;
import android.os.Bundle;
import android.serialport.SerialPort;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.model.Global;

public class UartConnection extends AndroidMavLinkConnection {

    /**
     * Chooses device path and baud rate in openConnection; any value other than 1, 3, 4, 5 or 6
     * falls through to /dev/ttyHS0 at 115200.
     */
    protected final int mPortSelector;

    protected SerialPort mSerialPort;

    private OutputStream outputStream;
    private InputStream inputStream;

    public UartConnection(Context context, int portSelector) {
        super(context);
        mPortSelector = portSelector;
    }

    @Override
    protected void loadPreferences() {

    }

    @Override
    public void sendInData() throws IOException {

    }

    @Override
    public int readEpInData(byte[] data) throws IOException {
        return 0;
    }

    @Override
    public void sendRemoteData(byte[] data) throws IOException {

    }

    @Override
    public void setUsbBaudRate(byte dataRate) throws IOException {

    }

    /**
     * Closes the input stream, then the output stream, then the port, nulling each so a repeated
     * call skips what is already released.
     */
    private void closeResources() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }

        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }

        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    @Override
    protected void closeConnection() throws IOException {
        closeResources();
        Log.d("UART", "## BT Closed ##");
    }

    @Override
    protected void openConnection(Bundle extras) throws IOException {
        // An already open port is reused, and only onConnectionOpened runs again.
        if (null == mSerialPort) {
            try {
                    // mPortSelector selects the serial device and its baud rate
                    if (1 == mPortSelector) {
                        mSerialPort = SerialPort.newBuilder("/dev/ttyHS1", 921600).build();
                    } else if (3 == mPortSelector) {
                        // For selector 3, Global.t20Source equal to 0 picks /dev/ttyUSB0 and any
                        // other value picks /dev/ttyUSB1, both at 115200.
                        if (Global.t20Source == 0) {
                            mSerialPort = SerialPort.newBuilder("/dev/ttyUSB0", 115200).build();
                        } else {
                            mSerialPort = SerialPort.newBuilder("/dev/ttyUSB1", 115200).build();
                        }
                    } else if (4 == mPortSelector) {
                        mSerialPort = SerialPort.newBuilder("/dev/ttyS9", 57600).build();
                    } else if (5 == mPortSelector) {
                        mSerialPort = SerialPort.newBuilder("/dev/ttyHS1", 57600).build();
                    } else if (6 == mPortSelector) {
                        mSerialPort = SerialPort.newBuilder("/dev/ttyS4", 57600).build();
                    } else {
                        mSerialPort = SerialPort.newBuilder("/dev/ttyHS0", 115200).build();
                    }
                outputStream = mSerialPort.getOutputStream();
                inputStream = mSerialPort.getInputStream();
            } catch (SecurityException e) {
                // Clears any port or stream assigned before the exception so the next
                // openConnection starts from null and builds the port again.
                closeResources();
                throw new IOException(e);
            }
        }

        onConnectionOpened(extras);
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        if (inputStream != null) {
            return inputStream.read(buffer);
        }
        // Not opened yet, or already closed; -1 matches the end-of-stream value that
        // InputStream.read returns.
        return -1;
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        // Writes are dropped without error while no port is open.
        if (outputStream != null)
            outputStream.write(buffer);
    }

    @Override
    public void sendGGA(byte[] buffer) throws IOException {
        if (outputStream != null) {
            outputStream.write(buffer);
        }
    }

    @Override
    public int getConnectionType() {
        return 5;
    }
}
