/*
 * Message copying the first length bytes of a packet's payload into data.
 */
package com.MAVLink.Messages;

/**
 * Class msg_box2_data
 * MAVLink箱子通信报文类
 */

public class msg_box2_data extends BoxSnMessage {

    public static final int BOX_MSG_ID = 1;
    public byte[] data;

    public msg_box2_data(BoxSnPacket packet, int length) {
        msgid = BOX_MSG_ID;
        // Sized before unpack, whose loop reads data.length bytes; unpack resets index, so copying
        // starts at offset 0.
        data = new byte[length];
        unpack(packet.payload);

    }

    @Override
    public void unpack(BoxSnPayload payload) {
        payload.resetIndex();
        for (int i = 0; i < data.length; i++) {
            data[i] = payload.getByte();
        }
    }

    @Override
    public BoxSnPacket pack() {
        return null;
    }
}
