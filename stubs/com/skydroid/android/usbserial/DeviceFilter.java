package com.skydroid.android.usbserial;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the USB device filter of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app calls; it reads no filter
 * resource and matches nothing.
 */
public class DeviceFilter {

    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        return new ArrayList<>();
    }
}
