package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Raw output of the second GPS receiver.
 */
public class msg_gps2_raw extends MAVLinkMessage {

    private static final long serialVersionUID = 124L;

    public static final int MAVLINK_MSG_ID_GPS2_RAW = 124;
    public static final int MAVLINK_MSG_LENGTH = 35;

    /** Timestamp in microseconds. */
    public long time_usec;
    /** Latitude in degrees * 1E7. */
    public int lat;
    /** Longitude in degrees * 1E7. */
    public int lon;
    /** Altitude above mean sea level in millimetres. */
    public int alt;
    /** Age of the DGPS data in milliseconds. */
    public int dgps_age;
    /** Horizontal dilution of position * 100. */
    public int eph;
    /** Vertical dilution of position * 100. */
    public int epv;
    /** Ground speed in cm/s. */
    public int vel;
    /** Course over ground in centidegrees. */
    public int cog;
    /** Fix type (GPS_FIX_TYPE). */
    public byte fix_type;
    /** Number of satellites visible. */
    public byte satellites_visible;
    /** Number of DGPS satellites. */
    public byte dgps_numch;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_gps2_raw() {
        this.msgid = MAVLINK_MSG_ID_GPS2_RAW;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_gps2_raw(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_GPS2_RAW;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_GPS2_RAW;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putLong(time_usec);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putInt(alt);
        packet.payload.putInt(dgps_age);
        packet.payload.putShort((short) eph);
        packet.payload.putShort((short) epv);
        packet.payload.putShort((short) vel);
        packet.payload.putShort((short) cog);
        packet.payload.putByte(fix_type);
        packet.payload.putByte(satellites_visible);
        packet.payload.putByte(dgps_numch);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.time_usec = payload.getLong();
        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.alt = payload.getInt();
        this.dgps_age = payload.getInt();
        this.eph = payload.getShort() & 0xFFFF;
        this.epv = payload.getShort() & 0xFFFF;
        this.vel = payload.getShort() & 0xFFFF;
        this.cog = payload.getShort() & 0xFFFF;
        this.fix_type = payload.getByte();
        this.satellites_visible = payload.getByte();
        this.dgps_numch = payload.getByte();
    }
}
