package org.britevel.services.android.impl.core.MAVLink.connection.multi;

import com.MAVLink.Messages.MAVLinkPacket;

/**
 * Hears one drone link of the multi-drone manager; fcid names the drone. Called on the link's
 * own thread.
 */
public interface OnMavlinkDataReceived {

    void onReceived(MAVLinkPacket packet, String fcid);

    void onConnecting();

    void onConnected(String fcid);

    void onDisconnected(String fcid);
}
