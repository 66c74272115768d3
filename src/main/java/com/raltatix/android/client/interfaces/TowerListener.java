package com.raltatix.android.client.interfaces;

/**
 * Told when the control tower is ready for drones to be registered, and when it goes away.
 */
public interface TowerListener {

    void onTowerConnected();

    void onTowerDisconnected();
}
