/*
 * Keeps at most one USB accessory link open. onResume registers a receiver for permission results
 * and detach broadcasts. It then opens the accessory straight away or asks for permission, and a
 * grant comes back through the receiver to open. open stores the descriptor and starts a reader
 * thread. close can be reached from a detach, from the reader when its stream ends, or from
 * onDestroy. It clears the descriptor and status under the instance lock, then closes the
 * descriptor and tells listeners.
 */
package com.rallenor.aoalibrary.accessory;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone as a USB accessory of the ground unit (Android Open Accessory): onResume opens the
 * first attached accessory, asking the user for permission when requestPermission was true at
 * creation, and a reader thread hands everything it reads to the listeners. UsbStatus tells
 * whether an accessory is open. One instance per process.
 */
public class AccessoryHelper {

    /**
     * Value UsbStatus holds while a descriptor is open; callers outside the class compare against
     * it.
     */
    public static final int USB_CONNECTED = 1;
    private static final int USB_DISCONNECTED = 0;
    /**
     * The receiver filter and the PendingIntent in onResume must use this same action, or grants
     * are never delivered.
     */
    private static final String ACTION_PERMISSION = "com.rallenor.aoalibrary.ACCESSORY_PERMISSION";

    /**
     * Static and volatile so any thread or class can read the link state without the lock; only
     * open and close write it.
     */
    public static volatile int UsbStatus = USB_DISCONNECTED;

    /**
     * Read and written only under the class lock, in getInstance and onDestroy.
     */
    private static AccessoryHelper instance;

    private final Context context;
    private final UsbManager usbManager;
    private final boolean requestPermission;
    /**
     * Copy-on-write lets the reader thread iterate while listeners are added or removed on another
     * thread; each event goes to a snapshot of the list.
     */
    private final List<AccessoryListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null exactly while a link is open; the reader also compares it with its own descriptor
     * to see whether its link is still the current one.
     */
    private ParcelFileDescriptor descriptor;
    private boolean receiverRegistered;

    /**
     * Runs on the main thread. A denied permission leaves the link closed, and a detach closes
     * whatever is open without checking which accessory left.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            if (ACTION_PERMISSION.equals(intent.getAction())) {
                if (accessory != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    open(accessory);
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(intent.getAction())) {
                close();
            }
        }
    };

    private AccessoryHelper(Context context, boolean requestPermission) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.requestPermission = requestPermission;
    }

    /**
     * The first caller's requestPermission is kept; later calls get the same instance whatever
     * flag they pass, until onDestroy clears it. The application context keeps an Activity from
     * being held.
     */
    public static synchronized AccessoryHelper getInstance(Context context, boolean requestPermission) {
        if (instance == null) {
            instance = new AccessoryHelper(context.getApplicationContext(), requestPermission);
        }
        return instance;
    }

    public void addListener(AccessoryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccessoryListener listener) {
        listeners.remove(listener);
    }

    public synchronized void onResume() {
        registerReceiver();
        // Once connected, a resume only makes sure the receiver is registered; a null UsbManager
        // means there is no USB service to ask.
        if (UsbStatus == USB_CONNECTED || usbManager == null) {
            return;
        }
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories == null || accessories.length == 0) {
            return;
        }
        // Only the first listed accessory is ever used.
        UsbAccessory accessory = accessories[0];
        if (usbManager.hasPermission(accessory)) {
            open(accessory);
        } else if (requestPermission) {
            Intent intent = new Intent(ACTION_PERMISSION).setPackage(context.getPackageName());
            // From API 31 a PendingIntent must state its mutability; it is mutable here because
            // the system fills in the accessory and the grant flag as extras.
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            usbManager.requestPermission(accessory, PendingIntent.getBroadcast(context, 0, intent, flags));
        }
    }

    /**
     * Closes the accessory and forgets the instance; the next getInstance makes a new one.
     */
    public synchronized void onDestroy() {
        close();
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        // Same class lock as getInstance; the identity check keeps an older instance's onDestroy
        // from clearing a newer instance.
        synchronized (AccessoryHelper.class) {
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
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        // From API 33 a runtime receiver must say whether it is exported; not exported keeps the
        // permission action within this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
    }

    private synchronized void open(UsbAccessory accessory) {
        // open is reached from both onResume and the receiver. This lock plus the check stop a
        // second descriptor from being opened over the first.
        if (UsbStatus == USB_CONNECTED) {
            return;
        }
        // Listeners hear of the attempt before openAccessory, so they are told even when the open
        // then fails and nothing else follows.
        for (AccessoryListener listener : listeners) {
            listener.onReadyToOpenConnect();
        }
        ParcelFileDescriptor fd = usbManager.openAccessory(accessory);
        if (fd == null) {
            Log.w("AccessoryHelper", "openAccessory failed");
            return;
        }
        descriptor = fd;
        UsbStatus = USB_CONNECTED;
        // The thread is given fd itself rather than the field, so its stream stays fixed whatever
        // close or a later open does to the field.
        Thread reader = new Thread(() -> read(fd), "aoa-reader");
        reader.start();
    }

    private void read(ParcelFileDescriptor fd) {
        // One 16 KiB buffer is reused on every read, so listeners must copy the bytes they keep.
        byte[] buffer = new byte[16 * 1024];
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            int n;
            // -1 (end of stream) or an IOException ends the loop; zero-byte reads are skipped
            // without calling listeners.
            while ((n = in.read(buffer)) >= 0) {
                if (n > 0) {
                    for (AccessoryListener listener : listeners) {
                        listener.onData(buffer, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.w("AccessoryHelper", "accessory read ended", e);
        }
        boolean wasOpen;
        synchronized (this) {
            // If the field no longer equals fd, close has already run for this link and may have
            // been followed by a new open. Skipping close then keeps a finished reader from
            // closing a newer link.
            wasOpen = descriptor == fd;
        }
        if (wasOpen) {
            close();
        }
    }

    private void close() {
        ParcelFileDescriptor fd;
        synchronized (this) {
            // Swapping the field to null under the lock gives the descriptor to one caller only.
            // Later callers see null and return, so onDisconnect fires once per open.
            fd = descriptor;
            descriptor = null;
            UsbStatus = USB_DISCONNECTED;
        }
        if (fd == null) {
            return;
        }
        try {
            fd.close();
        } catch (IOException e) {
            Log.w("AccessoryHelper", "close failed", e);
        }
        for (AccessoryListener listener : listeners) {
            listener.onDisconnect();
        }
    }
}
