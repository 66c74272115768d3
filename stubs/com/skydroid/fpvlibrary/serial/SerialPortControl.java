package com.skydroid.fpvlibrary.serial;

/**
 * Stand-in for the camera control over the serial link of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app calls;
 * it sends nothing.
 */
public class SerialPortControl {

    public SerialPortControl(SerialPortConnection connection) {
    }

    public void toggleLED() {
    }
}
