/*
 * Holds one shared connection to the device, over either a socket or a serial port, and turns
 * request methods into DevicePacket sends. onLine records the connection type, marks the link
 * connected and starts a connection task and a writer thread. offLine reverses this: it clears the
 * shared send queue, wakes a thread waiting on it, stops the reconnector and closes whichever
 * transport is open. Each request method builds a packet and hands it to sendPacket, which checks
 * liveness and spawns a PacketSender thread. Connection settings live in static fields that
 * setters overwrite, as do prepareSocket and prepareSerial from the default shared preferences.
 */
package com.zalvavel.station.chuanyun;

import android.content.Context;
import android.content.SharedPreferences;
import android.serialport.SerialPort;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.zalvavel.station.chuanyun.entity.Calibrate;
import com.zalvavel.station.chuanyun.entity.PairResponse;
import com.zalvavel.station.chuanyun.entity.RFConfig;
import com.zalvavel.station.chuanyun.entity.Sbus;
import com.zalvavel.station.chuanyun.entity.Status;
import com.zalvavel.station.chuanyun.joint.JointDevice;
import com.rallenor.zalvavel.workers.PacketSender;
import com.rallenor.zalvavel.workers.SensorWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SensorDevice {
    /**
     * Default connection settings. prepareSocket and prepareSerial use them as fallbacks when
     * reading saved preferences, and the setters replace them for later calls.
     */
    public static String DEVICE_PATH = "/dev/ttyHS0";
    public static String BAUDRATE = "460800";
    public static String IP = "192.168.1.100";
    public static int PORT = 1235;

    /**
     * Values for connectionType. isConnectionAlive treats any other value as alive.
     */
    public static final int SOCKET = 1;
    public static final int SERIAL = 2;

    /**
     * Static state shared by all code in the process. getInstance fills instance on first use.
     */
    public static SensorDevice instance;
    public static boolean connected;
    public static boolean isShowLog = false;
    public static OutputStream outputStream;
    public static InputStream inputStream;

    /**
     * Shared with the writer and connection threads. offLine clears it and calls notify while
     * holding its monitor.
     */
    public static final LinkedList sendQueue = new LinkedList();

    public static Socket socket;
    public SerialPort serialPort = null;
    public int connectionType = SOCKET;

    public final Context context;
    public final JointDevice jointDevice;

    /**
     * Listeners are held weakly, so a listener that nothing else references is cleared and stops
     * receiving callbacks. Callers must keep their own strong reference.
     */
    public final List<WeakReference<SensorDeviceListener>> listeners = new ArrayList<>(0);

    public final Reconnector reconnector;
    public final ConnectionCallback connectionCallback;
    public final PacketParser packetParser = new PacketParser();

    public SensorDevice(Context context) {
        // Only the application context is kept, so a passed Activity is not retained by the
        // singleton.
        this.context = context.getApplicationContext();

        reconnector = new Reconnector();
        reconnector.setListener(new ReconnectListener(this));
        // The reconnector also serves as the connection callback, so both fields refer to the same
        // object.
        connectionCallback = reconnector;

        jointDevice = new JointDevice();
    }

    public final void closeConnections() {
        if (socket != null) {
            try {
                // socket is closed even if a shutdown fails. If close itself throws an IOException,
                // the field keeps the old socket.
                try {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                } finally {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // The serial port is closed even when closing the socket threw, because socket errors are
        // caught above.
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }

    public synchronized void addListener(@NonNull SensorDeviceListener listener) {
        // Identity check: adding the same object twice keeps one entry. Cleared entries are left
        // in place.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<SensorDeviceListener> reference = (WeakReference<SensorDeviceListener>) iterator.next();

            if (reference != null && reference.get() != null && reference.get() == listener) {
                return;
            }
        }

        listeners.add(new WeakReference<SensorDeviceListener>(listener));
    }

    public boolean isConnectionAlive() {
        switch (connectionType) {
            case SOCKET:
                // All four conditions are checked, because a socket can be connected yet closed or
                // half shut down.
                return socket != null && !socket.isClosed() &&
                        socket.isConnected() &&
                        !socket.isInputShutdown() &&
                        !socket.isOutputShutdown();
            case SERIAL:
                return serialPort != null;
        }

        // Any connectionType other than SOCKET or SERIAL counts as alive.
        return true;
    }

    public void offLine() {
        // connected is cleared before the queue is notified, so it is already false when a thread
        // waiting on sendQueue wakes. notify wakes only one waiter.
        connected = false;
        synchronized (sendQueue) {
            sendQueue.clear();
            sendQueue.notify();
        }

        reconnector.disconnect();
        closeConnections();
    }

    public void onLine(int connectionType) {
        this.connectionType = connectionType;
        connected = true;

        reconnector.connect();

        // Each call starts a new pair of threads; calling again without offLine adds another pair.
        new Thread(new SensorConnectionTask(this)).start();
        new Thread(new SensorWriter(this)).start();
    }

    /**
     * The range annotation is checked only by lint, not at runtime.
     */
    public boolean pairDevice(@IntRange(from = 0, to = 3) int deviceNum) {
        Log.d("SensorDevice", "配对设备:" + deviceNum);

        return sendPacket(DevicePacket.createWritePairDevicePacket(deviceNum));
    }

    public boolean readSbus() {
        Log.d("SensorDevice", "查询SBUS");

        return sendPacket(DevicePacket.createReadSbusPacket());
    }

    public boolean readStatus() {
        Log.d("SensorDevice", "查询状态");

        return sendPacket(DevicePacket.createReadStatusPacket());
    }

    /**
     * Removes the given listener, along with any cleared entries found before it.
     */
    public synchronized void removeListener(@NonNull SensorDeviceListener listener) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<SensorDeviceListener> reference = (WeakReference<SensorDeviceListener>) iterator.next();

            SensorDeviceListener current = reference == null ? null : reference.get();
            // If the listener is not in the list, the loop runs to the end and every cleared entry
            // is removed.
            if (current == null || current == listener) {
                iterator.remove();
                if (current == listener) {
                    return;
                }
            }
        }
    }

    public boolean reset201VideoMode() {
        Log.d("SensorDevice", "重置201可见光摄像头");

        // Sends mode 2, which is outside the 0 to 1 range that switch201VideoMode accepts.
        return sendPacket(DevicePacket.createWrite201VideoModePacket(2));
    }

    /**
     * true means only that the link looked alive and a sender thread was started, not that the
     * bytes were written. With no live connection, nothing is sent and false is returned.
     */
    public final boolean sendPacket(DevicePacket packet) {
        if (!isConnectionAlive()) {
            return false;
        }

        new Thread(new PacketSender(this, packet)).start();
        return true;
    }

    public boolean switch201VideoMode(@IntRange(from = 0, to = 1) int videoMode) {
        Log.d("SensorDevice", "切换201视频模式:" + videoMode);

        return sendPacket(DevicePacket.createWrite201VideoModePacket(videoMode));
    }

    public boolean writeCalibrate(Calibrate calibrate) {
        Log.d("SensorDevice", "写入Calibrate");

        return sendPacket(DevicePacket.createWriteCalibratePacket(calibrate));
    }

    public boolean writeRfConfig(RFConfig rfConfig) {
        Log.d("SensorDevice", "写入射频配置");

        return sendPacket(DevicePacket.createWriteRfConfigPacket(rfConfig));
    }

    public boolean writeSbus(Sbus sbus) {
        Log.d("SensorDevice", "写入SBUS");

        return sendPacket(DevicePacket.createWriteSbusPacket(sbus));
    }

    /**
     * Double-checked creation: the first caller's context builds the instance, and later context
     * arguments are ignored.
     */
    public static SensorDevice getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorDevice.class) {
                if (instance == null) {
                    instance = new SensorDevice(context);
                }
            }
        }

        return instance;
    }

    public static void prepareSocket(SensorDevice instance) {
        String name = instance.context.getPackageName();
        // Reads the file PreferenceManager uses by default, named after the package plus
        // "_preferences".
        SharedPreferences sp = instance.context.getSharedPreferences(name + "_preferences", Context.MODE_PRIVATE);

        SensorDevice.IP = sp.getString("SOCKET_IP", SensorDevice.IP).trim();

        try {
            // Integer.decode also accepts hex and octal forms, so "0x4D3" gives 1235. An
            // unparsable value is logged and PORT keeps its previous value.
            SensorDevice.PORT = Integer.decode(sp.getString("SOCKET_PORT", SensorDevice.PORT + "").trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void prepareSerial(SensorDevice instance) throws IOException {
        // Does nothing when a serial port is already open, so changed preferences take effect only
        // after closeConnections clears the field.
        if (instance.serialPort == null) {
            String name = instance.context.getPackageName();
            SharedPreferences sp = instance.context.getSharedPreferences(name + "_preferences", Context.MODE_PRIVATE);

            String deviceNode = sp.getString("DEVICE", SensorDevice.DEVICE_PATH);
            // A baud rate string that Integer.decode cannot parse throws NumberFormatException out
            // of this method before any port is opened.
            int baudRate = Integer.decode(sp.getString("BAUDRATE", SensorDevice.BAUDRATE));

            if (deviceNode.length() == 0 || baudRate == -1) {
                throw new InvalidParameterException();
            }

            instance.serialPort = SerialPort.newBuilder(deviceNode, baudRate).build();
        }
    }

    public static void setBaudRate(String baudRate) {
        SensorDevice.BAUDRATE = baudRate;
    }

    public static void setDevicePath(String devicePath) {
        SensorDevice.DEVICE_PATH = devicePath;
    }

    public static void setIp(String ip) {
        SensorDevice.IP = ip;
    }

    public static void setIsShowLog(boolean isShowLog) {
        SensorDevice.isShowLog = isShowLog;
    }

    public static void setPort(int port) {
        SensorDevice.PORT = port;
    }

    /**
     * Callbacks for parsed device data, one for each entity type that decodePacket produces.
     */
    public interface SensorDeviceListener {
        void onCalibrate(Calibrate calibrate);

        void onPairResponse(PairResponse pairResponse);

        void onSbus(Sbus sbus);

        void onStatus(Status status);
    }
}
