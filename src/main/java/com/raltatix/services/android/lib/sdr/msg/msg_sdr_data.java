package com.raltatix.services.android.lib.sdr.msg;

import com.raltatix.services.android.lib.sdr.SdrMessage;
import com.raltatix.services.android.lib.sdr.SdrPacket;
import com.raltatix.services.android.lib.sdr.SdrPayload;

/**
 * Decoder for SDR message id 0: a 48-byte payload of twelve little-endian int32 values, all
 * degrees x 1e7. The aircraft position comes first as latitude, longitude; each of the five
 * target positions that follow is sent longitude first, then latitude (the test frame in
 * FragmentSdr carries 31.27 N, 121.65 E in exactly that order).
 */
public class msg_sdr_data extends SdrMessage {

    public static final int BOX_MSG_ID = 0;

    public int flightLat, flightLon;
    public int sdrLat, sdrLon;
    public int sdrLat2, sdrLon2;
    public int sdrLat3, sdrLon3;
    public int sdrLat4, sdrLon4;
    public int sdrLat5, sdrLon5;

    public msg_sdr_data(SdrPacket packet) {
        this.msgid = BOX_MSG_ID;
        unpack(packet.payload);
    }

    @Override
    public void unpack(SdrPayload payload) {
        // The checksum pass has already read the payload through, so reading restarts at byte 0.
        payload.resetIndex();
        flightLat = payload.getInt();
        flightLon = payload.getInt();
        sdrLon = payload.getInt();
        sdrLat = payload.getInt();
        sdrLon2 = payload.getInt();
        sdrLat2 = payload.getInt();
        sdrLon3 = payload.getInt();
        sdrLat3 = payload.getInt();
        sdrLon4 = payload.getInt();
        sdrLat4 = payload.getInt();
        sdrLon5 = payload.getInt();
        sdrLat5 = payload.getInt();
    }

    /**
     * Encoding is not supported for this message.
     *
     * @return always null
     */
    @Override
    public SdrPacket pack() {
        return null;
    }
}
