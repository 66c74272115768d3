/*
 * Manages a link to a wireless module through RainbowSetting and polls its status.
 * startGetWirelessStatus connects once per session. On connect success, rainbowSettingCallback
 * marks the state CONNECTED and starts a single-thread scheduler. Every 10 seconds the scheduler
 * runs checkTask, which asks RainbowSetting for connection info, and the answers are forwarded to
 * the controller callback. stopGetWirelessStatus stops polling and disconnects. The connected
 * state moves from NOT_CONNECT to CONNECTING to CONNECTED, and it goes back to NOT_CONNECT on
 * connect failure or stop.
 */
package com.calmevel.android.project.gimbal.camera.controller;

import android.util.Log;

import com.calmevel.android.project.gimbal.pojo.R1.WirelessStatus;
import com.calmevel.android.project.gimbal.setting.RainbowSetting;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RainbowController {

    public interface RainbowControllerCallback {
        void onWirelessNotConnected();

        void onGetWirelessStatus(int rssi);

        void onGetWirelessStatusFailure();

        void onConnectRainbowFailure();
    }

    public RainbowControllerCallback callback = null;

    private ScheduledExecutorService checkExecutor = null;

    private final Runnable checkTask = new Runnable() {

        @Override
        public void run() {
            Log.w("RainbowTelnet", "##############    CHECK WIRELESS STATUS   ##############");
            // Each poll passes the shared rainbowSettingCallback, so status answers arrive in
            // onGetWirelessStatus or onWirelessNotConnect.
            RainbowSetting.GetInstance().getConnectionInfo(rainbowSettingCallback);
        }
    };

    public RainbowController(RainbowControllerCallback controllerCallback) {
        this.callback = controllerCallback;
    }

    /**
     * Synchronized so that concurrent start and stop calls cannot create two executors, or shut
     * one down while another is being built. Activating while a live executor exists does nothing.
     * The first check runs immediately; later checks start 10 seconds after the previous one ends.
     * Example: if each check takes 2 seconds, checks start at 0, 12 and 24 seconds.
     */
    public synchronized void setCheckActive(boolean active) {
        if (active) {
            if (checkExecutor == null || checkExecutor.isShutdown()) {
                checkExecutor = Executors.newSingleThreadScheduledExecutor();
                checkExecutor.scheduleWithFixedDelay(checkTask, 0, 10, TimeUnit.SECONDS);
            }
        } else {
            if (checkExecutor != null && !checkExecutor.isShutdown()) {
                // Use shutdownNow to interrupt currently running tasks
                checkExecutor.shutdownNow();
                // A shut-down executor cannot be rescheduled, so the field is cleared and the next
                // activation builds a fresh one.
                checkExecutor = null;
            }
        }

    }

    /**
     * States for connected.
     */
    private final static int NOT_CONNECT = 0;
    private final static int CONNECTING = 1;
    private final static int CONNECTED = 2;
    public AtomicInteger connected = new AtomicInteger(NOT_CONNECT);

    /**
     * Get wireless status
     */
    public boolean startGetWirelessStatus(String link) {
        // A null or empty link returns false and leaves the connection state untouched.
        if (link == null || link.isEmpty()) {
            return false;
        }

        // The atomic swap lets only one caller start a connect. While the state is CONNECTING or
        // CONNECTED, the method returns true without reconnecting.
        if (connected.compareAndSet(NOT_CONNECT, CONNECTING)) { // Just call once
            return RainbowSetting.GetInstance().connect(link, rainbowSettingCallback);
        }
        return true;
    }

    public void stopGetWirelessStatus() {
        // Polling is stopped before disconnecting. The state is reset first, so a repeated stop
        // does not call disconnect again.
        this.setCheckActive(false); // turn off autoCheck
        if (connected.get() != NOT_CONNECT) {
            connected.set(NOT_CONNECT);
            RainbowSetting.GetInstance().disconnect();
        }
    }

    // Get wireless status callback
    public RainbowSetting.RainbowSettingCallback rainbowSettingCallback = new RainbowSetting.RainbowSettingCallback() {
        @Override
        public void onCompleteAllTasks() {
        }

        @Override
        public void onWirelessNotConnect() {
            callback.onWirelessNotConnected();
        }

        @Override
        public void onGetWirelessStatus(WirelessStatus wl) {
            // Only the signal strength of the status is passed on.
            callback.onGetWirelessStatus(wl.getRssi());
        }

        @Override
        public void onConnectRainbowSuccess() {
            // The state is marked CONNECTED before polling starts, so the first immediate check
            // runs against an established connection.
            connected.set(CONNECTED);
            setCheckActive(true);
        }

        @Override
        public void onRequestFailed() {
            callback.onGetWirelessStatusFailure();
        }

        @Override
        public void onReceiveResponse(boolean result, int requestId, int errorId) {

        }

        @Override
        public void onConnectRainbowFailed() {
            // Resetting to NOT_CONNECT lets a later startGetWirelessStatus attempt the connect
            // again.
            connected.set(NOT_CONNECT);
            callback.onConnectRainbowFailure();
        }
    };
}
