package com.raltatix.android.client.interfaces;

import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;

/**
 * Hears the state of the drone's link (connecting, connected, disconnected, failed).
 */
public interface LinkListener {

    void onLinkStateUpdated(LinkConnectionStatus connectionStatus);
}
