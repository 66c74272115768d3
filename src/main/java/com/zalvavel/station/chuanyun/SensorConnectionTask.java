/*
 * Runs on its own thread to connect a SensorDevice over a socket or a serial port, then read,
 * decode and hand out its packets until the stream ends. The connect step stores the streams in
 * static SensorDevice fields, which the read loop then uses, and reports the result through
 * connectionCallback. After a one-second wait and a liveness check it calls readStatus once. It
 * then loops: each read goes through packetParser, each packet through DevicePacket.decodePacket,
 * and each result to the device's weakly held listeners. The static connected flag decides whether
 * failures and losses are reported at all.
 */
package com.zalvavel.station.chuanyun;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.List;

public final class SensorConnectionTask implements Runnable {
    /**
     * Supplies the connection type, callback, parser and listeners; the streams, socket, connected
     * flag and send queue are static on SensorDevice, so they are shared class-wide rather than
     * held per device.
     */
    public final SensorDevice sensorDevice;

    public SensorConnectionTask(SensorDevice sensorDevice) {
        this.sensorDevice = sensorDevice;
    }

    @Override
    public final void run() {
        // This first try covers only the connect; any exception here ends the task without reading
        // anything.
        try {
            // connectionType 1 opens a socket and 2 a serial port. Any other value opens nothing but
            // still reaches onConnected.
            switch (sensorDevice.connectionType) {
                case SensorDevice.SOCKET:
                    SensorDevice.prepareSocket(sensorDevice);
                    // The Socket constructor blocks until the connection is made or throws, and a
                    // throw lands in the catch below.
                    SensorDevice.socket = new Socket(SensorDevice.IP, SensorDevice.PORT);
                    // Stored in static fields so the read loop below and other code reaching
                    // SensorDevice use the same streams.
                    SensorDevice.inputStream = SensorDevice.socket.getInputStream();
                    SensorDevice.outputStream = SensorDevice.socket.getOutputStream();
                    Log.d("SensorDevice", "socket connected");
                    break;
                case SensorDevice.SERIAL:
                    SensorDevice.prepareSerial(sensorDevice);
                    SensorDevice.inputStream = sensorDevice.serialPort.getInputStream();
                    SensorDevice.outputStream = sensorDevice.serialPort.getOutputStream();
                    Log.d("SensorDevice", "serial connected");
                    break;
            }
            // onConnected sits inside the try, so an exception thrown by the callback itself is
            // handled as a connect failure.
            sensorDevice.connectionCallback.onConnected();
        } catch (Exception e) {
            // Failure is reported only while connected, so a connect interrupted by a deliberate
            // stop stays silent.
            sensorDevice.closeConnections();
            if (SensorDevice.connected) {
                switch (sensorDevice.connectionType) {
                    case SensorDevice.SOCKET:
                        Log.w("SensorDevice", "socket connect failed", e);
                        break;
                    case SensorDevice.SERIAL:
                        Log.w("SensorDevice", "serial connect failed", e);
                        break;
                }
                sensorDevice.connectionCallback.onConnectFailed();
            }
            // drop pending packets and wake up a waiting thread
            synchronized (SensorDevice.sendQueue) {
                // notify needs the queue's monitor, which this block holds; without it the call
                // would throw IllegalMonitorStateException.
                SensorDevice.sendQueue.clear();
                SensorDevice.sendQueue.notify();
            }
            // Returning here skips the second try, so its finally block and onLoseConnect are not
            // reached after a failed connect.
            return;
        }
        try {

            // An interrupt during this sleep goes to the catch below and, through finally, to
            // onLoseConnect if connected is set.
            Thread.sleep(1000);
            if (!sensorDevice.isConnectionAlive()) {
                return;
            } else {
                // Called once per connection, before the first read.
                sensorDevice.readStatus();
            }

            int read;
            // The same 1024-byte buffer is reused on every pass and only its first read bytes are
            // valid; read returns -1 at end of stream, which ends the loop. For example, a read of
            // 7 bytes leads to parse(buffer, 7).
            for (byte[] buffer = new byte[1024]; (read = SensorDevice.inputStream.read(buffer)) != -1; ) {
                if (read > 0) {
                    if (SensorDevice.isShowLog) {
                        // Each byte adds three characters, so the initial capacity of read only
                        // sets a starting size; bytes 0x0A and 0xFF give "0A FF ".
                        StringBuilder sb = new StringBuilder(read);
                        for (int i = 0; i < read; i++)
                            sb.append(String.format("%02X ", buffer[i]));
                        Log.d("SensorDevice", "read: " + sb.toString());
                    }
                    List<byte[]> packets = this.sensorDevice.packetParser.parse(buffer, read);
                    // A null or empty list means this read gave nothing to handle, and the loop
                    // moves to the next read.
                    if (packets == null || packets.size() == 0)
                        continue;

                    for (byte[] packet : packets) {
                        DevicePacket pkt = DevicePacket.decodePacket(packet);
                        // Packets that decode to null are skipped without logging.
                        if (pkt == null)
                            continue;

                        if (SensorDevice.isShowLog) Log.d("SensorDevice", "receive device packet: " + pkt);
                        // Only command ids 100, 102, 103 and 105 reach listeners; any other
                        // decoded packet is dropped. Listeners that have been collected are
                        // skipped.
                        // Under the device's lock, which addListener and removeListener take too.
                        synchronized (sensorDevice) {
                            // The four cases differ only in the listener method called and the
                            // getter used for its argument.
                            switch (pkt.getCmdId()) {
                                case DevicePacket.CMD_READ_STATUS:
                                    for (final WeakReference<SensorDevice.SensorDeviceListener> reference :
                                            sensorDevice.listeners) {
                                        final SensorDevice.SensorDeviceListener listener = reference.get();
                                        if (listener == null) {
                                            continue;
                                        }
                                        // Listeners run on this reader thread while the device's
                                        // lock is held, so a slow listener delays the next read.
                                        listener.onStatus(pkt.getStatus());
                                    }
                                    break;
                                case DevicePacket.CMD_NOTIFY_PAIR_RESP:
                                    for (final WeakReference<SensorDevice.SensorDeviceListener> reference :
                                            sensorDevice.listeners) {
                                        final SensorDevice.SensorDeviceListener listener = reference.get();
                                        if (listener == null) {
                                            continue;
                                        }
                                        listener.onPairResponse(pkt.getPairResponse());
                                    }
                                    break;
                                case DevicePacket.CMD_READ_WRITE_NOTIFY_SBUS:
                                    for (final WeakReference<SensorDevice.SensorDeviceListener> reference :
                                            sensorDevice.listeners) {
                                        final SensorDevice.SensorDeviceListener listener = reference.get();
                                        if (listener == null) {
                                            continue;
                                        }
                                        listener.onSbus(pkt.getSbus());
                                    }
                                    break;
                                case DevicePacket.CMD_READ_WRITE_NOTIFY_CALIBRATE:
                                    for (final WeakReference<SensorDevice.SensorDeviceListener> reference :
                                            sensorDevice.listeners) {
                                        final SensorDevice.SensorDeviceListener listener = reference.get();
                                        if (listener == null) {
                                            continue;
                                        }
                                        listener.onCalibrate(pkt.getCalibrate());
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
            // Reached only when read returns -1.
            sensorDevice.closeConnections();
        } catch (Exception e) {
            // Read errors are logged only for the two known connection types; the return still
            // runs the finally block.
            switch (sensorDevice.connectionType) {
                case SensorDevice.SOCKET:
                    Log.w("SensorDevice", "socket exception", e);
                    break;
                case SensorDevice.SERIAL:
                    Log.w("SensorDevice", "serial exception", e);
                    break;
            }
            return;
        } finally {
            // This runs after a normal end of stream, the early return and any read error. Every
            // path after a successful connect therefore ends in onLoseConnect, as long as
            // connected is still set.
            if (SensorDevice.connected) {
                // onLoseConnect is called before the log line, under the same connected check.
                sensorDevice.connectionCallback.onLoseConnect();
                switch (sensorDevice.connectionType) {
                    case SensorDevice.SOCKET:
                        Log.w("SensorDevice", "socket lose connect");
                        break;
                    case SensorDevice.SERIAL:
                        Log.w("SensorDevice", "serial lose connect");
                        break;
                }
            }
        }
    }
}
