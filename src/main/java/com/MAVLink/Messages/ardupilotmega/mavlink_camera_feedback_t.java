package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Position and attitude at the moment a photo was taken.
 */
public class mavlink_camera_feedback_t extends MAVLinkMessage {

    private static final long serialVersionUID = 180L;

    public static final int MAVLINK_MSG_ID_CAMERA_FEEDBACK = 180;
    public static final int MAVLINK_MSG_LENGTH = 45;

    /** Image timestamp in microseconds. */
    public long time_usec;
    /** Latitude in degrees * 1E7. */
    public int lat;
    /** Longitude in degrees * 1E7. */
    public int lng;
    /** Altitude above mean sea level in metres. */
    public float alt_msl;
    /** Altitude above home in metres. */
    public float alt_rel;
    /** Roll angle in degrees. */
    public float roll;
    /** Pitch angle in degrees. */
    public float pitch;
    /** Yaw angle in degrees. */
    public float yaw;
    /** Focal length in millimetres. */
    public float foc_len;
    /** Image index. */
    public short img_idx;
    /** System id. */
    public byte target_system;
    /** Camera id. */
    public byte cam_idx;
    /** Feedback flags (CAMERA_FEEDBACK_FLAGS). */
    public byte flags;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public mavlink_camera_feedback_t() {
        this.msgid = MAVLINK_MSG_ID_CAMERA_FEEDBACK;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public mavlink_camera_feedback_t(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_CAMERA_FEEDBACK;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_CAMERA_FEEDBACK;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putLong(time_usec);
        packet.payload.putInt(lat);
        packet.payload.putInt(lng);
        packet.payload.putFloat(alt_msl);
        packet.payload.putFloat(alt_rel);
        packet.payload.putFloat(roll);
        packet.payload.putFloat(pitch);
        packet.payload.putFloat(yaw);
        packet.payload.putFloat(foc_len);
        packet.payload.putShort(img_idx);
        packet.payload.putByte(target_system);
        packet.payload.putByte(cam_idx);
        packet.payload.putByte(flags);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.time_usec = payload.getLong();
        this.lat = payload.getInt();
        this.lng = payload.getInt();
        this.alt_msl = payload.getFloat();
        this.alt_rel = payload.getFloat();
        this.roll = payload.getFloat();
        this.pitch = payload.getFloat();
        this.yaw = payload.getFloat();
        this.foc_len = payload.getFloat();
        this.img_idx = payload.getShort();
        this.target_system = payload.getByte();
        this.cam_idx = payload.getByte();
        this.flags = payload.getByte();
    }

    public int getLat() {
        return lat;
    }

    public int getLng() {
        return lng;
    }

    public float getAlt_msl() {
        return alt_msl;
    }

    public float getAlt_rel() {
        return alt_rel;
    }

    public float getRoll() {
        return roll;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getFoc_len() {
        return foc_len;
    }

    public short getImg_idx() {
        return img_idx;
    }

    public byte getCam_idx() {
        return cam_idx;
    }
}
