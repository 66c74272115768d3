/*
 * Runs a MAVLink link on two threads around the subclass hooks. connect() moves the status from
 * disconnected to connecting and starts a connecting thread, which loads preferences and calls
 * openConnection; the subclass must call onConnectionOpened to reach connected. The connecting
 * thread then starts a sending thread that writes queued byte arrays through sendBuffer. It also
 * reads blocks itself through readDataBlock, feeds each byte to the shared Parser and hands every
 * completed packet to the listeners registered by tag. disconnect() resets the status once per
 * session, stops the threads and closes the link; open errors, read errors, end of stream and
 * outside calls all end there.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

import android.os.Bundle;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Parser;

import org.britevel.services.android.impl.core.model.Logger;
import org.britevel.services.android.impl.utils.AndroidLogger;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A MAVLink link to the drone. connect() starts a thread that opens the link, then reads it
 * through the Parser and hands each packet to the listeners; a second thread sends what
 * sendMavPacket queued. A read or open error ends the link and tells the listeners.
 */
public abstract class MavLinkConnection {

    private static final String TAG = MavLinkConnection.class.getSimpleName();

    public static final int MAV_LINK_DISCONNECTED = 0;
    public static final int MAV_LINK_CONNECTING = 1;
    public static final int MAV_LINK_CONNECTED = 2;

    private static final int READ_BUFFER_SIZE = 4096;

    /**
     * Listeners are keyed by tag, so a second add with the same tag replaces the first. Iteration
     * sees adds and removes from other threads without a ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, MavLinkConnectionListener> mListeners = new ConcurrentHashMap<>();
    /**
     * The default capacity is Integer.MAX_VALUE, so offer refuses an item only when that many are
     * waiting.
     */
    private final LinkedBlockingQueue<byte[]> mPacketsToSend = new LinkedBlockingQueue<>();
    /**
     * Moves 0 → 1 in connect, 1 → 2 in onConnectionOpened and back to 0 in disconnect. Each move
     * is a compare-and-set or a getAndSet, so two racing callers cannot both make it.
     */
    private final AtomicInteger mConnectionStatus = new AtomicInteger(MAV_LINK_DISCONNECTED);
    private final AtomicReference<Bundle> extrasHolder = new AtomicReference<>();
    private final AtomicReference<Thread> mTaskThread = new AtomicReference<>();
    private final AtomicReference<Thread> mSendingThread = new AtomicReference<>();
    /**
     * A single parser keeps the state of a partly received frame across reads, so a frame split
     * over two blocks still decodes.
     */
    protected final Parser parser = new Parser();

    protected final Logger mLogger = AndroidLogger.getLogger();

    protected abstract void openConnection(Bundle connectionExtras) throws IOException;

    protected abstract int readDataBlock(byte[] buffer) throws IOException;

    protected abstract void sendBuffer(byte[] buffer) throws IOException;

    protected abstract void closeConnection() throws IOException;

    protected abstract void loadPreferences();

    public abstract int getConnectionType();

    /** Asks the RTK receiver on this link for its id; links without one do nothing. */
    public void requestRtkId() {
    }

    /** Sets the baud rate of a USB link; other links do nothing. */
    public void setUsbBaudRate(byte baudRate) throws IOException {
    }

    private final Runnable mSendingTask = new Runnable() {
        @Override
        public void run() {
            try {
                while (mConnectionStatus.get() == MAV_LINK_CONNECTED) {
                    byte[] buffer = mPacketsToSend.take();
                    try {
                        // A failed write is logged and its bytes are dropped; the loop moves on to
                        // the next queued array.
                        sendBuffer(buffer);
                    } catch (IOException e) {
                        mLogger.logErr(TAG, e);
                    }
                }
            } catch (InterruptedException e) {
                mLogger.logVerbose(TAG, e.getMessage());
            } finally {
                // disconnect() clears mSendingThread first, so a sending thread stopped by it does
                // not call it again; only a sending thread that ends by itself does.
                if (mSendingThread.get() == Thread.currentThread()) {
                    disconnect();
                }
            }
        }
    };

    private final Runnable mConnectingTask = new Runnable() {
        @Override
        public void run() {
            Thread sendingThread = null;
            try {
                loadPreferences();
                openConnection(extrasHolder.get());
            } catch (IOException e) {
                // A disconnect() during open closes the link and makes open throw; that failure is
                // expected and is not reported.
                if (mConnectionStatus.get() != MAV_LINK_DISCONNECTED) {
                    mLogger.logErr(TAG, e);
                    reportComError(e.getMessage());
                }
                if (mTaskThread.get() == Thread.currentThread()) {
                    disconnect();
                }
                return;
            }
            try {
                sendingThread = new Thread(mSendingTask, "MavLinkConnection-Sending Thread");
                mSendingThread.set(sendingThread);
                sendingThread.start();
                byte[] readBuffer = new byte[READ_BUFFER_SIZE];
                // If openConnection returned without calling onConnectionOpened, the status is
                // still connecting, so no read happens and the finally block disconnects.
                while (mConnectionStatus.get() == MAV_LINK_CONNECTED) {
                    int bufferSize = readDataBlock(readBuffer);
                    // A negative count, which stream reads return at end of stream, is turned into
                    // an error so the link ends.
                    if (bufferSize < 0) {
                        throw new IOException("End of stream");
                    }
                    handleData(readBuffer, bufferSize);
                }
            } catch (IOException e) {
                if (mConnectionStatus.get() != MAV_LINK_DISCONNECTED) {
                    mLogger.logErr(TAG, e);
                    reportComError(e.getMessage());
                }
            } finally {
                if (sendingThread != null && sendingThread.isAlive()) {
                    sendingThread.interrupt();
                }
                // Only the thread still registered runs disconnect; after a disconnect from
                // outside, mTaskThread is null.
                if (mTaskThread.get() == Thread.currentThread()) {
                    disconnect();
                }
            }
        }

        private void handleData(byte[] buffer, int bufferSize) {
            for (int i = 0; i < bufferSize; i++) {
                // Bytes are signed, so each is masked to 0–255: 0xFE arrives as -2 and goes to the
                // parser as 254. The parser returns a packet only on the byte that completes a
                // frame.
                MAVLinkPacket packet = parser.mavlink_parse_char(buffer[i] & 0xff);
                if (packet != null) {
                    reportReceivedPacket(packet);
                }
            }
        }
    };

