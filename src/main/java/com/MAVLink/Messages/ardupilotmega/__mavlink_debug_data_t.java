/*
 * Decodes the 182-id debug telemetry payload into public fields. The packet constructor copies the
 * sender's system and component ids, sets msgid, then calls unpack, which reads the payload from
 * its start in one fixed sequence. That sequence is five floats, two ints, 48 shorts and nine
 * bytes: 20 + 8 + 96 + 9 = 133 bytes, equal to MAVLINK_MSG_LENGTH. Adding, removing or reordering
 * a field must keep unpack and that length in step.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class __mavlink_debug_data_t extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_DEBUG_DATA = 182;
	/**
	 * Payload size in bytes; it equals the total width of everything unpack reads, so it must
	 * change whenever the read sequence does.
	 */
	public static final int MAVLINK_MSG_LENGTH = 133;
	public float baro_pressure1;

	public float baro_pressure2; 
	public float posotion_x;	 
	public float posotion_y;	 
	public float posotion_z;	 
	public int primary;
	public int flag;
	public short accel1_x;
	public short accel1_y;
	public short accel1_z;
	public short gyro1_x;
	public short gyro1_y;
	public short gyro1_z;
	public short accel2_x;
	public short accel2_y;
	public short accel2_z;
	public short gyro2_x;
	public short gyro2_y;
	public short gyro2_z;
	public short accel3_x;
	public short accel3_y;
	public short accel3_z;
	public short gyro3_x;
	public short gyro3_y;
	public short gyro3_z;
	public short accel4_x;
	public short accel4_y;
	public short accel4_z;
	public short gyro4_x;
	public short gyro4_y;
	public short gyro4_z;
	public short compass1_x;
	public short compass1_y;
	public short compass1_z;
	public short compass2_x;
	public short compass2_y;
	public short compass2_z;
	public short compass3_x;
	public short compass3_y;
	public short compass3_z;
	public short gps1_sacc;
	public short gps2_sacc;
	public short gps3_sacc;
	public short roll_dcm;
	public short pitch_dcm;
	public short yaw_dcm;
	public short roll_ekf;
	public short pitch_ekf;
	public short yaw_ekf;
	public short yaw2;
	public short yaw3;
	public short velocity_x;
	public short velocity_y;
	public short velocity_z;
	public short pump_out_pwm;
	/**
	 * Java bytes and shorts are signed, so a wire byte 0xC8 reads here as -56. Mask with & 0xFF,
	 * or & 0xFFFF for shorts, wherever the sender treats a value as unsigned.
	 */
	public byte gps1_sats;
	public byte gps2_sats;
	public byte gps3_sats;
	public byte gps4_sats;
	public byte track_error;
	public byte taget_flowvel;
	public byte flowvel;
	public byte fwd_dist;
	public byte back_dist;
	public __mavlink_debug_data_t(MAVLinkPacket mavLinkPacket) {
		super();
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		// The id comes from the constant, not from the packet, so it is 182 whatever the packet
		// carries.
		this.msgid = MAVLINK_MSG_ID_DEBUG_DATA;
		// Decoding happens inside the constructor, so a new instance already holds every field.
		unpack(mavLinkPacket.payload);
	}

	@Override
	public MAVLinkPacket pack() {
		return null;
	}

	@Override
	public void unpack(MAVLinkPayload p) {
		 // Rewinds the read position so decoding starts at byte 0 even if this payload was read
		 // before; without it a repeated unpack would read past the earlier values.
		 p.resetIndex();
		 // Each get advances the index by its type's width, so swapping two of these lines shifts
		 // every later field.
		 baro_pressure1 = p.getFloat();
		 baro_pressure2 = p.getFloat();
		 posotion_x = p.getFloat();
		 posotion_y = p.getFloat();
		 posotion_z = p.getFloat();
		 primary = p.getInt();
		 flag = p.getInt();
		 // The shorts start at offset 28, after five floats and two ints, so accel1_x is bytes
		 // 28-29.
		 accel1_x = p.getShort();
		 accel1_y = p.getShort();
		 accel1_z = p.getShort();
		 gyro1_x = p.getShort();
		 gyro1_y = p.getShort();
		 gyro1_z = p.getShort();
		 accel2_x = p.getShort();
		 accel2_y = p.getShort();
		 accel2_z = p.getShort();
		 gyro2_x = p.getShort();
		 gyro2_y = p.getShort();
		 gyro2_z = p.getShort();
		 accel3_x = p.getShort();
		 accel3_y = p.getShort();
		 accel3_z = p.getShort();
		 gyro3_x = p.getShort();
		 gyro3_y = p.getShort();
		 gyro3_z = p.getShort();
		 accel4_x = p.getShort();
		 accel4_y = p.getShort();
		 accel4_z = p.getShort();
		 gyro4_x = p.getShort();
		 gyro4_y = p.getShort();
		 gyro4_z = p.getShort();
		 compass1_x = p.getShort();
		 compass1_y = p.getShort();
		 compass1_z = p.getShort();
		 compass2_x = p.getShort();
		 compass2_y = p.getShort();
		 compass2_z = p.getShort();
		 compass3_x = p.getShort();
		 compass3_y = p.getShort();
		 compass3_z = p.getShort();
		 gps1_sacc = p.getShort();
		 gps2_sacc = p.getShort();
		 gps3_sacc = p.getShort();
		 roll_dcm = p.getShort();
		 pitch_dcm = p.getShort();
		 yaw_dcm = p.getShort();
		 roll_ekf = p.getShort();
		 pitch_ekf = p.getShort();
		 yaw_ekf = p.getShort();
		 yaw2 = p.getShort();
		 yaw3 = p.getShort();
		 velocity_x = p.getShort();
		 velocity_y = p.getShort();
		 velocity_z = p.getShort();
		 pump_out_pwm = p.getShort();
		 // The single bytes begin at offset 124 (28 + 48 × 2) and end at 132, the last of the 133
		 // bytes.
		 gps1_sats = p.getByte();
		 gps2_sats = p.getByte();
		 gps3_sats = p.getByte();
		 gps4_sats = p.getByte();
		 track_error = p.getByte();
		 taget_flowvel = p.getByte();
		 flowvel = p.getByte();
		 fwd_dist = p.getByte();
		 back_dist = p.getByte();
		
	}

}
