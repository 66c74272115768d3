/*
 * Carries MAVLink over one TCP socket to a fixed host and port. openConnection connects within a
 * 15-second limit, wraps the socket streams in buffers and marks the link open through
 * onConnectionOpened. The base class's read thread then pulls bytes through readDataBlock, and its
 * sending thread pushes queued packets through sendBuffer. The link has no second endpoint.
 */
package org.britevel.services.android.impl.communication.connection;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * MAVLink link over TCP (connection type 2): host and port of the drone or its bridge.
 */
public class AndroidTcpConnection extends AndroidMavLinkConnection {

    /**
     * In milliseconds: a host that does not answer within 15 s makes connect throw, and that error
     * ends the link.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    private final String serverIp;
    private final int serverPort;
    private Socket socket;
    private BufferedOutputStream mavOut;
    private BufferedInputStream mavIn;

    public AndroidTcpConnection(Context context, String ip, int port) {
        super(context);
        this.serverIp = ip;
        this.serverPort = port;
    }

    @Override
    protected void openConnection(Bundle connectionExtras) throws IOException {
        socket = new Socket();
        // Turns off Nagle batching, so short MAVLink frames go out without waiting for more data.
        socket.setTcpNoDelay(true);
        socket.connect(new InetSocketAddress(serverIp, serverPort), CONNECT_TIMEOUT);
        mavOut = new BufferedOutputStream(socket.getOutputStream());
        mavIn = new BufferedInputStream(socket.getInputStream());
        onConnectionOpened(connectionExtras);
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        // Returns -1 when the peer closes, and the base read loop turns that into an end-of-stream
        // error.
        return mavIn.read(buffer);
    }

    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        if (mavOut != null) {
            mavOut.write(buffer);
            // Flushed after every buffer, because the buffered stream would otherwise hold small
            // packets back.
            mavOut.flush();
        }
    }

    @Override
    protected void closeConnection() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    protected void loadPreferences() {
    }

    @Override
    public int getConnectionType() {
        return 2;
    }

    @Override
    public int readEpInData(byte[] buffer) {
        return 0;
    }

    @Override
    public void sendRemoteData(byte[] buffer) throws IOException {
        // Writes straight to the socket on the calling thread, not through the send queue.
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
