/*
 * Wraps a native RTSP client in a process-wide object that keeps at most one camera session and
 * passes its events to the registered callbacks. connect, startLive, stopLive and disconnect share
 * client, handle, live and pullThread under the instance lock. connect always ends the previous
 * session first, so it can be called again at any time. The expected order is connect, then
 * startLive, then stopLive or disconnect; startLive does nothing unless the last connect
 * succeeded. Connect results are reported after the lock is released, while video buffers are
 * reported on the pull thread.
 */
package com.calmevel.android.project.gimbal.camera;

import android.util.Log;

import com.calmevel.android.project.gimbal.pojo.X30.Resolution;
import com.calmevel.android.project.gimbal.pojo.X30.X30ConnectMode;
import com.calmevel.android.project.gimbal.rtsp.RtspCallback;
import com.calmevel.android.project.gimbal.rtsp.RtspClient;
import com.calmevel.android.project.gimbal.setting.CameraipConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The X30 camera's live stream over RTSP, through the native client (RtspClient, library
 * "Camera"). connect opens CameraipConfig.X30_RTSP + "/stream=" + channel with the transport of
 * the connect mode and reports the outcome to the callbacks; startLive starts a thread that pulls
 * video buffers and hands each to every callback until stopLive. Without the native library,
 * connect reports onConnectFailure. One instance per process.
 */
public class X30 {

    /**
     * Created eagerly; GetInstance hands out this same object every time.
     */
    private static final X30 sInstance = new X30();

    /**
     * Copy-on-write, so the pull thread and the native status callback can iterate while other
     * threads add or remove; each loop sees a fixed snapshot.
     */
    private final List<X30Callback> callbacks = new CopyOnWriteArrayList<>();
    private RtspClient client;
    /**
     * Zero means there is no native session: init returned 0, or release cleared it.
     */
    private long handle;
    /**
     * Volatile so the pull thread sees stopLive's false without taking the lock.
     */
    private volatile boolean live;
    private Thread pullThread;

    /**
     * Attached to each new client in connect and detached again in release.
     */
    private final RtspCallback rtspCallback = status -> {
        // Any status other than 0 means the stream was lost.
        if (status != 0) {
            for (X30Callback callback : callbacks) {
                callback.onConnectFailure();
            }
        }
    };

    public static X30 GetInstance() {
        return sInstance;
    }

    public void addCallback(X30Callback callback) {
        // Null and repeated registrations are ignored, so a callback gets each event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(X30Callback callback) {
        callbacks.remove(callback);
    }

    public boolean hasCallback(X30Callback callback) {
        return callbacks.contains(callback);
    }

    /**
     * The camera encodes at the resolution set over HTTP beforehand; the stream itself is chosen by
     * the channel.
     */
    public void connect(Resolution resolution, X30ConnectMode mode, int channel) {
        boolean connected;
        synchronized (this) {
            // The lock is re-entrant, so the synchronized disconnect runs here without blocking.
            disconnect();
            String url = CameraipConfig.X30_RTSP + "/stream=" + channel;
            try {
                client = new RtspClient();
                client.attachCallback(rtspCallback);
                handle = client.init(url, mode.getIndex());
                // Success needs both a non-zero handle from init and a non-negative result from
                // connect.
                connected = handle != 0 && client.connect(handle, mode.getMode()) >= 0;
            } catch (UnsatisfiedLinkError e) {
                Log.w("X30", "native RTSP client unavailable", e);
                connected = false;
            }
            Log.i("X30", "connect " + url + " " + (resolution == null ? "" : resolution.getResolution()) + ": " + connected);
            if (!connected) {
                // Clears the half-built session so a later startLive sees no client and returns.
                release();
            }
        }
        // Runs after the lock is released, so slow callback work does not hold the instance lock.
        for (X30Callback callback : callbacks) {
            if (connected) {
                callback.onConnectSuccess();
            } else {
                callback.onConnectFailure();
            }
        }
    }

    public synchronized void startLive() {
        if (client == null || handle == 0 || live) {
            return;
        }
        // Local copies keep the thread on this session's client and handle even after release
        // nulls the fields.
        final RtspClient c = client;
        final long h = handle;
        c.startLive(h);
        live = true;
        pullThread = new Thread(() -> {
            while (live) {
                byte[] data = c.getRealVideoData(h);
                if (data == null || data.length == 0) {
                    try {
                        // When no buffer is ready, the loop polls again after 5 ms.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        // The interrupt from stopLive ends the thread even while it is sleeping.
                        return;
                    }
                    continue;
                }
                for (X30Callback callback : callbacks) {
                    callback.onReceiveVideoData(data);
                }
            }
        }, "x30-live");
        pullThread.start();
    }

    public synchronized void stopLive() {
        if (!live) {
            return;
        }
        // Cleared before the interrupt, so the loop exits at its next check.
        live = false;
        Thread t = pullThread;
        pullThread = null;
        if (t != null) {
            t.interrupt();
            try {
                // Waits at most one second for the thread to end, then continues.
                t.join(1000);
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag, which the caught exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        // live is true only after startLive with a client, and disconnect stops before releasing,
        // so client is set here.
        client.stopLive(handle);
    }

    public synchronized void disconnect() {
        if (client == null) {
            return;
        }
        // The pull thread stops before the native disconnect and destroy.
        stopLive();
        if (handle != 0) {
            client.disconnect(handle);
        }
        release();
    }

    /**
     * Callers hold the lock; the fields are cleared even when the native calls throw.
     */
    private void release() {
        if (client != null) {
            try {
                if (handle != 0) {
                    client.destroy(handle);
                }
                client.detachCallback(rtspCallback);
            } catch (UnsatisfiedLinkError e) {
                Log.w("X30", "native RTSP client unavailable", e);
            }
        }
        client = null;
        handle = 0;
    }
}
