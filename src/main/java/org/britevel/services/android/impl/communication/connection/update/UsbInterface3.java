/*
 * Serves an update connection over a local serial device. openIO builds the port once and takes
 * its input and output streams, and readDataBlock and sendBuffer work on those streams. closeIO
 * closes the streams and then the port, nulling each so that a later openIO builds a fresh port.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.content.Context;
import android.serialport.SerialPort;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UsbInterface3 extends UpdateConnection {

    protected final int mBaudRate;
    protected final int mRemoteType;
    private InputStream inputStream;
    private OutputStream outputStream;

    protected SerialPort mSerialPort;

    /**
     * Only stores the settings; the port is opened in openIO.
     */
    public UsbInterface3(Context context, int baudRate, int remoteType) {
        super(context);
        mBaudRate = baudRate;
        mRemoteType = remoteType;
    }

    /**
     * Each resource is closed and nulled only if present, so a second call does nothing. An
     * IOException from one close stops the remaining closes.
     */
    private void closeStreams() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }

        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }        if (mSerialPort != null) {

            mSerialPort.close();
            mSerialPort = null;
        }
    }

    @Override
    protected void closeIO() throws IOException {
        closeStreams();


        Log.d("UART", "## BT Closed ##");
    }

    @Override
    protected void openIO() throws IOException {
        // An existing port is kept, yet onConnectionOpened still runs on every call.
        if (mSerialPort == null) {
            try {
                // Remote type 1 selects the first device at 921600 baud; any other value selects
                // the second at 115200.
                if (mRemoteType == 1) {
                    mSerialPort = SerialPort.newBuilder("/dev/ttyHS1", 921600).build();

                } else {
                    mSerialPort = SerialPort.newBuilder("/dev/ttyHS0", 115200).build();

                }
                outputStream = mSerialPort.getOutputStream();
                inputStream = mSerialPort.getInputStream();
            } catch (SecurityException e) {
                e.printStackTrace();
                // A SecurityException from opening the device is rethrown as an IOException, so
                // callers handle one exception type.
                throw new IOException(e);
            }
        }
        onConnectionOpened();
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        // Returns whatever the stream read returns, including -1 at end of stream; -1 also means
        // the port is not open.
        if (inputStream != null) {
            return inputStream.read(buffer);
        }
        return -1;
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        // Before openIO or after close, the bytes are dropped without an error.
        if (outputStream != null) {
            outputStream.write(buffer);
        }
    }
}
