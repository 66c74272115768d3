/*
 * Carries serial traffic over a local serial port at "/dev/ttyHS0" and 115200 baud through
 * android.serialport.SerialPort. open builds the port once and keeps its input and output streams.
 * read and send use those streams. close shuts the input stream, the output stream and the port,
 * in that order, and clears each field so a later open builds a fresh port.
 */
package com.raltatix.android.client.utils.connection.uart;

import android.os.Bundle;
import android.serialport.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class UartConnection extends AbstractUartConnection {

    protected SerialPort mSerialPort;

    private OutputStream outputStream;
    private InputStream inputStream;

    public UartConnection() {
        super(false);
    }

    /**
     * Clearing each field lets open create a new port and makes read and send act as not-open
     * afterwards.
     */
    private void closeStreams() throws IOException {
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
    protected void close() throws IOException {
        closeStreams();
    }

    @Override
    protected void open(Bundle extras) throws IOException {
        // open does nothing while a port is held. A SecurityException is rethrown as an
        // IOException so the caller sees that the port could not be opened.
        if (mSerialPort == null) {
            try {
                mSerialPort = SerialPort.newBuilder("/dev/ttyHS0", 115200).build();
                outputStream = mSerialPort.getOutputStream();
                inputStream = mSerialPort.getInputStream();
            } catch (SecurityException e) {
                throw new IOException(e);
            }

        }
    }

    @Override
    protected int read(ByteBuffer readBuffer) throws IOException {
        // Returns -1 when no port is open. Otherwise it returns the count from InputStream.read
        // into the array backing readBuffer.
        if (inputStream != null) {
            return inputStream.read(readBuffer.array());
        }
        return -1;
    }

    @Override
    protected void send(byte[] buffer) throws IOException {
        // Writes are dropped silently when no port is open.
        if (outputStream != null) {
            outputStream.write(buffer);
        }
    }

}
