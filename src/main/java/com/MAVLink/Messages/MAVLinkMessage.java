package com.MAVLink.Messages;

import java.io.Serializable;

/**
 * Base of every link message: packs itself into a MAVLinkPacket and reads itself back
 * from a payload.
 */
public abstract class MAVLinkMessage implements Serializable {
    private static final long serialVersionUID = -7754622750478538539L;

    public int sysid;
    public int compid;
    public int msgid;

    public MAVLinkMessage() {
    }

    /** The packet for this message, or null where the message is only received. */
    public abstract MAVLinkPacket pack();

    public abstract void unpack(MAVLinkPayload payload);
}
