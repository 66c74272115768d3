/*
 * Writer thread for the sensor link: while SensorDevice.connected is true it takes byte[][]
 * batches from the static SensorDevice.sendQueue and writes each array to
 * SensorDevice.outputStream. Producers must notify sendQueue to wake it, and each write is
 * followed by a 200 ms pause.
 */
package com.rallenor.zalvavel.workers;

import android.util.Log;

import com.zalvavel.station.chuanyun.SensorDevice;

import java.io.IOException;

public final class SensorWriter implements Runnable {

    public final SensorDevice device;

    public SensorWriter(SensorDevice device) {
        this.device = device;
    }

    @Override
    public final void run() {
        while (SensorDevice.connected) {

            byte[][] bytesBuffer = null;
            synchronized (SensorDevice.sendQueue) {
                // It also waits when the connection is not alive, but after waking it takes any
                // queued batch without checking the connection again.
                if (SensorDevice.sendQueue.size() == 0 || !device.isConnectionAlive()) {
                    try {
                        SensorDevice.sendQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }
                if (SensorDevice.sendQueue.size() > 0) {
                    bytesBuffer = (byte[][]) SensorDevice.sendQueue.poll();
                }
            }

            if (bytesBuffer != null) {
                // Holding the SensorDevice class lock across the whole batch keeps its arrays
                // contiguous on the stream; a batch of three arrays holds it for at least 600 ms.
                synchronized (SensorDevice.class) {
                    for (byte[] bytes : bytesBuffer) {
                        if (bytes != null) {
                            int length = bytes.length;
                            if (SensorDevice.isShowLog) {
                                StringBuilder sb = new StringBuilder(length);
                                for (int i = 0; i < length; i++) {
                                    // Formats each byte as two hex digits plus a space, e.g.
                                    // {0x0A, -1} becomes "0A FF ".
                                    sb.append(String.format("%02X ", bytes[i]));
                                }
                                Log.d("SensorDevice", "write: " + sb.toString());
                            }
                            try {

                                SensorDevice.outputStream.write(bytes);
                                Thread.sleep(200);
                            } catch (IOException e) {
                                // A failed write is logged and the loop continues with the next
                                // array in the batch.
                                Log.w("SensorDevice", "socket write fail", e);
                            } catch (InterruptedException e) {
                                Log.w("SensorDevice", "socket write fail", e);
                            }
                        }
                    }
                }
            }
        }
    }
}
