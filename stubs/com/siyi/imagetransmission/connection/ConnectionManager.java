package com.siyi.imagetransmission.connection;

import android.view.Surface;

/**
 * Stand-in for the SIYI image-transmission SDK's USB video connection (vendor AAR, on no Maven
 * registry). Only the members the app calls; it has no device and draws nothing.
 */
public class ConnectionManager {

    public void notifySurfaceCreate(Surface surface) {
    }

    public void notifySurfaceDestroy(Surface surface) {
    }

    public void notifySecondSurfaceCreate(Surface surface) {
    }

    public void notifySecondSurfaceDestroy(Surface surface) {
    }

    public void release() {
    }
}
