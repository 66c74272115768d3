package com.skydroid.android.usbserial;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the USB attach/permission monitor of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app calls; it
 * sees no device and never calls the listener.
 */
public class USBMonitor {

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel();
    }

    /** An opened device handed to onConnect. */
    public static class UsbControlBlock {
    }

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
    }

    public void setDeviceFilter(List<DeviceFilter> filters) {
    }

    public void register() {
    }

    public void unregister() {
    }

    public void destroy() {
    }

    public List<UsbDevice> getDeviceList() {
        return new ArrayList<>();
    }

    public void requestPermission(UsbDevice device) {
    }
}
