package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Relay points for the return flight. count says how many array slots are used.
 */
public class mavlink_rtl_relay_point_t extends MAVLinkMessage {

    private static final long serialVersionUID = 224L;

    /**
     * The app code names no id for this message; 224 is one the ardupilotmega dialect leaves free.
     */
    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT = 224;
    public static final int MAVLINK_MSG_LENGTH = 41;

    /** Latitudes in degrees * 1E7. */
    public int[] latitude = new int[5];
    /** Longitudes in degrees * 1E7. */
    public int[] longitude = new int[5];
    /** Number of points used, 0..5. */
    public byte count;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public mavlink_rtl_relay_point_t() {
        this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public mavlink_rtl_relay_point_t(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        for (int i = 0; i < latitude.length; i++) {
            packet.payload.putInt(latitude[i]);
        }
        for (int i = 0; i < longitude.length; i++) {
            packet.payload.putInt(longitude[i]);
        }
        packet.payload.putByte(count);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        for (int i = 0; i < latitude.length; i++) {
            this.latitude[i] = payload.getInt();
        }
        for (int i = 0; i < longitude.length; i++) {
            this.longitude[i] = payload.getInt();
        }
        this.count = payload.getByte();
    }
}
