package com.skydroid.fpvlibrary.serial;

import java.io.IOException;

/**
 * Stand-in for the serial-port video/data link of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app calls; it opens
 * no port, reports not connected and drops what is sent.
 */
public class SerialPortConnection {

    public interface Delegate {
        void received(byte[] data, int length);

        void connect();
    }

    public static class Builder {
        Builder(String path, int baudRate) {
        }

        public Builder flags(int flags) {
            return this;
        }

        public SerialPortConnection build() {
            return new SerialPortConnection();
        }
    }

    public static Builder newBuilder(String path, int baudRate) {
        return new Builder(path, baudRate);
    }

    public void setDelegate(Delegate delegate) {
    }

    public void openConnection() throws IOException {
    }

    public void closeConnection() throws IOException {
    }

    public boolean isConnection() {
        return false;
    }

    public void sendData(byte[] data) {
    }
}
