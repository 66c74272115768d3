package com.raltatix.android.client.utils.connection.uart;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

/**
 * Generic USB serial driver over Android's USB host API. It opens the first attached device that
 * has an interface with a bulk IN and a bulk OUT endpoint. When the device also has a CDC control
 * interface (class 2, as CDC-ACM dongles do) the line is set to mBaudRate 8N1 with DTR and RTS on;
 * other devices are used as they are.
 */
public class UsbGenericConnection extends Uart2Connection.UsbConnectionBase {

    private static final String TAG = UsbGenericConnection.class.getSimpleName();

    protected static final int READ_TIMEOUT = 100; //ms
    protected static final int WRITE_TIMEOUT = 1000; //ms

    private static final int CDC_REQUEST_TYPE = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;

    protected UsbDeviceConnection usbConnection;
    protected UsbEndpoint endpointIn;
    protected UsbEndpoint endpointOut;
    private UsbInterface dataInterface;
    private UsbInterface controlInterface;

    protected UsbGenericConnection(Context context, Uart2Connection uart2Connection, int baudRate) {
        super(context, uart2Connection, baudRate);
    }

    /** Whether this driver serves the device; the generic one takes any. */
    protected boolean accepts(UsbDevice device) {
        return true;
    }

    /** Sets the line up after the interfaces are claimed and whenever the baud rate changes. */
    protected void configure() throws IOException {
        if (controlInterface == null) {
            return;
        }
        final int index = controlInterface.getId();
        final byte[] lineCoding = {
                (byte) mBaudRate, (byte) (mBaudRate >> 8), (byte) (mBaudRate >> 16), (byte) (mBaudRate >> 24),
                0, // 1 stop bit
                0, // no parity
                8  // data bits
        };
        if (usbConnection.controlTransfer(CDC_REQUEST_TYPE, SET_LINE_CODING, 0, index, lineCoding,
                lineCoding.length, WRITE_TIMEOUT) < 0) {
            throw new IOException("Unable to set the line coding.");
        }
        // DTR and RTS on.
        usbConnection.controlTransfer(CDC_REQUEST_TYPE, SET_CONTROL_LINE_STATE, 0x03, index, null, 0, WRITE_TIMEOUT);
    }

    @Override
    protected void openUsbConnection() throws IOException {
        if (usbConnection != null) {
            return;
        }
        final UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (!accepts(device) || !findInterfaces(device)) {
                continue;
            }
            if (!manager.hasPermission(device)) {
                throw new IOException("No permission for usb device " + device.getDeviceName());
            }
            final UsbDeviceConnection connection = manager.openDevice(device);
            if (connection == null) {
                throw new IOException("Unable to open usb device " + device.getDeviceName());
            }
            if (!connection.claimInterface(dataInterface, true)
                    || (controlInterface != null && !connection.claimInterface(controlInterface, true))) {
                connection.close();
                throw new IOException("Unable to claim the interfaces of " + device.getDeviceName());
            }
            usbConnection = connection;
            try {
                configure();
            } catch (IOException e) {
                closeUsbConnection();
                throw e;
            }
            mLogger.logInfo(TAG, "Opened usb device " + device.getDeviceName());
            onUsbConnectionOpened();
            return;
        }
        throw new IOException("No usb serial device found.");
    }

    /** Picks the data interface with a bulk endpoint pair and, if there is one, the CDC control interface. */
    private boolean findInterfaces(UsbDevice device) {
        dataInterface = null;
        controlInterface = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            final UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                if (controlInterface == null) controlInterface = usbInterface;
                continue;
            }
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                final UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    if (in == null) in = endpoint;
                } else if (out == null) {
                    out = endpoint;
                }
            }
            if (dataInterface == null && in != null && out != null) {
                dataInterface = usbInterface;
                endpointIn = in;
                endpointOut = out;
            }
        }
        return dataInterface != null;
    }

    @Override
    protected void closeUsbConnection() throws IOException {
        if (usbConnection != null) {
            if (dataInterface != null) usbConnection.releaseInterface(dataInterface);
            if (controlInterface != null) usbConnection.releaseInterface(controlInterface);
            usbConnection.close();
            usbConnection = null;
        }
    }

    @Override
    protected void sendEpIn_Data() {
    }

    @Override
    protected int readEpInData(byte[] buffer) throws IOException {
        return -1;
    }

    /** One bulk read; 0 when nothing came within READ_TIMEOUT. */
    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        final UsbDeviceConnection connection = usbConnection;
        if (connection == null) {
            throw new IOException("Usb connection is closed.");
        }
        final int read = connection.bulkTransfer(endpointIn, buffer, buffer.length, READ_TIMEOUT);
        return Math.max(read, 0);
    }

    @Override
    protected void sendBuffer(byte[] buffer) {
        final UsbDeviceConnection connection = usbConnection;
        if (connection == null) {
            mLogger.logErr(TAG, "Write on a closed usb connection.");
            return;
        }
        int offset = 0;
        while (offset < buffer.length) {
            final int written = connection.bulkTransfer(endpointOut, buffer, offset, buffer.length - offset, WRITE_TIMEOUT);
            if (written <= 0) {
                mLogger.logErr(TAG, "Write failed after " + offset + " of " + buffer.length + " bytes.");
                return;
            }
            offset += written;
        }
    }

    @Override
    protected void sendRemoteBuffer(byte[] remoteBuffer) {
    }

    /** Stores the rate and applies it at once when the device is open. */
    @Override
    protected void setUsbBaudRate(int baudRate) throws IOException {
        this.mBaudRate = baudRate;
        if (usbConnection != null) {
            configure();
        }
    }

    @Override
    protected void sendGGA(byte[] buffer) {
        sendBuffer(buffer);
    }
}
