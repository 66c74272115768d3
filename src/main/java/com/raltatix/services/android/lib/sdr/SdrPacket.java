/*
 * Holds one incoming Sdr frame. SdrParser sets id and len and fills payload, then getCheckSum runs
 * two running sums over the header, id, len and payload. getCK_A and getCK_B return the low bytes
 * of those sums, and unpack picks a message class by id.
 */
package com.raltatix.services.android.lib.sdr;

import com.raltatix.services.android.lib.sdr.msg.msg_sdr_data;

public class SdrPacket {

    public static final int BOX_STX = 0xAA;
    public static final int BOX_STX_S = 0x24;

    public int len, id;
    private int checksumA = 0;
    private int checksumB = 0;

    public SdrPayload payload = new SdrPayload();

    public SdrPacket() {

    }

    public int getCK_A() {
        return checksumA & 0xFF;
    }

    public int getCK_B() {
        return checksumB & 0xFF;
    }

    /**
     * Fletcher-style: A sums the inputs and B sums each new A. Example with id 1 and len 0: A goes
     * 170, 206, 207, 207, and B ends at 790, so CK_A is 0xCF and CK_B is 22.
     */
    private void addToChecksum(int d) {
        checksumA += d;
        checksumB += checksumA;
    }

    /**
     * Adds onto the existing sums without clearing them, so startCheckSum must run before any
     * second call.
     */
    public void getCheckSum(){
        addToChecksum(SdrPacket.BOX_STX);
        addToChecksum(SdrPacket.BOX_STX_S);
        addToChecksum(id);
        addToChecksum(len);
        for(int i = 0; i< payload.size(); i++){
            addToChecksum(payload.getByte());
        }
    }
    public boolean payloadIsFilled(){
        return payload.size() >= 511 ? true : payload.size() == len;
    }
    public SdrMessage unpack() {
        switch (id){
            case msg_sdr_data.BOX_MSG_ID:
                return new msg_sdr_data(this);
            default:
                return null;
        }
    }

    public void startCheckSum() {
        checksumA = 0;
        checksumB = 0;
    }
}
