package cn.wch.ch34xuartdriver;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for WCH's CH34x USB-UART driver (CH34xUARTDriver.jar, shipped by the chip maker, on no
 * Maven registry). Only the members UsbCh34xConnection calls. It never finds a device: the USB list
 * reports failure, mDeviceConnection stays null, reads return 0 bytes and writes fail.
 */
public class CH34xUARTDriver {

    public UsbDeviceConnection mDeviceConnection;

    public CH34xUARTDriver(UsbManager manager, Context context, String permissionAction) {
    }

    /** 0 when the app holds the USB permission; this stand-in holds it. */
    public int ResumeUsbPermission() {
        return 0;
    }

    /** 0 when a CH34x device was found and opened, -1 when none was. */
    public int ResumeUsbList() {
        return -1;
    }

    public boolean UartInit() {
        return false;
    }

    public boolean SetConfig(int baudRate, byte dataBit, byte stopBit, byte parity, byte flowControl) {
        return false;
    }

    public int ReadData(byte[] data, int length) {
        return 0;
    }

    public int WriteData(byte[] data, int length) {
        return -1;
    }

    public void CloseDevice() {
    }
}
