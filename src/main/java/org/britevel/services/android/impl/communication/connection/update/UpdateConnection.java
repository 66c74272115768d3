/*
 * Runs a firmware-upload byte link on two threads. connect() moves the state from disconnected to
 * connecting and starts a connecting thread, which calls the subclass's openIO(). openIO() must
 * call onConnectionOpened() to reach the connected state, or the attempt fails. The connecting
 * thread then starts a sending thread that drains the send queue, and it loops reading blocks for
 * the listener. disconnect() returns the state to disconnected once per session, interrupts the
 * connecting thread and closes the IO; a read failure and an outside call both end there.
 */
package org.britevel.services.android.impl.communication.connection.update;

import android.content.Context;

import org.britevel.services.android.impl.core.model.ComData;
import org.britevel.services.android.impl.core.model.Logger;
import org.britevel.services.android.impl.utils.AndroidLogger;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A raw byte link used to upload firmware. connect() opens the link on its own thread; the
 * subclass calls onConnectionOpened() once its IO is open, then every block read is handed to the
 * listener as ComData, and sendData() queues bytes for a sending thread. A read error or end of
 * stream closes the link.
 */
public abstract class UpdateConnection {

    private static final String TAG = UpdateConnection.class.getSimpleName();

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private static final int READ_BUFFER_SIZE = 4096;

    protected final Context mContext;
    protected final Logger mLogger = AndroidLogger.getLogger();

    /**
     * Moves 0 → 1 in connect, 1 → 2 in onConnectionOpened and back to 0 in disconnect. The
     * compare-and-set steps make a second connect or a late onConnectionOpened do nothing.
     */
    private final AtomicInteger state = new AtomicInteger(STATE_DISCONNECTED);
    private final AtomicReference<Thread> taskThread = new AtomicReference<>();
    /**
     * offer fails only when the queue is full, and its default capacity is Integer.MAX_VALUE. The
     * queue is cleared on each connect, so bytes from a prior session are not sent.
     */
    private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();
    private volatile IUpdateListener listener;

    public UpdateConnection(Context context) {
        this.mContext = context;
    }

    protected abstract void openIO() throws IOException;

    protected abstract void closeIO() throws IOException;

    protected abstract int readDataBlock(byte[] buffer) throws IOException;

    protected abstract void sendBuffer(byte[] buffer) throws IOException;

    private final Runnable sendingTask = new Runnable() {
        @Override
        public void run() {
            try {
                while (state.get() == STATE_CONNECTED) {
                    byte[] buffer = sendQueue.take();
                    try {
                        sendBuffer(buffer);
                    } catch (IOException e) {
                        mLogger.logErr(TAG, e);
                        // A failed write is reported, and the loop goes on with the next queued
                        // block. The loop ends only on an interrupt, or when the state seen after
                        // a take is no longer connected.
                        reportIOException(e.getMessage());
                    }
                }
            } catch (InterruptedException e) {
                mLogger.logVerbose(TAG, "Sending thread interrupted.");
            }
        }
    };

    private final Runnable connectingTask = new Runnable() {
        @Override
        public void run() {
            Thread sendingThread = null;
            try {
                openIO();
                // If openIO() returns without calling onConnectionOpened(), the state stays at
                // connecting, so this fails the attempt instead of reading.
                if (state.get() != STATE_CONNECTED) {
                    throw new IOException("The link did not open.");
                }
                sendingThread = new Thread(sendingTask, "UpdateConnection-Sending Thread");
                sendingThread.start();
                byte[] readBuffer = new byte[READ_BUFFER_SIZE];
                while (state.get() == STATE_CONNECTED) {
                    int size = readDataBlock(readBuffer);
                    if (size < 0) {
                        throw new IOException("End of stream");
                    }
                    IUpdateListener l = listener;
                    if (size > 0 && l != null) {
                        // The bytes are copied because the next read reuses readBuffer: a read of
                        // 37 bytes gives a ComData holding exactly those 37.
                        l.onReceivedData(new ComData(Arrays.copyOf(readBuffer, size), size));
                    }
                }
            } catch (IOException e) {
                // Once disconnect() has closed the IO, the blocked read fails; that error is
                // expected and is not reported.
                if (state.get() != STATE_DISCONNECTED) {
                    mLogger.logErr(TAG, e);
                    reportIOException(e.getMessage());
                }
            } finally {
                if (sendingThread != null) {
                    sendingThread.interrupt();
                }
                // disconnect() clears taskThread, so this runs only when the thread ends by
                // itself. A thread already disconnected from outside does not close the link a
                // second time.
                if (taskThread.get() == Thread.currentThread()) {
                    disconnect();
                }
            }
        }
    };

    /** Opens the link on its own thread and reports to listener. Ignored unless disconnected. */
    public void connect(IUpdateListener listener) {
        if (state.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            this.listener = listener;
            sendQueue.clear();
            if (listener != null) listener.onConnecting();
            Thread thread = new Thread(connectingTask, "UpdateConnection-Connecting Thread");
            taskThread.set(thread);
            thread.start();
        }
    }

    /** To be called by the subclass from openIO() once its IO is open. */
    protected void onConnectionOpened() {
        if (state.compareAndSet(STATE_CONNECTING, STATE_CONNECTED)) {
            IUpdateListener l = listener;
            if (l != null) l.onConnected();
        }
    }

    public void disconnect() {
        // getAndSet lets only the first caller of a session go on, so onDisconnected fires once
        // per session.
        if (state.getAndSet(STATE_DISCONNECTED) == STATE_DISCONNECTED) {
            return;
        }
        Thread thread = taskThread.getAndSet(null);
        // When called from the connecting thread's own finally block, the thread must not
        // interrupt itself.
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
        try {
            closeIO();
        } catch (IOException e) {
            mLogger.logErr(TAG, e);
        }
        IUpdateListener l = listener;
        if (l != null) l.onDisconnected();
    }

    /** Queues bytes for the sending thread; dropped unless connected. */
    public void sendData(byte[] data) {
        if (state.get() == STATE_CONNECTED) {
            sendQueue.offer(data);
        }
    }

    public int getConnectionStatus() {
        return state.get();
    }

    private void reportIOException(String message) {
        IUpdateListener l = listener;
        if (l != null) l.onIOException(message);
    }
}
