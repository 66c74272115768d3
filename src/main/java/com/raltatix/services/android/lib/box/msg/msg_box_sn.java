package com.raltatix.services.android.lib.box.msg;

import com.raltatix.services.android.lib.box.BoxMessage;
import com.raltatix.services.android.lib.box.BoxPacket;
import com.raltatix.services.android.lib.box.BoxPayload;

import java.util.Locale;

/**
 * UBX-SEC-UNIQID reply: version (1 byte), 3 reserved bytes, then the chip's unique id (5 bytes,
 * or 6 in version 2). The id is shown as upper-case hex, e.g. 01 A2 B3 C4 D5 gives "01A2B3C4D5".
 */
public class msg_box_sn extends BoxMessage {

    public static final int BOX_MSG_ID = 0;

    private final int length;
    private String boxSn = "";

    public msg_box_sn(BoxPacket packet) {
        msgid = BOX_MSG_ID;
        length = packet.len;
        unpack(packet.payload);
    }

    @Override
    public void unpack(BoxPayload payload) {
        payload.resetIndex();
        StringBuilder sn = new StringBuilder();
        for (int i = 0; i < length; i++) {
            byte b = payload.getByte();
            if (i >= 4) {
                sn.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
        }
        boxSn = sn.toString();
    }

    public String getBoxSn() {
        return boxSn;
    }
}
