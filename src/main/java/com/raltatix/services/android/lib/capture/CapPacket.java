/*
 * Holds one frame's id, length and payload, and computes its two-part checksum. getCheckSum feeds
 * the two start bytes, the id, the length and each payload byte through addToChecksum. It adds to
 * the existing sums, so startCheckSum clears them between frames.
 */
package com.raltatix.services.android.lib.capture;

import com.raltatix.services.android.lib.capture.msg.msg_cap_data;

public class CapPacket {

    private int checksumA, checksumB;
    public int len; // payload length
    public int id; // message id
    public CapPayload payload = new CapPayload();
    public final static int BOX_STX = 0xaa;
    public final static int BOX_STX_S = 0x24;

    public void startCheckSum() {
        checksumA = 0;
        checksumB = 0;
    }

    /**
     * Low byte of the running sum checksum
     */
    public int getCK_A() {
        return checksumA & 0xff;
    }

    /**
     * Low byte of the sum-of-sums checksum
     */
    public int getCK_B() {
        return checksumB & 0xff;
    }

    /**
     * Each byte raises A, then B adds the new A. Starting from zero, bytes 1 and 2 give A as 1
     * then 3, and B as 1 then 4.
     */
    private void addToChecksum(int c) {
        checksumA += c;
        checksumB += checksumA;
    }

    public boolean payloadIsFilled() {

        // Treat 511 stored bytes as full even when len is larger.
        if (payload.size() >= 511) {
            return true;
        }
        return payload.size() == len;
    }

    public CapMessage unpack() {
        if (id == msg_cap_data.BOX_MSG_ID) {
            return new msg_cap_data(this);
        }
        return null;
    }

    public void getCheckSum() {
        addToChecksum(BOX_STX);
        addToChecksum(BOX_STX_S);
        addToChecksum(id);
        addToChecksum(len);
        for (int i = 0; i < payload.size(); i++) {
            addToChecksum(payload.getByte());
        }
    }
}
