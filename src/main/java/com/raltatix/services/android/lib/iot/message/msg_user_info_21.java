/*
 * Encodes the job header of the flight record as a 67-byte MAVLink payload: two 32-byte text
 * fields for the plot id and the account, then crop, dose and spacing bytes. pack and unpack walk
 * these fields in the same order. The text fields go through IotText, which zero-pads on write and
 * stops at the first NUL on read.
 */
package com.raltatix.services.android.lib.iot.message;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Flight-record entry naming the job: plot (block) id, account, crop code, dose per mu in tenths
 * and line spacing in metres. Written into the record .bin only.
 */
public class msg_user_info_21 extends MAVLinkMessage {

    private static final long serialVersionUID = 238L;

    public static final int MAVLINK_MSG_ID_USER_INFO = 238;
    public static final int MAVLINK_MSG_LENGTH = 67;

    /**
     * Text longer than 32 UTF-8 bytes is cut at 32. A text of exactly 32 bytes leaves no NUL, and
     * getBlockId then returns all 32 bytes.
     */
    private final byte[] block_id = new byte[32];
    private final byte[] user_info = new byte[32];
    public byte spray_crop;
    public byte spray_unit;
    public byte spray_space;

    public msg_user_info_21() {
        this.msgid = MAVLINK_MSG_ID_USER_INFO;
    }

    /**
     * sysid and compid are taken from the received packet, whereas pack always stamps 255 and 190.
     */
    public msg_user_info_21(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_USER_INFO;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        // The 67 bytes are 32 + 32 + 1 + 1 + 1, the payload writes below in order.
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_USER_INFO;
        for (byte b : block_id) {
            packet.payload.putByte(b);
        }
        for (byte b : user_info) {
            packet.payload.putByte(b);
        }
        packet.payload.putByte(spray_crop);
        packet.payload.putByte(spray_unit);
        packet.payload.putByte(spray_space);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // resetIndex lets a payload that was just written be read again from its start.
        payload.resetIndex();
        for (int i = 0; i < block_id.length; i++) {
            block_id[i] = payload.getByte();
        }
        for (int i = 0; i < user_info.length; i++) {
            user_info[i] = payload.getByte();
        }
        spray_crop = payload.getByte();
        spray_unit = payload.getByte();
        spray_space = payload.getByte();
    }

    public void setBlockId(String id) {
        IotText.set(block_id, id);
    }

    public String getBlockId() {
        return IotText.get(block_id);
    }

    public void setUserInfo(String user) {
        IotText.set(user_info, user);
    }

    public String getUserInfo() {
        return IotText.get(user_info);
    }

    public void setSpray_crop(byte crop) {
        spray_crop = crop;
    }

    public void setSpray_unit(byte unit) {
        spray_unit = unit;
    }

    public void setSpray_space(byte space) {
        spray_space = space;
    }
}
