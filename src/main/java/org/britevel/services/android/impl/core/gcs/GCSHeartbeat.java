/*
 * Sends a heartbeat MAVLink message over the data link at a fixed period, from a background
 * single-thread scheduler. While Global.isArmed is set, each tick also sends a command-long
 * message. While Global.is5GConected is set, a 13-byte timestamp packet goes out through
 * sendDotCmd at most once per three seconds. setActive(true) creates and schedules the executor,
 * and setActive(false) shuts it down. Both messages are static, so every instance shares them, and
 * their fields are set once at class load.
 */
package org.britevel.services.android.impl.core.gcs;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.communication.model.Global;

/**
 * This class manages the periodic heartbeat messaging
 */
public class GCSHeartbeat {

    private static final msg_heartbeat heartbeatMessage = new msg_heartbeat();
    private static final msg_command_long commandLongMessage = new msg_command_long();


    private static final APiData appData = APiData.getInstance();

    static {
        heartbeatMessage.type = 0x06; // MAV_TYPE_GCS
        heartbeatMessage.autopilot = 0x14;
        // The app version is read once, at class load, and never refreshed.
        heartbeatMessage.custom_mode = appData.getAppVersion();

        commandLongMessage.target_component = 1;
        commandLongMessage.target_system = 1;
        commandLongMessage.command = 241;
        commandLongMessage.param6 = 10;
    }

    private final int periodSeconds;
    private final DataLink.DataLinkProvider<MAVLinkMessage> dataLink;
    /**
     * Starts at 0, so the first connected tick sends the timestamp packet at once; it is only
     * touched on the executor thread.
     */
    private long lastSendTime;
    private ScheduledExecutorService executor;
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Send the heartbeat.
            dataLink.sendMessage(heartbeatMessage, null);

            if(Global.isArmed) {
                dataLink.sendMessage(commandLongMessage, null);
            }

            // The comparison is strictly greater: with the last send at 10000 ms, a tick at 13500
            // sends (3500 > 3000) but one at 12900 does not.
            if(Global.is5GConected && System.currentTimeMillis() - lastSendTime > 3 * 1000) {
                lastSendTime = System.currentTimeMillis();

                // Fixed header followed by the current time in milliseconds, big-endian.
                byte[] data = new byte[13];
                data[0] = 't';
                data[1] = 'y';
                data[2] = 0;
                data[3] = 9;
                data[4] = 2;
                // Each shift moves the next byte down and the cast keeps its low 8 bits, so the
                // most significant byte is written first.
                data[5] = (byte) (lastSendTime >> 56);
                data[6] = (byte) (lastSendTime >> 48);
                data[7] = (byte) (lastSendTime >> 40);
                data[8] = (byte) (lastSendTime >> 32);
                data[9] = (byte) (lastSendTime >> 24);
                data[10] = (byte) (lastSendTime >> 16);
                data[11] = (byte) (lastSendTime >> 8);
                data[12] = (byte) (lastSendTime);

                dataLink.sendDotCmd(data);
            }
        }
    };

    public GCSHeartbeat(DataLink.DataLinkProvider<MAVLinkMessage> dataLink, int periodSeconds) {
        this.dataLink = dataLink;
        this.periodSeconds = periodSeconds;
    }

    /**
     * Synchronized, so concurrent toggles cannot create two executors. Activating again while
     * running keeps the existing schedule.
     */
    public synchronized void setActive(boolean isActive) {
        if (isActive) {
            /*
            If an executor does not yet exist or is shutdown, make a new one
            */
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadScheduledExecutor();
                // The first run is immediate, and periodSeconds is the gap from the end of one run
                // to the start of the next. If a run throws, later runs are suppressed.
                executor.scheduleWithFixedDelay(heartbeatTask, 0, periodSeconds, TimeUnit.SECONDS);
            }
        } else {
            if (executor != null && !executor.isShutdown()) {
                // shutdownNow interrupts a running tick, and clearing the field lets the next
                // activation build a fresh executor.
                executor.shutdownNow();
                executor = null;
            }
        }
    }
}
