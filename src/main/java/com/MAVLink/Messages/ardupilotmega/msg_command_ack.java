package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
* Report status of a command. Includes feedback wether the command was executed.
*/
public class msg_command_ack extends MAVLinkMessage{

    private static final long serialVersionUID = 77L;

    public static final int MAVLINK_MSG_ID_COMMAND_ACK = 77;
    /**
     * 2 bytes of command followed by 1 byte of result.
     */
    public static final int MAVLINK_MSG_LENGTH = 3;

    
    /**
     * Command ID, as defined by MAV_CMD enum
     */
    public int command; 
    
    /**
     * See MAV_RESULT enum
     */
    public byte result; 
    
    
    /**
    * Report status of a command. Includes feedback wether the command was executed.
    */
    public msg_command_ack() {
        this.msgid = MAVLINK_MSG_ID_COMMAND_ACK;
    }

    /**
    * Report status of a command. Includes feedback wether the command was executed.
    */
    public msg_command_ack(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_COMMAND_ACK;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_COMMAND_ACK;
        // command goes on the wire as 16 bits, matching the 3-byte length and unpack()
        packet.payload.putShort((short) command);
        packet.payload.putByte(result);
        return packet;
    }


    @Override
    public String toString() {
       return "MAVLINK_MSG_ID_COMMAND_ACK - command:"+command+" result:"+result;
    }

    @Override
    public void unpack(MAVLinkPayload p) {
        p.resetIndex();
        // Read as unsigned 16 bits, so ids above 32767 come back as sent: 40000 is sent as the bits
        // of -25536 and unpacks as 40000.
        this.command = p.getShort() & 0xFFFF;
        this.result = p.getByte();
    }
}
