package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * General system state. The app joins the three sensor masks into the flight-controller id and
 * shows current_battery.
 */
public class msg_sys_status extends MAVLinkMessage {

    private static final long serialVersionUID = 1L;

    public static final int MAVLINK_MSG_ID_SYS_STATUS = 1;
    public static final int MAVLINK_MSG_LENGTH = 31;

    /** Bitmask of the sensors present. */
    public int onboard_control_sensors_present;
    /** Bitmask of the sensors enabled. */
    public int onboard_control_sensors_enabled;
    /** Bitmask of the sensors in good health. */
    public int onboard_control_sensors_health;
    /** Main loop load, 0..1000. */
    public int load;
    /** Battery voltage in millivolts. */
    public int voltage_battery;
    /** Battery current in 10 mA units, -1 when not measured. */
    public short current_battery;
    /** Communication drop rate in 0.01 %. */
    public int drop_rate_comm;
    /** Communication errors. */
    public int errors_comm;
    /** Autopilot-specific error counter 1. */
    public int errors_count1;
    /** Autopilot-specific error counter 2. */
    public int errors_count2;
    /** Autopilot-specific error counter 3. */
    public int errors_count3;
    /** Autopilot-specific error counter 4. */
    public int errors_count4;
    /** Remaining battery in percent, -1 when not estimated. */
    public byte battery_remaining;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_sys_status() {
        this.msgid = MAVLINK_MSG_ID_SYS_STATUS;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_sys_status(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SYS_STATUS;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SYS_STATUS;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(onboard_control_sensors_present);
        packet.payload.putInt(onboard_control_sensors_enabled);
        packet.payload.putInt(onboard_control_sensors_health);
        packet.payload.putShort((short) load);
        packet.payload.putShort((short) voltage_battery);
        packet.payload.putShort(current_battery);
        packet.payload.putShort((short) drop_rate_comm);
        packet.payload.putShort((short) errors_comm);
        packet.payload.putShort((short) errors_count1);
        packet.payload.putShort((short) errors_count2);
        packet.payload.putShort((short) errors_count3);
        packet.payload.putShort((short) errors_count4);
        packet.payload.putByte(battery_remaining);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.onboard_control_sensors_present = payload.getInt();
        this.onboard_control_sensors_enabled = payload.getInt();
        this.onboard_control_sensors_health = payload.getInt();
        this.load = payload.getShort() & 0xFFFF;
        this.voltage_battery = payload.getShort() & 0xFFFF;
        this.current_battery = payload.getShort();
        this.drop_rate_comm = payload.getShort() & 0xFFFF;
        this.errors_comm = payload.getShort() & 0xFFFF;
        this.errors_count1 = payload.getShort() & 0xFFFF;
        this.errors_count2 = payload.getShort() & 0xFFFF;
        this.errors_count3 = payload.getShort() & 0xFFFF;
        this.errors_count4 = payload.getShort() & 0xFFFF;
        this.battery_remaining = payload.getByte();
    }
}
