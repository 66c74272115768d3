package org.britevel.services.android.impl.core.MAVLink.connection.multi;

import org.britevel.services.android.impl.communication.model.Global;

/**
 * The TCP client of one drone of the multi-drone manager. The peer is the relay address the
 * app keeps in Global.IP and Global.PORT, read when openConnection starts the link.
 */
public class MultiTcpClient extends MulitiTcpConnection {

    private String host;
    private int port;

    public void addMavListener(OnMavlinkDataReceived listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts the link for the drone with this fcid. */
    public void openConnection(String fcid) {
        this.fcid = fcid;
        this.host = Global.IP;
        this.port = Global.PORT;
        setName("MultiTcpClient-" + fcid);
        start();
    }

    @Override
    protected String getHost() {
        return host;
    }

    @Override
    protected int getPort() {
        return port;
    }
}
