package org.britevel.services.android.impl.core.MAVLink.connection.multi;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * One drone of the multi-drone manager over TCP. The thread connects to the peer, then reads
 * MAVLink frames and hands each to the listeners with the drone's fcid. Sends are written at
 * once from the caller's thread. The link ends on a read error or closeClient(), and the
 * listeners hear onDisconnected once.
 */
public abstract class MulitiTcpConnection extends Thread {

    private static final int CONNECT_TIMEOUT = 10000;

    protected final List<OnMavlinkDataReceived> listeners = new CopyOnWriteArrayList<>();
    private final Parser parser = new Parser();
    private final Object writeLock = new Object();
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean connected;
    private volatile boolean closed;
    protected String fcid;

    protected MulitiTcpConnection() {
        super("MulitiTcpConnection");
    }

    /** Host of the peer to connect to. */
    protected abstract String getHost();

    /** Port of the peer to connect to. */
    protected abstract int getPort();

    public boolean isConnected() {
        return connected;
    }

    /** Writes the frame; dropped (and logged) while the link is not up. */
    public void sendMavPacket(MAVLinkPacket packet) {
        OutputStream o = out;
        if (o == null || !connected) {
            Timber.w("multi link %s not connected, packet %d dropped", fcid, packet.msgid);
            return;
        }
        byte[] bytes = packet.encodePacket();
        synchronized (writeLock) {
            try {
                o.write(bytes);
                o.flush();
            } catch (IOException e) {
                Timber.e(e, "multi link %s write failed", fcid);
            }
        }
    }

    /** Ends the link; the thread then reports onDisconnected. */
    public void closeClient() throws IOException {
        closed = true;
        interrupt();
        Socket s = socket;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void run() {
        for (OnMavlinkDataReceived l : listeners) {
            l.onConnecting();
        }
        try (Socket s = new Socket()) {
            socket = s;
            if (closed) {
                return;
            }
            s.setTcpNoDelay(true);
            s.connect(new InetSocketAddress(getHost(), getPort()), CONNECT_TIMEOUT);
            out = s.getOutputStream();
            InputStream in = s.getInputStream();
            connected = true;
            for (OnMavlinkDataReceived l : listeners) {
                l.onConnected(fcid);
            }
            byte[] buffer = new byte[4096];
            int n;
            while (!closed && (n = in.read(buffer)) >= 0) {
                for (int i = 0; i < n; i++) {
                    MAVLinkPacket packet = parser.mavlink_parse_char(buffer[i] & 0xFF);
                    if (packet != null) {
                        for (OnMavlinkDataReceived l : listeners) {
                            l.onReceived(packet, fcid);
                        }
                    }
                }
            }
        } catch (IOException e) {
            if (!closed) {
                Timber.e(e, "multi link %s ended", fcid);
            }
        } finally {
            connected = false;
            out = null;
            for (OnMavlinkDataReceived l : listeners) {
                l.onDisconnected(fcid);
            }
        }
    }
}
