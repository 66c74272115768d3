/*
 * Carries MAVLink over UDP datagrams. openConnection binds a socket to the local port, each
 * readDataBlock takes one datagram and remembers its sender, and sendBuffer answers that sender.
 * When a host is given, sends go to it on the same port number before anything arrives. Without a
 * host, sends are dropped until the first datagram comes in.
 */
package org.britevel.services.android.impl.communication.connection;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * MAVLink link over UDP (connection type 1): listens on a local port and answers the
 * address the drone last sent from; with a host given it sends there from the start.
 */
public class AndroidUdpConnection extends AndroidMavLinkConnection {

    private final String hostAddress;
    private final int serverPort;
    private DatagramSocket socket;
    /**
     * Where outgoing datagrams go; it stays null until a host is given or a datagram arrives.
     */
    private InetAddress hostAdd;
    private int hostPort;

    public AndroidUdpConnection(Context context, String host, int serverPort) {
        super(context);
        this.hostAddress = host;
        this.serverPort = serverPort;
    }

    @Override
    protected void openConnection(Bundle connectionExtras) throws IOException {
        socket = new DatagramSocket(serverPort);
        socket.setBroadcast(true);
        socket.setReuseAddress(true);
        if (hostAddress != null && !hostAddress.isEmpty()) {
            hostAdd = InetAddress.getByName(hostAddress);
            // The local port number also serves as the remote port: with host given and port
            // 14550, sends go to host:14550.
            hostPort = serverPort;
        }
        onConnectionOpened(connectionExtras);
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        // Every received datagram repoints the replies, so the link follows whichever peer sent
        // last.
        hostAdd = packet.getAddress();
        hostPort = packet.getPort();
        // Each call takes one datagram; DatagramSocket cuts off any bytes beyond buffer.length.
        return packet.getLength();
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        if (socket != null && hostAdd != null) {
            socket.send(new DatagramPacket(buffer, buffer.length, hostAdd, hostPort));
        }
    }

    @Override
    protected void closeConnection() {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    protected void loadPreferences() {
    }

    @Override
    public int getConnectionType() {
        return 1;
    }

    @Override
    public int readEpInData(byte[] buffer) {
        return 0;
    }

    @Override
    public void sendRemoteData(byte[] buffer) throws IOException {
        sendBuffer(buffer);
    }

    @Override
    public void sendGGA(byte[] buffer) throws IOException {
        sendBuffer(buffer);
    }

    @Override
    public void sendInData() {
    }
}
