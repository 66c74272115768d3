/*
 * Base for box messages, which set msgid and convert to and from packets.
 */
package com.MAVLink.Messages;

/**
 * MAVLink箱子通信报文
 */


public abstract class BoxSnMessage {
    public int msgid;

    public BoxSnMessage() {
    }

    public abstract BoxSnPacket pack();

    public abstract void unpack(BoxSnPayload packet);
}
