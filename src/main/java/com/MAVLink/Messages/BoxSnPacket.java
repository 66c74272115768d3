/*
 * Gathers one box message's payload bytes, then builds a message from them; only msgid 161 gives a
 * message, any other id gives null.
 */
package com.MAVLink.Messages;

/**
 * 箱子通信数据包
 */

public class BoxSnPacket {

    public static final int BOX_STX = '\u00b5'; //181 protocol marker

    public static final int BOX_STX_S = 'b';

    public BoxSnPayload payload;
    public int msgid;
    public int length;


    public BoxSnPacket() {
        payload = new BoxSnPayload();
    }

    /**
     * True once 511 or more bytes are stored or the stored count equals length; with length 20,
     * the twentieth added byte makes it true.
     */
    public boolean payloadIsFilled() {
        if (payload.size() >= BoxSnPayload.MAX_PAYLOAD_SIZE - 1) return true;
        if (payload.size() == length) return true;
        return false;
    }

    public BoxSnMessage unpack() {
        if (msgid == 161) {
            return new msg_box2_data(this, length);
        }
        return null;
    }
}
