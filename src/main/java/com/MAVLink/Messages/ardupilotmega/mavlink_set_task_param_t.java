/*
 * Carries the 227-id task-parameter message in both directions. To send one, use the no-argument
 * constructor, set the public fields, then call pack. To read one, use the packet constructor,
 * which decodes it through unpack. pack and unpack walk the same 24 values in the same order, 57
 * bytes in all, so a change to the order in one method must be mirrored in the other.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_set_task_param_t extends MAVLinkMessage {

	private static final long serialVersionUID = 227L;

	public static final int MAVLINK_MSG_ID_SET_TASK_PARAM = 227;

	public static final int MAVLINK_MSG_LENGTH = 57;

	public long mission_id;
	public float spraying_unit;
	public float terrain_alt;
	public int mission_break_lat;
	public int mission_break_lon;
	public float task_speed;
	public int reserve1;
	public int reserve2;
	public byte reserve3_1;
	/**
	 * These three are private, so callers cannot set them. unpack stores whatever arrives and pack
	 * writes them back, so a decoded message that is re-packed echoes the received bytes. A
	 * freshly built one sends zeros.
	 */
	private byte reserve3_2;
	private byte reserve3_3;
	private byte reserve3_4;
	public int reserve4;
	public short mission_nav_index;
	public short line_distance;
	public byte param_type;
	public byte spraying_mode;
	public byte spraying_pwm;
	public byte speedlink_min_pwm;
	public byte speedlink_max_pwm;
	public byte terrain_enable;
	public byte mission_type;
	public byte mission_break_flag;
	public byte u_enable;

	public mavlink_set_task_param_t() {

		// Only msgid is set here; every numeric field starts at 0 until assigned.
		this.msgid = MAVLINK_MSG_ID_SET_TASK_PARAM;

	}

	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// Every packed message gets these fixed sender ids; the object's own sysid and compid are
		// not consulted.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_SET_TASK_PARAM;


		// Layout: mission_id at 0-7, the float and int block at 8-35, the reserve3 bytes at 36-39,
		// reserve4 at 40-43, the two shorts at 44-47 and the nine flag bytes at 48-56.
		packet.payload.putLong(mission_id);
		packet.payload.putFloat(spraying_unit);
		packet.payload.putFloat(terrain_alt);
		packet.payload.putInt(mission_break_lat);
		packet.payload.putInt(mission_break_lon);
		packet.payload.putFloat(task_speed);
		packet.payload.putInt(reserve1);
		packet.payload.putInt(reserve2);
		packet.payload.putByte(reserve3_1);
		packet.payload.putByte(reserve3_2);
		packet.payload.putByte(reserve3_3);
		packet.payload.putByte(reserve3_4);
		packet.payload.putInt(reserve4);
		packet.payload.putShort(mission_nav_index);
		packet.payload.putShort(line_distance);
		packet.payload.putByte(param_type);
		packet.payload.putByte(spraying_mode);
		packet.payload.putByte(spraying_pwm);
		packet.payload.putByte(speedlink_min_pwm);
		packet.payload.putByte(speedlink_max_pwm);
		packet.payload.putByte(terrain_enable);
		packet.payload.putByte(mission_type);
		packet.payload.putByte(mission_break_flag);
		packet.payload.putByte(u_enable);
		return packet;
	}

	@Override
	public void unpack(MAVLinkPayload payload) {
		// Rewinding makes decoding start at offset 0 regardless of earlier reads on the same
		// payload.
		payload.resetIndex();

		this.mission_id = payload.getLong();
		this.spraying_unit = payload.getFloat();
		this.terrain_alt = payload.getFloat();
		this.mission_break_lat = payload.getInt();
		this.mission_break_lon = payload.getInt();
		this.task_speed = payload.getFloat();
		this.reserve1 = payload.getInt();
		this.reserve2 = payload.getInt();
		this.reserve3_1 = payload.getByte();
		this.reserve3_2 = payload.getByte();
		this.reserve3_3 = payload.getByte();
		this.reserve3_4 = payload.getByte();
		this.reserve4 = payload.getInt();
		this.mission_nav_index = payload.getShort();
		this.line_distance = payload.getShort();
		this.param_type = payload.getByte();
		this.spraying_mode = payload.getByte();
		this.spraying_pwm = payload.getByte();
		this.speedlink_min_pwm = payload.getByte();
		this.speedlink_max_pwm = payload.getByte();
		this.terrain_enable = payload.getByte();
		this.mission_type = payload.getByte();
		this.mission_break_flag = payload.getByte();
		this.u_enable = payload.getByte();
	}

	public mavlink_set_task_param_t(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_SET_TASK_PARAM;
		// Decoding runs during construction, after the ids are copied, so the instance is complete
		// on return.
		unpack(mavLinkPacket.payload);
	}

}