    /** Opens the link on its own thread. */
    public void connect(Bundle extras) {
        // Does nothing unless disconnected, so a second call during a session starts no second
        // thread.
        if (mConnectionStatus.compareAndSet(MAV_LINK_DISCONNECTED, MAV_LINK_CONNECTING)) {
            extrasHolder.set(extras);
            mLogger.logInfo(TAG, "Starting connection thread.");
            Thread taskThread = new Thread(mConnectingTask, "MavLinkConnection-Connecting Thread");
            mTaskThread.set(taskThread);
            // Listeners hear onStartingConnection before the thread starts, so it always comes
            // before their onConnect.
            reportConnecting();
            taskThread.start();
        }
    }

    /** To be called by the subclass once its link is open. */
    protected void onConnectionOpened(Bundle extras) {
        if (mConnectionStatus.compareAndSet(MAV_LINK_CONNECTING, MAV_LINK_CONNECTED)) {
            mLogger.logInfo(TAG, "Connected.");
            // The parser's counters restart with each session.
            parser.stats.mavlinkResetStats();
            reportConnect(System.currentTimeMillis());
        }
    }

    /** To be called by the subclass when its link could not open. */
    protected void onConnectionFailed(String errMsg) {
        mLogger.logInfo(TAG, "Unable to establish connection: " + errMsg);
        reportComError(errMsg);
        // If the link is already disconnected, this call returns at once, and the error has still
        // been reported.
        disconnect();
    }

    public void disconnect() {
        if (mConnectionStatus.getAndSet(MAV_LINK_DISCONNECTED) == MAV_LINK_DISCONNECTED) {
            return;
        }
        try {
            mSendingThread.set(null);
            Thread taskThread = mTaskThread.getAndSet(null);
            // The connecting thread calls this from its own finally block, and it must not
            // interrupt itself.
            if (taskThread != null && taskThread.isAlive() && taskThread != Thread.currentThread()) {
                taskThread.interrupt();
            }
            // For the socket links, closing makes a read blocked in readDataBlock throw. The
            // connecting thread's finally block then interrupts the sending thread.
            closeConnection();
            reportDisconnect(System.currentTimeMillis());
        } catch (IOException e) {
            mLogger.logErr(TAG, e);
            reportComError(e.getMessage());
        }
    }

    public int getConnectionStatus() {
        return mConnectionStatus.get();
    }

    public Bundle getConnectionExtras() {
        return extrasHolder.get();
    }

    /** Queues a packet; the caller has set its sequence number. */
    public void sendMavPacket(MAVLinkPacket packet) {
        // encodePacket writes the packet with whatever sequence number it already carries.
        final byte[] packetData = packet.encodePacket();
        if (!mPacketsToSend.offer(packetData)) {
            mLogger.logErr(TAG, "Unable to send mavlink packet. Packet queue is full!");
        }
    }

    /** Queues raw bytes, such as RTCM corrections. */
    public void sendRawBytes(byte[] data) {
        if (!mPacketsToSend.offer(data)) {
            mLogger.logErr(TAG, "Unable to send data. Packet queue is full!");
        }
    }

    public void addMavLinkConnectionListener(String tag, MavLinkConnectionListener listener) {
        mListeners.put(tag, listener);
        if (getConnectionStatus() == MAV_LINK_CONNECTED) {
            // A listener added while the link is connected gets onConnect at once, stamped with
            // the current time rather than the time the link connected.
            listener.onConnect(System.currentTimeMillis());
        }
    }

    public int getMavLinkConnectionListenersCount() {
        return mListeners.size();
    }

    public boolean hasMavLinkConnectionListener(String tag) {
        return mListeners.containsKey(tag);
    }

    public void removeMavLinkConnectionListener(String tag) {
        mListeners.remove(tag);
    }

    protected void reportComError(String errMsg) {
        for (MavLinkConnectionListener listener : mListeners.values()) {
            listener.onComError(errMsg);
        }
    }

    protected void reportConnecting() {
        for (MavLinkConnectionListener listener : mListeners.values()) {
            listener.onStartingConnection();
        }
    }

    protected void reportConnect(long connectionTime) {
        for (MavLinkConnectionListener listener : mListeners.values()) {
            listener.onConnect(connectionTime);
        }
    }

    protected void reportDisconnect(long disconnectTime) {
        for (MavLinkConnectionListener listener : mListeners.values()) {
            listener.onDisconnect(disconnectTime);
        }
    }

    private void reportReceivedPacket(MAVLinkPacket packet) {
        for (MavLinkConnectionListener listener : mListeners.values()) {
            listener.onReceivePacket(packet);
        }
    }
}
