/*
 * Runs TcpConnection against a ServerSocket on loopback that plays the NTRIP caster and accepts
 * one connection. setUp points BuildApi at loopback, sets the GGA sentence the client sends,
 * clears Global.isRTCM and starts the client. tearDown closes both ends and clears the server.
 * Each test accepts the client's connection, reads its request headers and answers with an
 * accepted or a refused status. It then checks what follows: the GGA and correction bytes
 * forwarded once to a drone link, no GGA at all, or one release call to a local CloudServer.
 */
package com.calmevel.android.project.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.calmevel.android.project.http.modle.entity.UserNtrip;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;

import org.britevel.services.android.impl.communication.connection.AndroidTcpConnection;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The NTRIP client against a one-connection caster on loopback. */
@RunWith(RobolectricTestRunner.class)
public class TcpConnectionTest {

    /**
     * The accepted test compares the first line after login to this string exactly.
     */
    private static final String GGA = "$GPGGA,120000.00,2232.58740,N,11359.25926,E,1,12,0.8,10.0,M,0.0,M,,*6B";
    private ServerSocket caster;
    private TcpConnection client;

    @Before
    public void setUp() throws Exception {
        // Points HTTP calls at loopback port 1 so they reach no outside server; the release test
        // replaces this with its own CloudServer.
        BuildApi.setServer("http://127.0.0.1:1");
        APiData.getInstance().setGga(GGA);
        // Global fields are static and shared by all tests, so the RTCM flag is reset before each
        // one.
        Global.isRTCM = false;
        // Port 0 picks a free port, and the backlog of 1 fits the single connection the client
        // makes.
        caster = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        UserNtrip user = new UserNtrip();
        user.setHost("127.0.0.1");
        user.setPort(caster.getLocalPort());
        user.setMount("RTCM32");
        user.setAccount("acc");
        user.setPsw("pw");
        client = new TcpConnection(user, new RtkState(new Handler(Looper.getMainLooper())));
        // The client starts connecting here, and each test's accept call picks up that connection.
        client.start();
    }

    @After
    public void tearDown() throws Exception {
        client.close();
        caster.close();
        BuildApi.setServer(null);
    }

    private static List<String> request(BufferedReader in) throws Exception {
        List<String> lines = new ArrayList<>();
        // Reads header lines until the blank line that ends the request, or until the stream
        // closes. The blank line itself is not kept.
        for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) lines.add(l);
        return lines;
    }

    @Test
    public void acceptedLoginGetsTheGgaThenRtcmCountsAndReachesTheDroneOnce() throws Exception {
        // The drone's end of a TCP link (type 2), which the RTCM is forwarded down.
        try (ServerSocket droneEnd = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket s = caster.accept()) {
            // A second loopback server stands in for the drone's end of the link.
            AndroidTcpConnection link = new AndroidTcpConnection(RuntimeEnvironment.getApplication(), "127.0.0.1", droneEnd.getLocalPort());
            link.connect(null);
            Socket drone = droneEnd.accept();
            // Polls up to 100 times, 20 ms apart, so the link has about two seconds to report
            // connected.
            for (int i = 0; i < 100 && link.getConnectionStatus() != MavLinkConnection.MAV_LINK_CONNECTED; i++) Thread.sleep(20);
            // The link is registered in APiData before any correction bytes are sent, so the
            // forwarded bytes have a destination.
            APiData.getInstance().setMavlinkConnection(link);
            Global.isDotNet = true;
            s.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
            List<String> req = request(in);
            assertEquals("GET /RTCM32 HTTP/1.1", req.get(0));
            // NO_WRAP leaves no trailing newline, so the encoded credentials fit on one header
            // line.
            String basic = Base64.encodeToString("acc:pw".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            assertTrue(req.contains("Authorization: Basic " + basic));
            assertTrue(req.contains("Link: app"));
            OutputStream out = s.getOutputStream();
            // An ICY 200 OK status followed by a blank line accepts the login.
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // The GGA must be the next line after acceptance, and RTCM must not yet be flagged as
            // flowing.
            assertEquals(GGA, in.readLine());
            assertFalse(Global.isRTCM);
            out.write(new byte[]{(byte) 0xD3, 0x00, 0x13, 0x3E, (byte) 0xD0});
            // Polls for about two seconds for the five bytes to set the flag.
            for (int i = 0; i < 100 && !Global.isRTCM; i++) Thread.sleep(20);
            assertTrue("correction bytes mark RTCM as flowing", Global.isRTCM);
            drone.setSoTimeout(1000);
            byte[] got = new byte[64];
            int n = 0;
            try {
                // Reads until one second passes with no data. The timeout ends the loop, so n
                // counts every byte forwarded.
                for (int r; (r = drone.getInputStream().read(got, n, got.length - n)) > 0; ) n += r;
            } catch (SocketTimeoutException end) {
                // nothing more came
            }
            // Exactly 5 shows that the bytes were forwarded once and not repeated.
            assertEquals("the 5 RTCM bytes, once", 5, n);
            // Disconnecting and unregistering the link leaves no drone link for later tests.
            link.disconnect();
            APiData.getInstance().setMavlinkConnection(null);
        }
    }

    /**
     * The test passes only if readLine times out, which shows the client sent nothing after the
     * refusal.
     */
    @Test(expected = SocketTimeoutException.class)
    public void refusedLoginSendsNoGga() throws Exception {
        try (Socket s = caster.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
            request(in);
            s.getOutputStream().write("HTTP 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // The timeout is set after the request is read, so only the wait for a GGA is limited
            // to half a second.
            s.setSoTimeout(500);
            try {
                in.readLine();
            } finally {
                // Because this is in finally, the flag is still checked when readLine throws.
                assertFalse(Global.isRTCM);
            }
        }
    }

    @Test
    public void refusedLoginReleasesTheRtkAccountAtTheConfiguredServer() throws Exception {
        CloudServer cloud = new CloudServer(0);
        cloud.start();
        BuildApi.setServer(cloud.url());
        Global.is906B = true; // a 906B RTK board, whose serial names the account
        APiData.getInstance().setRtk_sn("RTK0001".getBytes(StandardCharsets.US_ASCII));
        try (Socket s = caster.accept()) {
            request(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)));
            s.getOutputStream().write("HTTP 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Polls up to 250 times, 20 ms apart, so the release call has about five seconds to
            // arrive.
            for (int i = 0; i < 250 && cloud.reports("/rtk/app/release") == 0; i++) Thread.sleep(20);
            assertEquals(1, cloud.reports("/rtk/app/release"));
        } finally {
            // Resetting in finally leaves is906B false and the server stopped even when the test
            // fails.
            Global.is906B = false;
            cloud.stop();
        }
    }
}
