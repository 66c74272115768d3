package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * A four-cornered no-fly zone.
 */
public class mavlink_msg_set_square_noflyzone extends MAVLinkMessage {

    private static final long serialVersionUID = 229L;

    /**
     * The app code names no id for this message; 229 is one the ardupilotmega dialect leaves free.
     */
    public static final int MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE = 229;
    public static final int MAVLINK_MSG_LENGTH = 34;

    /** Corner latitudes in degrees * 1E7. */
    public int[] latitude = new int[4];
    /** Corner longitudes in degrees * 1E7. */
    public int[] longitude = new int[4];
    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public mavlink_msg_set_square_noflyzone() {
        this.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public mavlink_msg_set_square_noflyzone(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        for (int i = 0; i < latitude.length; i++) {
            packet.payload.putInt(latitude[i]);
        }
        for (int i = 0; i < longitude.length; i++) {
            packet.payload.putInt(longitude[i]);
        }
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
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
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
    }
}
