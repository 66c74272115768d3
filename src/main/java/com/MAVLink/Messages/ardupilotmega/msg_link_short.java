package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Compact main data sent over the short-band UART link.
 */
public class msg_link_short extends MAVLinkMessage {

    private static final long serialVersionUID = 188L;

    public static final int MAVLINK_MSG_ID_LINK_SHORT = 188;
    public static final int MAVLINK_MSG_LENGTH = 18;

    /** Altitude above home in metres. */
    public float alt;
    /** Latitude in degrees * 1E7. */
    public int latitude;
    /** Longitude in degrees * 1E7. */
    public int longitude;
    /** Heading in degrees. */
    public short yaw;
    /** Flight mode number. */
    public byte flight_mode;
    /** Reserved. */
    public byte reserve_1;
    /** Task status. */
    public byte reserve_2;
    /** Bit 0: GPS fault, bit 1: voltage fault. */
    public byte sensor_status;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_link_short() {
        this.msgid = MAVLINK_MSG_ID_LINK_SHORT;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_link_short(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_LINK_SHORT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_LINK_SHORT;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putFloat(alt);
        packet.payload.putInt(latitude);
        packet.payload.putInt(longitude);
        packet.payload.putShort(yaw);
        packet.payload.putByte(flight_mode);
        packet.payload.putByte(reserve_1);
        packet.payload.putByte(reserve_2);
        packet.payload.putByte(sensor_status);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.alt = payload.getFloat();
        this.latitude = payload.getInt();
        this.longitude = payload.getInt();
        this.yaw = payload.getShort();
        this.flight_mode = payload.getByte();
        this.reserve_1 = payload.getByte();
        this.reserve_2 = payload.getByte();
        this.sensor_status = payload.getByte();
    }
}
