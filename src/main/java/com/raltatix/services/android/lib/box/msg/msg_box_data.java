package com.raltatix.services.android.lib.box.msg;

import com.raltatix.services.android.lib.box.BoxMessage;
import com.raltatix.services.android.lib.box.BoxPacket;
import com.raltatix.services.android.lib.box.BoxPayload;

/**
 * UBX-NAV-PVT position: numSV is at offset 23, then lon and lat at 24 and 28 (int32, degrees x
 * 1e7). The first 23 bytes (time of week, date, time, validity, accuracy, fix type and flags)
 * are skipped.
 */
public class msg_box_data extends BoxMessage {

    public static final int BOX_MSG_ID = 1;
    private static final int OFFSET_NUM_SV = 23;

    public byte numSV;
    public int lon;
    public int lat;

    public msg_box_data(BoxPacket packet) {
        msgid = BOX_MSG_ID;
        unpack(packet.payload);
    }

    @Override
    public void unpack(BoxPayload payload) {
        payload.resetIndex();
        for (int i = 0; i < OFFSET_NUM_SV; i++) {
            payload.getByte();
        }
        numSV = payload.getByte();
        lon = payload.getInt();
        lat = payload.getInt();
    }
}
