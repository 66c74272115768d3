package com.zalvavel.station.chuanyun;

/**
 * Reopens the device's link when the Reconnector says so, unless the device went off line.
 */
public class ReconnectListener {
    private final SensorDevice device;

    public ReconnectListener(SensorDevice device) {
        this.device = device;
    }

    public void onReconnect() {
        if (!SensorDevice.connected) {
            return;
        }
        device.closeConnections();
        device.packetParser.reset();
        new Thread(new SensorConnectionTask(device)).start();
    }
}
