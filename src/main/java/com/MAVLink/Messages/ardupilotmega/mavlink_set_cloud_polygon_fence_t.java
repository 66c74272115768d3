package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * A polygon fence from the server with an altitude band. count says how many array slots are
 * used.
 */
public class mavlink_set_cloud_polygon_fence_t extends MAVLinkMessage {

    private static final long serialVersionUID = 236L;

    /**
     * The app code names no id for this message; 236 is one the ardupilotmega dialect leaves free.
     */
    public static final int MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE = 236;
    public static final int MAVLINK_MSG_LENGTH = 171;

    /** Lowest allowed altitude in metres. */
    public float alt_min;
    /** Highest allowed altitude in metres. */
    public float alt_max;
    /** Vertex latitudes in degrees * 1E7. */
    public int[] latitude = new int[20];
    /** Vertex longitudes in degrees * 1E7. */
    public int[] longitude = new int[20];
    /** Number of vertices used, 0..20. */
    public byte count;
    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public mavlink_set_cloud_polygon_fence_t() {
        this.msgid = MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public mavlink_set_cloud_polygon_fence_t(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putFloat(alt_min);
        packet.payload.putFloat(alt_max);
        for (int i = 0; i < latitude.length; i++) {
            packet.payload.putInt(latitude[i]);
        }
        for (int i = 0; i < longitude.length; i++) {
            packet.payload.putInt(longitude[i]);
        }
        packet.payload.putByte(count);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.alt_min = payload.getFloat();
        this.alt_max = payload.getFloat();
        for (int i = 0; i < latitude.length; i++) {
            this.latitude[i] = payload.getInt();
        }
        for (int i = 0; i < longitude.length; i++) {
            this.longitude[i] = payload.getInt();
        }
        this.count = payload.getByte();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
    }
}
