package com.raltatix.services.android.lib.capture.msg;

import com.raltatix.services.android.lib.capture.CapMessage;
import com.raltatix.services.android.lib.capture.CapPacket;
import com.raltatix.services.android.lib.capture.CapPayload;

/**
 * Decoder for capture message id 1. The payload is laid out as one seq byte, one pack_num byte,
 * then a fixed 223-byte data block.
 */
public class msg_cap_data extends CapMessage {

    public static final  int  BOX_MSG_ID=                     (1);
    public  byte  seq;
    public  short pack_num;
    public  byte[] data  = new byte[223] ;
    public int len;


    public msg_cap_data(CapPacket pack) {
        super();

        this.msgid = BOX_MSG_ID;
        // len is taken from the packet before decoding, because unpack itself never sets it.
        this.len = pack.len;
        unpack(pack.payload);
    }

    /**
     * Decode a cap_data  message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(CapPayload payload) {
        // Reading restarts at the payload start, so calling unpack again decodes the same fields.
        payload.resetIndex();

        this.seq = payload.getByte();
        // The mask reads the byte as unsigned, so 0xFF gives 255 rather than -1.
        this.pack_num = (short) (payload.getByte()&0xFF);
        int i;
        // All 223 bytes are read whatever len says, so data can hold bytes past the valid length.
        for (i=0;i< data.length;i++)
        this.data[i] =payload.getByte();

    }

    /**
     * Encoding is not supported for this message.
     *
     * @return always null
     */
    @Override
    public CapPacket pack() {


        return null;
    }


}
