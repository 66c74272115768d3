package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * One entry of the on-board log list.
 */
public class msg_log_entry extends MAVLinkMessage {

    private static final long serialVersionUID = 118L;

    public static final int MAVLINK_MSG_ID_LOG_ENTRY = 118;
    public static final int MAVLINK_MSG_LENGTH = 14;

    /** UTC time of the log in seconds since 1970, 0 when unknown. */
    public int time_utc;
    /** Size of the log in bytes. */
    public long size;
    /** Log id. */
    public short id;
    /** Total number of logs. */
    public int num_logs;
    /** Highest log number. */
    public int last_log_num;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_log_entry() {
        this.msgid = MAVLINK_MSG_ID_LOG_ENTRY;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_log_entry(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_LOG_ENTRY;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_LOG_ENTRY;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(time_utc);
        packet.payload.putInt((int) size);
        packet.payload.putShort(id);
        packet.payload.putShort((short) num_logs);
        packet.payload.putShort((short) last_log_num);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.time_utc = payload.getInt();
        this.size = payload.getInt() & 0xFFFFFFFFL;
        this.id = payload.getShort();
        this.num_logs = payload.getShort() & 0xFFFF;
        this.last_log_num = payload.getShort() & 0xFFFF;
    }
}
