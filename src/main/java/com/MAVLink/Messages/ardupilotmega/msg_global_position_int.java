package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Filtered global position of the vehicle.
 */
public class msg_global_position_int extends MAVLinkMessage {

    private static final long serialVersionUID = 33L;

    public static final int MAVLINK_MSG_ID_GLOBAL_POSITION_INT = 33;
    public static final int MAVLINK_MSG_LENGTH = 28;

    /** Time since boot in milliseconds. */
    public int time_boot_ms;
    /** Latitude in degrees * 1E7. */
    public int lat;
    /** Longitude in degrees * 1E7. */
    public int lon;
    /** Altitude above mean sea level in millimetres. */
    public int alt;
    /** Altitude above home in millimetres. */
    public int relative_alt;
    /** Ground speed north in cm/s. */
    public short vx;
    /** Ground speed east in cm/s. */
    public short vy;
    /** Ground speed down in cm/s. */
    public short vz;
    /** Heading in centidegrees, 65535 when unknown. */
    public int hdg;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_global_position_int() {
        this.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_global_position_int(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_GLOBAL_POSITION_INT;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(time_boot_ms);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putInt(alt);
        packet.payload.putInt(relative_alt);
        packet.payload.putShort(vx);
        packet.payload.putShort(vy);
        packet.payload.putShort(vz);
        packet.payload.putShort((short) hdg);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.time_boot_ms = payload.getInt();
        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.alt = payload.getInt();
        this.relative_alt = payload.getInt();
        this.vx = payload.getShort();
        this.vy = payload.getShort();
        this.vz = payload.getShort();
        this.hdg = payload.getShort() & 0xFFFF;
    }
}
