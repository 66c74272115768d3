/*
 * Stands in for the camera and the gimbal with loopback UDP sockets, sends through UDPConnect and
 * compares the bytes that arrive. The first test also answers the camera and expects that reply in
 * the listener's callback2. It then checks a raw byte frame on the gimbal port. The second test
 * runs a UdpClientThread against a socket that never answers and expects the thread to finish.
 */
package com.calmevel.android.project.ivc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Assume;
import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Camera and gimbal commands reach their UDP ports (the addresses start at loopback). */
public class UDPConnectTest {

    private static DatagramSocket bind(int port) {
        try {
            DatagramSocket s = new DatagramSocket(port, InetAddress.getLoopbackAddress());
            // The five-second read timeout stops receive from blocking forever when nothing is
            // sent.
            s.setSoTimeout(5000);
            return s;
        } catch (SocketException e) {
            // If the port is already taken, the test is skipped rather than failed. The assumption
            // throws, so the null return is not reached.
            Assume.assumeNoException("port " + port + " busy", e);
            return null;
        }
    }

    private static DatagramPacket receive(DatagramSocket s) throws Exception {
        // Datagrams are read into a 1024-byte buffer, so the comparisons use getLength rather than
        // the whole array.
        DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
        s.receive(p);
        return p;
    }

    @Test
    public void cameraCommandGoesToPort9003AndItsReplyComesBack() throws Exception {
        try (DatagramSocket camera = bind(9003)) {
            CompletableFuture<String> reply = new CompletableFuture<>();
            UDPConnect.setToCamera("#TPUD2wPTZ0A", new UdpClientThread.serverDataListener() {
                public void callback(String s) { }
                // callback2 passes a byte count, so the string is cut to the bytes actually
                // received.
                public void callback2(byte[] d, int n) { reply.complete(new String(d, 0, n, StandardCharsets.US_ASCII)); }
            });
            DatagramPacket p = receive(camera);
            assertEquals("#TPUD2wPTZ0A", new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII));
            // The reply goes to the datagram's source address and port, which is the socket the
            // command was sent from.
            camera.send(new DatagramPacket("OK".getBytes(StandardCharsets.US_ASCII), 2, p.getSocketAddress()));
            assertEquals("OK", reply.get(5, TimeUnit.SECONDS));
        }
        try (DatagramSocket gimbal = bind(9554)) {
            // The frame must arrive byte for byte, so the 0xFB and 0xF0 values must not pass
            // through any text conversion.
            byte[] frame = {(byte) 0xFB, 0x2C, 1, 2, 3, (byte) 0xF0};
            UDPConnect.setToIVC4Camera(frame);
            DatagramPacket p = receive(gimbal);
            assertArrayEquals(frame, Arrays.copyOf(p.getData(), p.getLength()));
        }
    }

    @Test
    public void commandWithNoReplyFreesItsWorker() throws Exception {
        // Port 0 lets the system choose a free port, so this test needs no fixed port and is never
        // skipped for a busy one.
        try (DatagramSocket camera = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UdpClientThread command = new UdpClientThread("127.0.0.1", camera.getLocalPort(), "#TPUD2wPTZ0A",
                    new UdpClientThread.serverDataListener() {
                        public void callback(String s) { }
                        public void callback2(byte[] d, int n) { }
                    });
            command.start();                                     // the camera never replies
            // join waits at most five seconds, so isAlive shows whether the worker ended on its
            // own within that time.
            command.join(5000);
            assertFalse(command.isAlive());
        }
    }
}
