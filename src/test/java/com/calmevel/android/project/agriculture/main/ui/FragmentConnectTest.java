package com.calmevel.android.project.agriculture.main.ui;

import static com.calmevel.android.project.base.ShellStands.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Parser;
import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.AppService;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.dialogs.BottomSheetBleFragment;
import com.calmevel.android.project.dialogs.BottomSheetFragment;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.sim.DroneSimulator;
import com.calmevel.android.k3a.crypt.CryptUtils;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.communication.model.SampleGattAttributes;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection;
import org.britevel.services.android.impl.utils.DataApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

/**
 * The home tab's link button, the connect picker behind it and the link state it shows, with the
 * drone stand-in on the app's UDP port (connection type 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class FragmentConnectTest {

    private CloudServer cloud;
    private DroneSimulator drone;
    private BaseApp app;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
        drone = DroneSimulator.overUdp(14550);
        drone.start();
        app = BaseApp.getInstance();
        app.remoteType = 8;
        APiData.getInstance().setMavlinkConnection(null); // a process singleton: not an earlier test's link
    }

    @After
    public void tearDown() throws Exception {
        app.getDrone().disconnect(); // also a link that never came up
        DataApi.isGpsType = false;
        Global.isExtralDeviceOn = false; // the BLE row's receiver link, a process-wide flag
        drone.close();
        cloud.stop();
    }

    private TextView linkState(MainActivity main) {
        return main.findViewById(R.id.tvState);
    }

    private MainActivity homeTab() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitFor("home tab", () -> main.findViewById(R.id.mRelativeLayout) != null);
        return main;
    }

    /** Logged in after the maker's review has certified the account (idStatus 1). */
    private void certifiedUser(String account) {
        loggedIn(account, "secret1", "Di");
        cloud.certify(account);
        AppPrefs.getInstance().setLoginInfo(BuildApi.getAPIService().login(account, "secret1").blockingFirst().getData());
    }

    /** Opens the home tab's connect picker and takes the row. */
    private void pick(MainActivity main, int row) {
        main.findViewById(R.id.mRelativeLayout).performClick();
        waitFor("picker", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, row, row);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitConnected(MainActivity main) {
        waitFor("connected", () -> BaseApp.getResString(R.string.state_connect_success).equals(linkState(main).getText().toString()));
    }

    /** Copies in to out, each byte through code, until either end closes. */
    private static void pump(InputStream in, OutputStream out, java.util.function.IntUnaryOperator code) {
        Thread t = new Thread(() -> {
            try {
                for (int b; (b = in.read()) >= 0; ) {
                    out.write(code.applyAsInt(b));
                    if (in.available() == 0) out.flush();
                }
            } catch (IOException ended) {
                // one end closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * The serial row (the handset's selector-1 port, /dev/ttyHS1) opens the port through the
     * serial stand-in, here a pipe that the drone stand-in's frames are written into.
     */
    @Test
    public void serialRowLinksOverTheSerialPort() throws Exception {
        certifiedUser("13800000054");
        app.remoteType = 0;
        File dir = Files.createTempDirectory("tty").toFile();
        File tty = new File(dir, "ttyHS1");
        assertEquals(0, new ProcessBuilder("mkfifo", tty.getPath()).start().waitFor());
        System.setProperty("serialport.dir", dir.getPath());
        try (DroneSimulator serial = new DroneSimulator(0);
             Socket fc = new Socket(InetAddress.getLoopbackAddress(), startedPort(serial))) {
            MainActivity main = homeTab();
            ImageView dot = main.findViewById(R.id.tvCircle);
            int unlinked = ((GradientDrawable) dot.getDrawable().getCurrent()).getColor().getDefaultColor();
            Thread opener = new Thread(() -> { // opening a pipe waits for its reader, the app
                try {
                    pump(fc.getInputStream(), new FileOutputStream(tty), b -> b);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            opener.setDaemon(true);
            opener.start();
            pick(main, 7);
            waitConnected(main);
            assertNotEquals(unlinked, ((GradientDrawable) dot.getDrawable().getCurrent()).getColor().getDefaultColor()); // the link dot's colour
            app.disconnectFromDrone();
        } finally {
            System.clearProperty("serialport.dir");
        }
    }

    /** A field inside the drone link that BaseApp opened, or null while any step is unset. */
    @SuppressWarnings("unchecked")
    private static <T> T linkField(String... path) {
        Object o = APiData.getInstance().getMavLinkConnection();
        for (String name : path) {
            o = o == null ? null : ReflectionHelpers.getField(o, name);
        }
        return (T) o;
    }

    private static int startedPort(DroneSimulator sim) {
        sim.start();
        return sim.getPort();
    }

    /**
     * The Bluetooth row lists the bonded devices in its sheet; the one picked links over RFCOMM,
     * whose socket Robolectric pipes to the drone stand-in (the link cipher on both ways).
     */
    @Test
    public void bluetoothRowLinksToThePickedDevice() throws Exception {
        certifiedUser("13800000055");
        app.remoteType = 0;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        MainActivity main = homeTab();
        pick(main, 1);
        waitFor("device sheet", () -> main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof BottomSheetFragment);
        ListView devices = main.getSupportFragmentManager().findFragmentByTag("fragment").requireView().findViewById(R.id.bt_devices_list);
        assertSame(device, devices.getItemAtPosition(1));
        devices.performItemClick(null, 1, 1);
        assertEquals("00:11:22:33:44:55", AppPrefs.getInstance().getBluetoothDeviceAddress());
        waitFor("RFCOMM socket", () -> linkField("uart", "socket") != null);
        BluetoothSocket socket = linkField("uart", "socket");
        CryptUtils cipher = new CryptUtils();
        try (DroneSimulator bt = new DroneSimulator(0);
             Socket fc = new Socket(InetAddress.getLoopbackAddress(), startedPort(bt))) {
            pump(fc.getInputStream(), shadowOf(socket).getInputStreamFeeder(), b -> cipher.mavlink_crypt((byte) b));
            pump(shadowOf(socket).getOutputStreamSink(), fc.getOutputStream(), b -> cipher.mavlink_encryptc((byte) b));
            waitConnected(main);
            app.disconnectFromDrone();
        }
    }

    /**
     * The BLE row scans for the RTK receiver (the 0xFFE0 UART service); the device picked opens a
     * GATT link, and once Robolectric's GATT shadow reports it connected and its services found, the
     * tab shows the receiver linked.
     */
    @Test
    public void bleRowScansAndLinksTheReceiver() throws Exception {
        certifiedUser("13800000057");
        app.remoteType = 0;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice box = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(box).setName("RTK-BOX");
        MainActivity main = homeTab();
        pick(main, 3);
        waitFor("BLE sheet", () -> main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof BottomSheetBleFragment);
        View sheet = main.getSupportFragmentManager().findFragmentByTag("fragment").requireView();
        byte[] advert = {3, 0x03, (byte) 0xE0, (byte) 0xFF}; // complete list of 16-bit service UUIDs: FFE0
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advert));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(box, record, -50, 0)); // found when a scan starts
        assertEquals("Scan", Screens.shownWord(sheet.findViewById(R.id.bt_scan_button)));
        Screens.tap(sheet.findViewById(R.id.bt_scan_button));
        ListView devices = sheet.findViewById(R.id.bt_devices_list);
        waitFor("scanned receiver", () -> devices.getCount() > 1 && devices.getItemAtPosition(devices.getCount() - 1) == box);
        devices.performItemClick(null, devices.getCount() - 1, 0);
        assertEquals("00:11:22:33:44:66", AppPrefs.getInstance().getBluetoothDeviceAddress());
        waitFor("GATT link", () -> !shadowOf(box).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(box).getBluetoothGatts().get(0);
        BluetoothGattService uart = new BluetoothGattService(UUID.fromString(SampleGattAttributes.Service_uuid), 0);
        uart.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt).addDiscoverableService(uart);
        shadowOf(gatt).notifyConnection(box.getAddress());
        waitConnected(main);
    }

    /**
     * With the BLE row's type and device saved, the drone link opens over the BLE UART bridge. A
     * device without the UART service, its characteristic or that one's notification switch gets no
     * notifications; the GATT callback does not throw, and the app's heartbeat does not end the link.
     */
    @Test
    public void bleDroneLinkToADeviceWithoutTheUartServiceStaysQuiet() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice box = adapter.getRemoteDevice("00:11:22:33:44:77");
        homeTab();
        AppPrefs.getInstance().setConnectionParameterType(6); // what the picker's BLE row saves
        AppPrefs.getInstance().setBluetoothDeviceAddress(box.getAddress());
        UUID uart = UUID.fromString(SampleGattAttributes.Service_uuid);
        BluetoothGattService noConfig = new BluetoothGattService(uart, 0); // RX without its notification switch
        noConfig.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_RX),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        BluetoothGattService[] offered = {new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), 0), // battery
                new BluetoothGattService(uart, 0), noConfig};
        for (int i = 0; i < offered.length; i++) {
            app.connectToDrone();
            int n = i + 1;
            waitFor("GATT link", () -> shadowOf(box).getBluetoothGatts().size() == n);
            BluetoothGatt gatt = shadowOf(box).getBluetoothGatts().get(i);
            AndroidMavLinkConnection link = APiData.getInstance().getMavLinkConnection();
            shadowOf(gatt).addDiscoverableService(offered[i]);
            shadowOf(gatt).notifyConnection(box.getAddress());
            Thread.sleep(1500); // the app's 1 s heartbeat goes out
            assertEquals("service set " + i, MavLinkConnection.MAV_LINK_CONNECTED, link.getConnectionStatus());
            // Robolectric's GATT calls back from inside disconnect() while still connected, where a
            // device calls back later; detached, closing the link does not re-enter its callback.
            shadowOf(gatt).setGattCallback(null);
            app.getDrone().disconnect();
        }
    }

    /**
     * The USB row opens the attached USB-serial device (bulk IN and OUT, through Robolectric's USB
     * shadows) and the app's heartbeat goes out on it under the link cipher. The shadow's bulk
     * transfers only carry data out, so no drone frames come back this way; its bulk reads write the
     * link's read buffer out too, megabytes a second, so the heartbeat is awaited by time.
     */
    @Test
    public void usbRowOpensTheDeviceAndSendsTheHeartbeat() throws Exception {
        certifiedUser("13800000056");
        app.remoteType = 0;
        UsbInterface serial = new UsbInterface(0, 0, "serial", 0xFF, 0, 0);
        serial.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "", 0, 50);
        config.setInterfaces(new UsbInterface[]{serial});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2341, 0x0043, 0, 0, 0, "", "", "1.0",
                new UsbConfiguration[]{config}, "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        Object earlier = linkField("uart", "connection", "usbConnection"); // an earlier test's link, if any
        MainActivity main = homeTab();
        pick(main, 0);
        waitFor("device opened", () -> linkField("uart", "connection", "usbConnection") != null
                && linkField("uart", "connection", "usbConnection") != earlier);
        UsbDeviceConnection opened = linkField("uart", "connection", "usbConnection");
        InputStream out = shadowOf(opened).getOutgoingDataStream();
        CryptUtils cipher = new CryptUtils();
        Parser parser = new Parser();
        MAVLinkPacket heartbeat = null;
        long end = System.currentTimeMillis() + 15000; // bytes would not do: see above
        while ((heartbeat == null || heartbeat.msgid != 0) && System.currentTimeMillis() < end) {
            heartbeat = parser.mavlink_parse_char(cipher.mavlink_encryptc((byte) out.read()) & 0xFF);
        }
        assertEquals(0, heartbeat.msgid);
        assertEquals(6, ((msg_heartbeat) heartbeat.unpack()).type); // the ground station's
        app.disconnectFromDrone();
        out.close();
    }

    @Test
    public void uncertifiedAccountCannotOpenThePicker() {
        loggedIn("13800000051", "secret1", "Di");
        MainActivity main = homeTab();
        main.findViewById(R.id.mRelativeLayout).performClick();
        assertEquals(BaseApp.getResString(R.string.certification_msg2), lastToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unboundRemoteKeepsThePickerShut() {
        certifiedUser("13800000052");
        MainActivity main = homeTab();
        main.findViewById(R.id.mRelativeLayout).performClick();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(BaseApp.getResString(R.string.remote_not_bind),
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        assertFalse(app.getDrone().isConnected());
    }

    /** The home tab's link button and the Bluetooth row's device list say what they are before any scan. */
    @Test
    public void linkButtonAndBluetoothListAreLabelled() {
        certifiedUser("13800000054");
        app.remoteType = 0;
        MainActivity main = homeTab();
        ViewGroup link = main.findViewById(R.id.mRelativeLayout);
        assertEquals("Connect", ((TextView) link.getChildAt(0)).getText().toString());
        link.performClick();
        waitFor("picker", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("device list", () -> main.getSupportFragmentManager().findFragmentByTag("fragment") != null);
        DialogFragment list = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment");
        assertEquals("Devices", ((TextView) list.requireView().findViewById(R.id.bt_device_list_title)).getText().toString());
    }

    /**
     * The picker opens for the handset (no remote to bind); its UDP row links to the drone
     * stand-in on the app's UDP port, and the home tab follows the link, after a pause too. The
     * AppService the link starts hears it end and stops.
     */
    @Test
    public void homeTabFollowsTheLinkToTheDrone() {
        certifiedUser("13800000053");
        app.remoteType = 0;
        MainActivity main = homeTab();
        pick(main, 4);
        waitFor("UDP stored", () -> AppPrefs.getInstance().getConnectionParameterType() == 1);
        waitFor("connected", () -> BaseApp.getResString(R.string.state_connect_success).equals(linkState(main).getText().toString()));
        home.pause().resume();
        waitFor("connected after a pause", () -> BaseApp.getResString(R.string.state_connect_success).equals(linkState(main).getText().toString()));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        AppService service = Robolectric.buildService(AppService.class, started).create().get();
        app.disconnectFromDrone();
        waitFor("disconnected", () -> BaseApp.getResString(R.string.state_disconnect).equals(linkState(main).getText().toString()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
