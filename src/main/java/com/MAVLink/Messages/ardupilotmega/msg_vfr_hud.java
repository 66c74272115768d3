package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Values shown on a head-up display.
 */
public class msg_vfr_hud extends MAVLinkMessage {

    private static final long serialVersionUID = 74L;

    public static final int MAVLINK_MSG_ID_VFR_HUD = 74;
    public static final int MAVLINK_MSG_LENGTH = 20;

    /** Airspeed in m/s. */
    public float airspeed;
    /** Ground speed in m/s. */
    public float groundspeed;
    /** Altitude in metres. */
    public float alt;
    /** Climb rate in m/s. */
    public float climb;
    /** Heading in degrees, 0..360. */
    public short heading;
    /** Throttle in percent. */
    public int throttle;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_vfr_hud() {
        this.msgid = MAVLINK_MSG_ID_VFR_HUD;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_vfr_hud(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_VFR_HUD;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_VFR_HUD;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putFloat(airspeed);
        packet.payload.putFloat(groundspeed);
        packet.payload.putFloat(alt);
        packet.payload.putFloat(climb);
        packet.payload.putShort(heading);
        packet.payload.putShort((short) throttle);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.airspeed = payload.getFloat();
        this.groundspeed = payload.getFloat();
        this.alt = payload.getFloat();
        this.climb = payload.getFloat();
        this.heading = payload.getShort();
        this.throttle = payload.getShort() & 0xFFFF;
    }
}
