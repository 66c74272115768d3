package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Raw values of the first eight RC input channels in microseconds.
 */
public class msg_rc_channels_raw extends MAVLinkMessage {

    private static final long serialVersionUID = 35L;

    public static final int MAVLINK_MSG_ID_RC_CHANNELS_RAW = 35;
    public static final int MAVLINK_MSG_LENGTH = 22;

    /** Time since boot in milliseconds. */
    public int time_boot_ms;
    /** RC channel 1 value in microseconds, 65535 when unused. */
    public int chan1_raw;
    /** RC channel 2 value in microseconds, 65535 when unused. */
    public int chan2_raw;
    /** RC channel 3 value in microseconds, 65535 when unused. */
    public int chan3_raw;
    /** RC channel 4 value in microseconds, 65535 when unused. */
    public int chan4_raw;
    /** RC channel 5 value in microseconds, 65535 when unused. */
    public int chan5_raw;
    /** RC channel 6 value in microseconds, 65535 when unused. */
    public int chan6_raw;
    /** RC channel 7 value in microseconds, 65535 when unused. */
    public int chan7_raw;
    /** RC channel 8 value in microseconds, 65535 when unused. */
    public int chan8_raw;
    /** Servo output port, 0 for the first eight channels. */
    public byte port;
    /** Receive signal strength, 0..254, 255 when unknown. */
    public byte rssi;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_rc_channels_raw() {
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_rc_channels_raw(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(time_boot_ms);
        packet.payload.putShort((short) chan1_raw);
        packet.payload.putShort((short) chan2_raw);
        packet.payload.putShort((short) chan3_raw);
        packet.payload.putShort((short) chan4_raw);
        packet.payload.putShort((short) chan5_raw);
        packet.payload.putShort((short) chan6_raw);
        packet.payload.putShort((short) chan7_raw);
        packet.payload.putShort((short) chan8_raw);
        packet.payload.putByte(port);
        packet.payload.putByte(rssi);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.time_boot_ms = payload.getInt();
        this.chan1_raw = payload.getShort() & 0xFFFF;
        this.chan2_raw = payload.getShort() & 0xFFFF;
        this.chan3_raw = payload.getShort() & 0xFFFF;
        this.chan4_raw = payload.getShort() & 0xFFFF;
        this.chan5_raw = payload.getShort() & 0xFFFF;
        this.chan6_raw = payload.getShort() & 0xFFFF;
        this.chan7_raw = payload.getShort() & 0xFFFF;
        this.chan8_raw = payload.getShort() & 0xFFFF;
        this.port = payload.getByte();
        this.rssi = payload.getByte();
    }
}
