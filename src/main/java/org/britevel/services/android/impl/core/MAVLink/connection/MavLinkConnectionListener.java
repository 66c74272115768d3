/*
 * Callbacks for a MAVLink connection's lifecycle: starting, connected with a time, each received
 * packet, disconnected with a time, and error text.
 */
package org.britevel.services.android.impl.core.MAVLink.connection;

import com.MAVLink.Messages.MAVLinkPacket;

/**
 * Told what happens on a MavLinkConnection.
 */
public interface MavLinkConnectionListener {

    void onStartingConnection();

    void onConnect(long connectionTime);

    void onReceivePacket(MAVLinkPacket packet);

    void onDisconnect(long disconnectionTime);

    void onComError(String errMsg);
}
