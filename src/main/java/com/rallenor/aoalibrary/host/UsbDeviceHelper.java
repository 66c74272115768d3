/*
 * Finds the ground unit among the attached USB devices by the shape of its endpoints and keeps one
 * connection to it. onResume registers a receiver and handles only the first matching device: it
 * opens it, or asks for permission and lets the receiver open it on a grant. open claims the
 * interface, stores the connection state and starts three reader threads. Each reader loops until
 * running drops or the connection field no longer matches its own. close clears the state under
 * the lock, then releases and closes the connection and tells listeners. writeData takes its
 * snapshot under the same lock.
 */
package com.rallenor.aoalibrary.host;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone as USB host of the ground unit. The unit is the attached device with an interface
 * that has at least three bulk IN endpoints (in order: video, audio, control) and a bulk OUT
 * endpoint (control, for writeData); USB-serial adapters, with one IN endpoint, never match.
 * onResume opens it (asking the user for permission first when needed) and starts one reader
 * thread per IN endpoint. usbStatus is 0 while the unit is open and -1 otherwise. One instance per
 * process.
 */
public class UsbDeviceHelper {

    private static final String ACTION_PERMISSION = "com.rallenor.aoalibrary.DEVICE_PERMISSION";
    /**
     * The short timeout wakes each reader often, so it sees running cleared within about 200 ms
     * even when the unit is silent.
     */
    private static final int READ_TIMEOUT_MS = 200;
    /**
     * Longest time a writeData caller blocks.
     */
    private static final int WRITE_TIMEOUT_MS = 1000;
    /**
     * Positions in the bulk IN list, in interface order, and the kind that picks the callback in
     * read.
     */
    private static final int VIDEO = 0;
    private static final int AUDIO = 1;
    private static final int CTRL = 2;

    private static UsbDeviceHelper instance;

    /**
     * Volatile so it can be read without the lock; only open sets 0 and only close sets -1.
     */
    public volatile int usbStatus = -1;

    private final Context context;
    private final UsbManager usbManager;
    private final List<UsbDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    /**
     * Volatile so the reader threads see close's false without taking the lock.
     */
    private volatile boolean running;
    private boolean receiverRegistered;

    /**
     * A detach is acted on only when it is for the device currently open, so unplugging some other
     * device leaves the link up.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            UsbDevice d = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_PERMISSION.equals(intent.getAction())) {
                if (d != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    open(d);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                if (d != null && d.equals(device)) {
                    close();
                }
            }
        }
    };

    private UsbDeviceHelper(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Holds the application context so no Activity is kept alive by the singleton.
     */
    public static synchronized UsbDeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UsbDeviceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(UsbDeviceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UsbDeviceListener listener) {
        listeners.remove(listener);
    }

