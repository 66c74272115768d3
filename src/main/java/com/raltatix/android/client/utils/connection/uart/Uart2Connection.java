/*
 * Carries serial traffic over a USB serial adapter through one of several UsbConnectionBase
 * drivers. open first tries to reuse an earlier driver after re-applying the baud rate. Failing
 * that, it picks a driver by scanning the attached devices' vendor IDs: FtdiConnection for 0x0403,
 * otherwise UsbCh34xConnection for 0x1a86, otherwise UsbGenericConnection. read and send delegate
 * to whichever driver is held in connection. close keeps that driver so the next open can reuse
 * it.
 */
package com.raltatix.android.client.utils.connection.uart;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.britevel.services.android.impl.core.model.Logger;
import org.britevel.services.android.impl.utils.AndroidLogger;

import timber.log.Timber;

public class Uart2Connection extends AbstractUartConnection {

    private static final String TAG = "Uart2Connection";

    private final Context context;

    /**
     * Fixed at construction, passed to every driver and re-applied when a driver is reused.
     */
    private final int baudRate;

    /**
     * Null until a driver opens. It survives close so open can try reuse first.
     */
    private UsbConnectionBase connection;


    public Uart2Connection(Context context, int baudRate) {
        super(false);

        this.context = context;
        this.baudRate = baudRate;
    }


    /**
     * Scans the USB manager's attached-device list and returns true on the first device whose
     * vendor ID matches. A null or empty list gives false.
     */
    private static boolean hasFtdiDevice(Context context) {
        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        final HashMap<String, UsbDevice> connectedDevices = manager.getDeviceList();
        if (connectedDevices == null || connectedDevices.isEmpty()) {
            return false;
        }

        final Set<Map.Entry<String, UsbDevice>> entries = connectedDevices.entrySet();
        for (Map.Entry<String, UsbDevice> entry : entries) {
            final UsbDevice device = entry.getValue();
            final int deviceVID = device.getVendorId();
            if (deviceVID == 0x0403)//Future device by FTDI
                return true;
        }

        return false;
    }

    private static boolean hasCh34xDevice(Context context) {
        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        final HashMap<String, UsbDevice> connectedDevices = manager.getDeviceList();
        if (connectedDevices == null || connectedDevices.isEmpty()) {
            return false;
        }

        final Set<Map.Entry<String, UsbDevice>> entries = connectedDevices.entrySet();
        for (Map.Entry<String, UsbDevice> entry : entries) {
            final UsbDevice device = entry.getValue();
            final int deviceVID = device.getVendorId();
            if (deviceVID == 0x1a86) {
                return true;
            }
        }

        return false;
    }


    /**
     * Closes the driver but keeps the reference, so the next open tries reuse before detection.
     */
    @Override
    protected void close() throws IOException {
        if (connection != null) {
            connection.closeUsbConnection();
        }
    }

    /**
     * Same as close, but logs the IOException instead of throwing it.
     */
    public void closeConnection() {
        if (connection != null) {
            try {
                connection.closeUsbConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void open(Bundle extras) throws IOException {
        // On reuse, the baud rate is set before reopening. An IOException drops the old driver and
        // falls through to detection.
        if (connection != null) {
            try {
                connection.setUsbBaudRate(baudRate);
                connection.openUsbConnection();
                Log.d(TAG, "Reusing previous usb connection.");
                return;
            } catch (IOException ie) {
                Log.e(TAG, "Previous usb connection is not usable.", ie);
                connection = null;
            }
        }

        // If the FTDI open throws, the error is logged and connection stays null, so the
        // CH34x or generic driver is tried next.
        if (hasFtdiDevice(context)) {
            final FtdiConnection ftdiConnection = new FtdiConnection(context, this, baudRate);
            try {
                ftdiConnection.openUsbConnection();
                connection = ftdiConnection;

                Log.d(TAG, "Using FTDI usb connection.");
            } catch (IOException ie) {
                Log.d(TAG, "Unable to open a ftdi usb connection. Falling back to the open usb-library.", ie);
            }
        }
        // Detection order is FTDI, then CH34x, then generic. Unlike the FTDI attempt, an
        // IOException from the CH34x or generic open reaches the caller, and connection stays null
        // in that case.
        if (connection != null) {
            // FTDI driver opened.
        } else if (hasCh34xDevice(context)) {
            //优先使用CH34x的驱动。
            if (connection == null) {
                UsbCh34xConnection usbCh34xConnection = new UsbCh34xConnection(context, this, baudRate);
                usbCh34xConnection.openUsbConnection();
                connection = usbCh34xConnection;
                Log.d(TAG, "Using open-source usb connection.");
            }

        } else if (connection == null) {
            final UsbConnectionBase usbConnection = new UsbGenericConnection(context, this, baudRate);
            usbConnection.openUsbConnection();
            connection = usbConnection;
        }
    }

    @Override
    protected int read(ByteBuffer readBuffer) throws IOException {
        if (connection != null) {
            // Fills the buffer's backing array, so readBuffer must be array-backed. Returns -1
            // when no driver is held.
            return connection.readDataBlock(readBuffer.array());
        }
        return -1;
    }

    @Override
    protected void send(byte[] buffer) throws IOException {
        // Throws instead of dropping data when open has not produced a driver.
        if (connection == null) {
            Timber.d("send=%s", "Uninitialized usb connection.");
            throw new IOException("Uninitialized usb connection.");
        }
        connection.sendBuffer(buffer);
    }

    /**
     * Holds the context, logger and baud rate shared by driver subclasses. mBaudRate is not final,
     * so setUsbBaudRate can change it before a reopen.
     */
    abstract static class UsbConnectionBase {

        protected final Logger mLogger = AndroidLogger.getLogger();
        protected final Context mContext;
        protected int mBaudRate;

        protected UsbConnectionBase(Context context, Uart2Connection uart2Connection, int baudRate) {
            this.mContext = context;
            this.mBaudRate = baudRate;
        }

        protected abstract void closeUsbConnection() throws IOException;

        protected abstract void openUsbConnection() throws IOException;

        protected abstract void sendEpIn_Data();

        protected abstract int readEpInData(byte[] buffer) throws IOException;

        protected abstract int readDataBlock(byte[] buffer) throws IOException;

        protected abstract void sendBuffer(byte[] buffer);

        protected abstract void sendRemoteBuffer(byte[] remoteBuffer);

        protected abstract void setUsbBaudRate(int baudRate) throws IOException;

        /**
         * No-op hook. UsbCh34xConnection calls it after a successful configuration.
         */
        protected void onUsbConnectionOpened() {
        }

        protected abstract void sendGGA(byte[] buffer);
    }
}
