package com.rallenor.zalvavel.workers;

import com.zalvavel.station.chuanyun.DevicePacket;
import com.zalvavel.station.chuanyun.SensorDevice;

/**
 * Encodes one packet and queues it as a one-frame batch on SensorDevice.sendQueue, waking
 * SensorWriter. Run on its own thread by SensorDevice.sendPacket.
 */
public final class PacketSender implements Runnable {

    public final SensorDevice device;
    public final DevicePacket packet;

    public PacketSender(SensorDevice device, DevicePacket packet) {
        this.device = device;
        this.packet = packet;
    }

    @Override
    public final void run() {
        byte[][] batch = new byte[][]{packet.getBytes()};
        synchronized (SensorDevice.sendQueue) {
            SensorDevice.sendQueue.add(batch);
            SensorDevice.sendQueue.notify();
        }
    }
}
