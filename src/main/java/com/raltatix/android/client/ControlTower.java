package com.raltatix.android.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raltatix.android.client.interfaces.TowerListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Entry point of the drone service, which runs in the app's own process: connect() makes it
 * ready (the listener hears onTowerConnected on the main looper), then drones are registered with
 * the handler their events and actions run on.
 */
public class ControlTower {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Drone> drones = new CopyOnWriteArraySet<>();
    private volatile TowerListener towerListener;
    private volatile boolean connected;

    /** The context is not needed: no service is bound. */
    public ControlTower(Context context) {
    }

    /** Makes the tower ready; calling it again while ready does nothing. */
    public void connect(TowerListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("ServiceListener argument cannot be null.");
        }
        towerListener = listener;
        if (connected) {
            return;
        }
        connected = true;
        mainHandler.post(() -> {
            TowerListener l = towerListener;
            if (connected && l != null) {
                l.onTowerConnected();
            }
        });
    }

    public boolean isTowerConnected() {
        return connected;
    }

    /** The drone's events and actions will run on the handler. */
    public void registerDrone(Drone drone, Handler handler) {
        if (drone == null) {
            return;
        }
        if (!connected) {
            throw new IllegalStateException("Control tower must be connected.");
        }
        drone.init(handler);
        drones.add(drone);
    }

    /** Lets the drone go; its link is closed. */
    public void unregisterDrone(Drone drone) {
        if (drone != null && drones.remove(drone)) {
            drone.destroy();
        }
    }

    /** Closes the registered drones' links and tells them and the listener. */
    public void disconnect() {
        for (Drone drone : drones) {
            drone.notifyServiceInterrupted("Control tower disconnected");
            unregisterDrone(drone);
        }
        connected = false;
        TowerListener l = towerListener;
        towerListener = null;
        if (l != null) {
            l.onTowerDisconnected();
        }
    }
}
