package com.siyi.imagetransmission.connection;

/**
 * Stand-in for the SIYI image-transmission SDK's link listener (vendor AAR, on no Maven registry).
 * Only the members the app implements.
 */
public interface ConnectionListener {
    void onConnected(int connectionType);

    void onDisconnected(int connectionType);
}