    public synchronized void onResume() {
        registerReceiver();
        if (usbStatus == 0 || usbManager == null) {
            return;
        }
        // The device map has no set order, so with two matching devices either may be picked. The
        // return after the first match means at most one open or permission request per resume.
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (findInterface(d) == null) {
                continue;
            }
            if (usbManager.hasPermission(d)) {
                open(d);
            } else {
                Intent intent = new Intent(ACTION_PERMISSION).setPackage(context.getPackageName());
                // Mutable from API 31 so the system can add the device and the grant flag as
                // extras to the broadcast.
                int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
                usbManager.requestPermission(d, PendingIntent.getBroadcast(context, 0, intent, flags));
            }
            return;
        }
    }

    /**
     * Sends data to the unit's control endpoint; false when nothing is open or the transfer failed.
     */
    public boolean writeData(byte[] data) {
        UsbDeviceConnection c;
        UsbEndpoint out;
        synchronized (this) {
            c = connection;
            out = outEndpoint;
        }
        // The connection and endpoint are copied under the lock and the transfer runs outside it,
        // so a slow write does not hold up open or close. A null array returns false rather than
        // throwing.
        if (c == null || out == null || data == null) {
            return false;
        }
        // Only a full transfer counts: 100 bytes sent returns true for a 100-byte array, while a
        // short count or a negative error returns false.
        return c.bulkTransfer(out, data, data.length, WRITE_TIMEOUT_MS) == data.length;
    }

    public synchronized void onDestroy() {
        close();
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        // The identity check keeps an older instance's onDestroy from clearing a newer one.
        synchronized (UsbDeviceHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) {
            // Not exported, so only this app's PendingIntent can deliver the permission action.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
    }

    private static UsbInterface findInterface(UsbDevice d) {
        for (int i = 0; i < d.getInterfaceCount(); i++) {
            UsbInterface candidate = d.getInterface(i);
            // Interrupt and isochronous endpoints are not counted. For example, IN, IN, OUT fails,
            // while IN, IN, IN, OUT matches; the first matching interface wins.
            if (bulkEndpoints(candidate, UsbConstants.USB_DIR_IN).size() >= 3
                    && !bulkEndpoints(candidate, UsbConstants.USB_DIR_OUT).isEmpty()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Keeps the interface's endpoint order, which open relies on to map the first three IN
     * endpoints to video, audio and control.
     */
    private static List<UsbEndpoint> bulkEndpoints(UsbInterface usbInterface, int direction) {
        List<UsbEndpoint> endpoints = new ArrayList<>();
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == direction) {
                endpoints.add(endpoint);
            }
        }
        return endpoints;
    }

    private synchronized void open(UsbDevice d) {
        if (usbStatus == 0) {
            return;
        }
        UsbInterface found = findInterface(d);
        if (found == null) {
            return;
        }
        // openDevice gives null when it cannot open the device. Force true lets the claim detach a
        // kernel driver bound to the interface.
        UsbDeviceConnection c = usbManager.openDevice(d);
        if (c == null || !c.claimInterface(found, true)) {
            Log.w("UsbDeviceHelper", "cannot open the device");
            // A connection that opened but could not claim is closed here rather than kept.
            if (c != null) {
                c.close();
            }
            return;
        }
        device = d;
        connection = c;
        usbInterface = found;
        // findInterface guaranteed at least one bulk OUT, so get(0) cannot fail; the first one
        // carries writeData.
        outEndpoint = bulkEndpoints(found, UsbConstants.USB_DIR_OUT).get(0);
        // Both are set before the threads start so each reader's first loop check passes.
        running = true;
        usbStatus = 0;
        List<UsbEndpoint> in = bulkEndpoints(found, UsbConstants.USB_DIR_IN);
        for (int kind = VIDEO; kind <= CTRL; kind++) {
            final int k = kind;
            // IN endpoints after the third are not read.
            final UsbEndpoint endpoint = in.get(kind);
            new Thread(() -> read(c, endpoint, k), "usb-host-reader-" + kind).start();
        }
    }

    private void read(UsbDeviceConnection c, UsbEndpoint endpoint, int kind) {
        // At least 16 KiB, or the endpoint's max packet size if that is larger; the buffer is
        // reused for every transfer.
        byte[] buffer = new byte[Math.max(endpoint.getMaxPacketSize(), 16 * 1024)];
        // Checking the connection too stops a reader of an old connection even when a later open
        // has set running back to true before it wakes.
        while (running && connection == c) {
            int n = c.bulkTransfer(endpoint, buffer, buffer.length, READ_TIMEOUT_MS);
            if (n <= 0) {
                // Timeouts are normal while the unit has nothing to send.
                continue;
            }
            // kind was fixed when the thread started. Each listener gets the same buffer, which
            // the next transfer overwrites.
            for (UsbDeviceListener listener : listeners) {
                if (kind == VIDEO) {
                    listener.onVideoData(buffer, n);
                } else if (kind == AUDIO) {
                    listener.onAudioData(buffer, n);
                } else {
                    listener.onCtrlData(buffer, n);
                }
            }
        }
    }

    private void close() {
        UsbDeviceConnection c;
        synchronized (this) {
            // The connection is taken and cleared under the lock, so only one caller gets it and
            // onDisconnect fires once per open. Readers exit within one read timeout of running
            // going false.
            c = connection;
            running = false;
            connection = null;
            outEndpoint = null;
            device = null;
            usbStatus = -1;
        }
        if (c == null) {
            return;
        }
        if (usbInterface != null) {
            // Releases the interface before closing, matching the claim made in open.
            c.releaseInterface(usbInterface);
        }
        c.close();
        for (UsbDeviceListener listener : listeners) {
            listener.onDisconnect();
        }
    }
}
