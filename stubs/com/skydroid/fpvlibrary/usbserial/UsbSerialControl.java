package com.skydroid.fpvlibrary.usbserial;

/**
 * Stand-in for the camera control over the USB-serial link of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app
 * calls; it sends nothing.
 */
public class UsbSerialControl {

    public UsbSerialControl(UsbSerialConnection connection) {
    }

    public void toggleLED() {
    }

    public void flip(boolean flip) {
    }

    public void sendVideo(byte[] data) {
    }
}
