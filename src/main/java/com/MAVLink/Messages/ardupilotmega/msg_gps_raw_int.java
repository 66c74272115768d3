package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Raw output of the first GPS receiver.
 */
public class msg_gps_raw_int extends MAVLinkMessage {

    private static final long serialVersionUID = 24L;

    public static final int MAVLINK_MSG_ID_GPS_RAW_INT = 24;
    public static final int MAVLINK_MSG_LENGTH = 30;

    /** Timestamp in microseconds. */
    public long time_usec;
    /** Latitude in degrees * 1E7. */
    public int lat;
    /** Longitude in degrees * 1E7. */
    public int lon;
    /** Altitude above mean sea level in millimetres. */
    public int alt;
    /** Horizontal dilution of position * 100. */
    public int eph;
    /** Vertical dilution of position * 100. */
    public int epv;
    /** Ground speed in cm/s. */
    public int vel;
    /** Course over ground in centidegrees. */
    public int cog;
    /** Fix type (GPS_FIX_TYPE), e.g. 3 for a 3D fix. */
    public byte fix_type;
    /** Number of satellites visible. */
    public byte satellites_visible;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_gps_raw_int() {
        this.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_gps_raw_int(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_GPS_RAW_INT;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putLong(time_usec);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putInt(alt);
        packet.payload.putShort((short) eph);
        packet.payload.putShort((short) epv);
        packet.payload.putShort((short) vel);
        packet.payload.putShort((short) cog);
        packet.payload.putByte(fix_type);
        packet.payload.putByte(satellites_visible);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.time_usec = payload.getLong();
        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.alt = payload.getInt();
        this.eph = payload.getShort() & 0xFFFF;
        this.epv = payload.getShort() & 0xFFFF;
        this.vel = payload.getShort() & 0xFFFF;
        this.cog = payload.getShort() & 0xFFFF;
        this.fix_type = payload.getByte();
        this.satellites_visible = payload.getByte();
    }
}
