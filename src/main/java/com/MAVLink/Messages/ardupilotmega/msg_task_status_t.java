package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Task state of the spraying job: A/B points, break points, spraying settings and the
 * flight-controller type and version. Fields of the same size keep the order of
 * mavlink_set_task_param_t where both have them.
 */
public class msg_task_status_t extends MAVLinkMessage {

    private static final long serialVersionUID = 225L;

    public static final int MAVLINK_MSG_ID_TASK_STATUS_T = 225;
    public static final int MAVLINK_MSG_LENGTH = 76;

    /** Id of the running mission. */
    public long mission_id;
    /** Spraying amount per unit area. */
    public float spraying_unit;
    /** Terrain-following height. */
    public float terrain_alt;
    /** Latitude of the mission break point, degrees * 1E7. */
    public int mission_break_lat;
    /** Longitude of the mission break point, degrees * 1E7. */
    public int mission_break_lon;
    /** Task flight speed. */
    public float task_speed;
    /** Latitude of A, degrees * 1E7. */
    public int abpoint_a_lat;
    /** Longitude of A, degrees * 1E7. */
    public int abpoint_a_lon;
    /** Latitude of B, degrees * 1E7. */
    public int abpoint_b_lat;
    /** Longitude of B, degrees * 1E7. */
    public int abpoint_b_lon;
    /** Latitude of the A/B break point, degrees * 1E7. */
    public int abpoint_break_lat;
    /** Longitude of the A/B break point, degrees * 1E7. */
    public int abpoint_break_lon;
    /** Flight-controller type. */
    public int fc_type;
    /** Flight-controller version as a date number, e.g. 210619. */
    public int fc_version;
    /** Index of the mission item being flown. */
    public short mission_nav_index;
    /** Line spacing in centimetres. */
    public short line_distance;
    /** A point recorded. */
    public byte abpoint_a_flag;
    /** B point recorded. */
    public byte abpoint_b_flag;
    /** Spraying mode. */
    public byte spraying_mode;
    /** Pump PWM in percent. */
    public byte spraying_pwm;
    /** Lowest pump PWM when linked to speed. */
    public byte spraylink_min_pwm;
    /** Highest pump PWM when linked to speed. */
    public byte spraylink_max_pwm;
    /** Terrain following on. */
    public byte terrain_enable;
    /** Mission break point recorded. */
    public byte mission_break_flag;
    /** A/B break point recorded. */
    public byte abpoint_break_flag;
    /** Task state. */
    public byte task_status;
    /** U-turn mode on. */
    public byte u_enable;
    /** A/B direction. */
    public byte abpoint_direction;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_task_status_t() {
        this.msgid = MAVLINK_MSG_ID_TASK_STATUS_T;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_task_status_t(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_TASK_STATUS_T;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_TASK_STATUS_T;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putLong(mission_id);
        packet.payload.putFloat(spraying_unit);
        packet.payload.putFloat(terrain_alt);
        packet.payload.putInt(mission_break_lat);
        packet.payload.putInt(mission_break_lon);
        packet.payload.putFloat(task_speed);
        packet.payload.putInt(abpoint_a_lat);
        packet.payload.putInt(abpoint_a_lon);
        packet.payload.putInt(abpoint_b_lat);
        packet.payload.putInt(abpoint_b_lon);
        packet.payload.putInt(abpoint_break_lat);
        packet.payload.putInt(abpoint_break_lon);
        packet.payload.putInt(fc_type);
        packet.payload.putInt(fc_version);
        packet.payload.putShort(mission_nav_index);
        packet.payload.putShort(line_distance);
        packet.payload.putByte(abpoint_a_flag);
        packet.payload.putByte(abpoint_b_flag);
        packet.payload.putByte(spraying_mode);
        packet.payload.putByte(spraying_pwm);
        packet.payload.putByte(spraylink_min_pwm);
        packet.payload.putByte(spraylink_max_pwm);
        packet.payload.putByte(terrain_enable);
        packet.payload.putByte(mission_break_flag);
        packet.payload.putByte(abpoint_break_flag);
        packet.payload.putByte(task_status);
        packet.payload.putByte(u_enable);
        packet.payload.putByte(abpoint_direction);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.mission_id = payload.getLong();
        this.spraying_unit = payload.getFloat();
        this.terrain_alt = payload.getFloat();
        this.mission_break_lat = payload.getInt();
        this.mission_break_lon = payload.getInt();
        this.task_speed = payload.getFloat();
        this.abpoint_a_lat = payload.getInt();
        this.abpoint_a_lon = payload.getInt();
        this.abpoint_b_lat = payload.getInt();
        this.abpoint_b_lon = payload.getInt();
        this.abpoint_break_lat = payload.getInt();
        this.abpoint_break_lon = payload.getInt();
        this.fc_type = payload.getInt();
        this.fc_version = payload.getInt();
        this.mission_nav_index = payload.getShort();
        this.line_distance = payload.getShort();
        this.abpoint_a_flag = payload.getByte();
        this.abpoint_b_flag = payload.getByte();
        this.spraying_mode = payload.getByte();
        this.spraying_pwm = payload.getByte();
        this.spraylink_min_pwm = payload.getByte();
        this.spraylink_max_pwm = payload.getByte();
        this.terrain_enable = payload.getByte();
        this.mission_break_flag = payload.getByte();
        this.abpoint_break_flag = payload.getByte();
        this.task_status = payload.getByte();
        this.u_enable = payload.getByte();
        this.abpoint_direction = payload.getByte();
    }
}
