/*
 * Turns connection events into delayed reconnect attempts: a failure or loss arms one
 * ReconnectListener call on a daemon timer, and a successful connect or disconnect() cancels it.
 * The instance lock guards all of this state.
 */
package com.zalvavel.station.chuanyun;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Retries the link after it failed or was lost, once per event, DELAY_MS later. It acts only
 * between connect() (SensorDevice.onLine) and disconnect() (SensorDevice.offLine).
 */
public class Reconnector implements ConnectionCallback {
    public static final long DELAY_MS = 3000;

    /**
     * A daemon thread, so a waiting retry does not keep the process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SensorReconnector");
        thread.setDaemon(true);
        return thread;
    });

    private ReconnectListener listener;
    private boolean enabled;
    private ScheduledFuture<?> pending;

    public synchronized void setListener(ReconnectListener listener) {
        this.listener = listener;
    }

    public synchronized void connect() {
        enabled = true;
    }

    public synchronized void disconnect() {
        enabled = false;
        cancelPending();
    }

    @Override
    public synchronized void onConnected() {
        cancelPending();
    }

    @Override
    public void onConnectFailed() {
        schedule();
    }

    @Override
    public void onLoseConnect() {
        schedule();
    }

    private synchronized void schedule() {
        // A retry that is still waiting blocks new ones, so a burst of failures gives a single
        // attempt; once it has run, the next event can arm another.
        if (!enabled || listener == null || (pending != null && !pending.isDone())) {
            return;
        }
        // The listener is captured now, so a later setListener does not change this retry's
        // target.
        final ReconnectListener target = listener;
        pending = timer.schedule(target::onReconnect, DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private void cancelPending() {
        if (pending != null) {
            // Passing false lets a retry that is already running finish instead of interrupting
            // it.
            pending.cancel(false);
            pending = null;
        }
    }
}
