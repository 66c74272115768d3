/*
 * Encodes and decodes the 75-byte message with id 207. It holds a timestamp, position, altitudes,
 * speeds, battery and per-sensor status bytes in public fields. Either construct it empty and fill
 * the fields before pack, or construct it from a received packet, whose payload is read at once
 * through unpack. Both methods list the same 30 fields in the same order: a long, then six floats
 * and five ints in a fixed interleaving, then five shorts and thirteen bytes, 8 + 24 + 20 + 10 +
 * 13 = 75.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_app_main extends MAVLinkMessage{

    private static final long serialVersionUID = 207L;

    public static final int MAVLINK_MSG_ID_APP_MAIN = 207;
    public static final int MAVLINK_MSG_LENGTH = 75;
    public long utc_time; 
    public float terrain_raw_alt; 
    public float avoid_distance; 
    public float yaw;
    /**
     * Coordinates are kept as raw ints. This class applies no scaling, so the caller must use
     * whatever unit the sender encodes.
     */
    public int latitude;
    public int longitude;
    public float relative_alt;
    public float sprayer_vel;
    public float sprayer_vol;
    public int reserve1;
    public int reserve2;
    public int reserve3;
    /**
     * Shorts and bytes are Java-signed, so a raw 40000 read into battery_voltage comes back as
     * -25536. Apply & 0xFFFF, or & 0xFF for the bytes, where the sender treats the field as
     * unsigned.
     */
    public short velocity_xy;
    public short velocity_z;
    public short battery_voltage; 
    public short sprayer_area;
    public short nav_index;
    public byte  flihgt_mode;
    public byte rc_state;
    public byte imu_state;
    public byte gps_state;
    public byte compass_state;
    public byte baro_state;
    public byte voltage_state;
    public byte rtk_status;
    public byte terrain_connected;
    public byte avoid_connected;
    public byte avoid_valid;
    public byte gps_sats;
    public byte spraying_flag;

    
    
    
    
    /**
     * Only msgid is set; all numeric fields are 0 until assigned.
     */
    public msg_app_main() {
        this.msgid = MAVLINK_MSG_ID_APP_MAIN;
    }

    public msg_app_main(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_APP_MAIN;
        // The payload is decoded here, so the constructed object is already populated.
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Fixed sender ids go into every packed message; the object's own sysid and compid are
        // ignored.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_APP_MAIN;
        // Offsets: utc_time at 0-7, the float and int block at 8-51, the shorts at 52-61 and the
        // status bytes at 62-74.
        packet.payload.putLong(utc_time);
        packet.payload.putFloat(terrain_raw_alt);
        packet.payload.putFloat(avoid_distance);
        packet.payload.putFloat(yaw);
        packet.payload.putInt(latitude);
        packet.payload.putInt(longitude);
        packet.payload.putFloat(relative_alt);
        packet.payload.putFloat(sprayer_vel);
        packet.payload.putFloat(sprayer_vol);
        packet.payload.putInt(reserve1);
        packet.payload.putInt(reserve2);
        packet.payload.putInt(reserve3);
        packet.payload.putShort(velocity_xy);
        packet.payload.putShort(velocity_z);
        packet.payload.putShort(battery_voltage);
        packet.payload.putShort(sprayer_area);
        packet.payload.putShort(nav_index);
        packet.payload.putByte(flihgt_mode);
        packet.payload.putByte(rc_state);
        packet.payload.putByte(imu_state);
        packet.payload.putByte(gps_state);
        packet.payload.putByte(compass_state);
        packet.payload.putByte(baro_state);
        packet.payload.putByte(voltage_state);
        packet.payload.putByte(rtk_status);
        packet.payload.putByte(terrain_connected);
        packet.payload.putByte(avoid_connected);
        packet.payload.putByte(avoid_valid);
        packet.payload.putByte(gps_sats);
        packet.payload.putByte(spraying_flag);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        // Rewinds so fields are read from offset 0. The reads below must mirror pack's order
        // exactly, or every later field is shifted.
        p.resetIndex();
        this.utc_time = p.getLong();
        this.terrain_raw_alt = p.getFloat();
        this.avoid_distance = p.getFloat();
        this.yaw = p.getFloat();
        this.latitude = p.getInt();
        this.longitude = p.getInt();
        this.relative_alt = p.getFloat();
        this.sprayer_vel = p.getFloat();
        this.sprayer_vol = p.getFloat();
        this.reserve1 = p.getInt();
        this.reserve2 = p.getInt();
        this.reserve3 = p.getInt();
        this.velocity_xy = p.getShort();
        this.velocity_z = p.getShort();
        this.battery_voltage = p.getShort();
        this.sprayer_area = p.getShort();
        this.nav_index = p.getShort();
        this.flihgt_mode = p.getByte();
        this.rc_state = p.getByte();
        this.imu_state = p.getByte();
        this.gps_state = p.getByte();
        this.compass_state = p.getByte();
        this.baro_state = p.getByte();
        this.voltage_state = p.getByte();
        this.rtk_status = p.getByte();
        this.terrain_connected = p.getByte();
        this.avoid_connected = p.getByte();
        this.avoid_valid = p.getByte();
        this.gps_sats = p.getByte();
        this.spraying_flag = p.getByte();
    }
}
