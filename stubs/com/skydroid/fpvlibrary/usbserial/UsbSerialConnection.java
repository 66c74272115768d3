package com.skydroid.fpvlibrary.usbserial;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.IOException;

/**
 * Stand-in for the USB-serial video/data link of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app calls; it opens
 * no device and delivers nothing.
 */
public class UsbSerialConnection {

    public interface Delegate {
        void onH264Received(byte[] data, int paySize);

        void onDataReceived(byte[] data);

        void onGPSReceived(byte[] data);

        void onDebugReceived(byte[] data);
    }

    public UsbSerialConnection(Context context) {
    }

    public void setDelegate(Delegate delegate) {
    }

    public void openConnection(UsbDevice device) throws IOException {
    }

    public void closeConnection() throws IOException {
    }
}
