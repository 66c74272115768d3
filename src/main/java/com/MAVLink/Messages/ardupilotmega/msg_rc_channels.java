package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Values of up to 18 RC input channels in microseconds.
 */
public class msg_rc_channels extends MAVLinkMessage {

    private static final long serialVersionUID = 65L;

    public static final int MAVLINK_MSG_ID_RC_CHANNELS = 65;
    public static final int MAVLINK_MSG_LENGTH = 42;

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
    /** RC channel 9 value in microseconds, 65535 when unused. */
    public int chan9_raw;
    /** RC channel 10 value in microseconds, 65535 when unused. */
    public int chan10_raw;
    /** RC channel 11 value in microseconds, 65535 when unused. */
    public int chan11_raw;
    /** RC channel 12 value in microseconds, 65535 when unused. */
    public int chan12_raw;
    /** RC channel 13 value in microseconds, 65535 when unused. */
    public int chan13_raw;
    /** RC channel 14 value in microseconds, 65535 when unused. */
    public int chan14_raw;
    /** RC channel 15 value in microseconds, 65535 when unused. */
    public int chan15_raw;
    /** RC channel 16 value in microseconds, 65535 when unused. */
    public int chan16_raw;
    /** RC channel 17 value in microseconds, 65535 when unused. */
    public int chan17_raw;
    /** RC channel 18 value in microseconds, 65535 when unused. */
    public int chan18_raw;
    /** Number of channels received. */
    public byte chancount;
    /** Receive signal strength, 0..254, 255 when unknown. */
    public byte rssi;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_rc_channels() {
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_rc_channels(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RC_CHANNELS;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RC_CHANNELS;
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
        packet.payload.putShort((short) chan9_raw);
        packet.payload.putShort((short) chan10_raw);
        packet.payload.putShort((short) chan11_raw);
        packet.payload.putShort((short) chan12_raw);
        packet.payload.putShort((short) chan13_raw);
        packet.payload.putShort((short) chan14_raw);
        packet.payload.putShort((short) chan15_raw);
        packet.payload.putShort((short) chan16_raw);
        packet.payload.putShort((short) chan17_raw);
        packet.payload.putShort((short) chan18_raw);
        packet.payload.putByte(chancount);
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
        this.chan9_raw = payload.getShort() & 0xFFFF;
        this.chan10_raw = payload.getShort() & 0xFFFF;
        this.chan11_raw = payload.getShort() & 0xFFFF;
        this.chan12_raw = payload.getShort() & 0xFFFF;
        this.chan13_raw = payload.getShort() & 0xFFFF;
        this.chan14_raw = payload.getShort() & 0xFFFF;
        this.chan15_raw = payload.getShort() & 0xFFFF;
        this.chan16_raw = payload.getShort() & 0xFFFF;
        this.chan17_raw = payload.getShort() & 0xFFFF;
        this.chan18_raw = payload.getShort() & 0xFFFF;
        this.chancount = payload.getByte();
        this.rssi = payload.getByte();
    }
}
