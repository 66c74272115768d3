/*
 * Checks that X30Client reads the camera's storage report over HTTP into a StorageDevice, and that
 * a camera which no longer answers is reported by passing null to the callback. A JDK HttpServer
 * on a loopback port serves a fixed key=value body at the storage CGI path, and
 * CameraipConfig.X30_HTTP points the client at that server. The callback is a dynamic proxy that
 * appends each onGetStorageDevice argument to a shared list. await pumps the paused main looper
 * until the list reaches the expected size, so results are read in call order.
 */
package com.calmevel.android.project.gimbal.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevel.android.project.gimbal.pojo.X30.StorageDevice;
import com.calmevel.android.project.gimbal.setting.CameraipConfig;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The camera's storage info over HTTP, from a loopback stand-in of the camera CGI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class X30ClientTest {

    @Test
    public void readsStorageAndReportsUnreachableCameraAsNull() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back when the base URL is built.
        HttpServer camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        camera.createContext("/cgi-bin/storageDevice.cgi", exchange -> {
            // CRLF-separated lines with six-decimal values: 64000000000.000000 is expected to come
            // out as the long 64000000000 and 1073741824.000000 as 1073741824.
            byte[] body = ("list.info[0].Detail[0].IsError=false\r\nlist.info[0].Detail[0].TotalBytes=64000000000.000000\r\n"
                    + "list.info[0].Detail[0].UsedBytes=1073741824.000000\r\n").getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        camera.start();
        CameraipConfig.X30_HTTP = "http://127.0.0.1:" + camera.getAddress().getPort() + "/";
        X30Client client = new X30Client();
        List<Object> results = new ArrayList<>();
        // Only onGetStorageDevice matters; the proxy answers every callback by recording it.
        com.calmevel.android.project.gimbal.setting.CameraSetting.CameraSettingCallback cb =
                (com.calmevel.android.project.gimbal.setting.CameraSetting.CameraSettingCallback) Proxy.newProxyInstance(
                        getClass().getClassLoader(),
                        new Class<?>[]{com.calmevel.android.project.gimbal.setting.CameraSetting.CameraSettingCallback.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("onGetStorageDevice")) {
                                // A null result is recorded as the string "null", so it still
                                // grows the list and await can count it.
                                results.add(args[0] == null ? "null" : args[0]);
                            }
                            return null;
                        });

        // The call is asserted true here and also after the server stops, so it reports that the
        // request started, not its outcome; the outcome comes later through the callback.
        assertTrue(client.getStorageDevice(cb));
        await(results, 1);
        StorageDevice device = (StorageDevice) results.get(0);
        assertEquals(64000000000L, device.getTotalBytes());
        assertEquals(1073741824L, device.getUsedBytes());
        assertFalse(device.isError());

        // stop(0) closes at once without waiting for exchanges, so the next request finds nothing
        // listening.
        camera.stop(0);                                          // camera gone: reported as null
        assertTrue(client.getStorageDevice(cb));
        await(results, 2);
        assertEquals("null", results.get(1));
    }

    private static void await(List<Object> results, int count) throws InterruptedException {
        // Ten-second deadline, so a callback that never arrives fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // With the looper paused, anything posted to the main thread runs only when the test
            // idles it here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails on a timeout with too few results, and also if more results than expected arrived.
        assertEquals(count, results.size());
    }
}
