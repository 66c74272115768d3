package com.raltatix.android.client.interfaces;

import android.os.Bundle;

/**
 * Hears a drone's events on the handler the drone was registered with. extras is never null.
 */
public interface DroneListener {

    void onDroneEvent(String event, Bundle extras);

    void onDroneServiceInterrupted(String errorMsg);
}
