package com.skydroid.fpvlibrary.utils;

import android.hardware.usb.UsbDevice;

/**
 * Stand-in for the device helpers of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app calls; no device counts as
 * the maker's video device.
 */
public class BusinessUtils {

    public static boolean deviceIsUartVideoDevice(UsbDevice device) {
        return false;
    }
}
