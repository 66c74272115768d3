package com.raltatix.services.android.lib.box;

import com.raltatix.services.android.lib.box.msg.msg_box_data;
import com.raltatix.services.android.lib.box.msg.msg_box_sn;

/**
 * UBX frame: 0xB5 0x62, class, id, length (2 bytes, little-endian), payload, CK_A, CK_B. The
 * checksum is the 8-bit Fletcher sum over class, id, both length bytes and the payload.
 */
public class BoxPacket {

    public static final int BOX_STX = 0xB5;
    public static final int BOX_STX_S = 0x62;

    public static final int CLASS_NAV = 0x01;
    public static final int ID_NAV_PVT = 0x07;
    public static final int CLASS_SEC = 0x27;
    public static final int ID_SEC_UNIQID = 0x03;

    public int msgClass, msgId, len;
    public BoxPayload payload = new BoxPayload();
    private int checksumA, checksumB;

    public boolean payloadIsFilled() {
        return payload.size() >= len;
    }

    /**
     * Recomputes both sums from zero, so it may be called more than once.
     */
    public void computeChecksum() {
        checksumA = 0;
        checksumB = 0;
        addToChecksum(msgClass);
        addToChecksum(msgId);
        addToChecksum(len & 0xFF);
        addToChecksum(len >> 8);
        payload.resetIndex();
        for (int i = 0; i < payload.size(); i++) {
            addToChecksum(payload.getByte() & 0xFF);
        }
    }

    private void addToChecksum(int c) {
        checksumA = (checksumA + c) & 0xFF;
        checksumB = (checksumB + checksumA) & 0xFF;
    }

    public int getCK_A() {
        return checksumA;
    }

    public int getCK_B() {
        return checksumB;
    }

    /**
     * SEC-UNIQID gives the serial number and NAV-PVT the position; every other frame yields null.
     */
    public BoxMessage unpack() {
        if (msgClass == CLASS_SEC && msgId == ID_SEC_UNIQID) {
            return new msg_box_sn(this);
        }
        if (msgClass == CLASS_NAV && msgId == ID_NAV_PVT) {
            return new msg_box_data(this);
        }
        return null;
    }
}
