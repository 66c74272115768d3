/*
 * Holds one Gimal frame in both directions. For sending, packData lays the public command fields
 * into a 44-byte frame with an XOR checksum. For receiving, GimalParser fills payload byte by byte
 * and uses payloadIsFilled to know when to stop. It then calls xorCheck and compares getXor with
 * the trailing byte, and unpack decodes the payload into a msg_gimal_data.
 */
package com.raltatix.services.android.lib.gimal;

import com.raltatix.services.android.lib.gimal.msg.msg_gimal_data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GimalPacket {

    public static final int BOX_STX = 0xfc;
    public static final int BOX_STX_S = 0x2c;

    public static final int BOX_LENGTH = 60;

    public byte cmdCode, param4, param5, param6, param7;
    /**
     * fcParams must stay 30 bytes: 5 + 30 + 5 fill the 40-byte params buffer exactly, and a longer
     * array overflows put.
     */
    public byte[] fcParams = new byte[30];
    public byte remoteCode, remoteParam39, remoteParam40, remoteParam41, remoteParam42;
    public GimalPayload payload = new GimalPayload();
    private int xorSum;

    public GimalPacket() {

    }

    /**
     * Requires a non-empty array. Example: {0x01, 0x03, 0x07} gives 0x01^0x03 = 0x02, then
     * 0x02^0x07 = 0x05.
     */
    private byte computeXor(byte[] bytes){
        byte result = bytes[0];
        for(int i=1; i<bytes.length; i++){
                result ^= bytes[i];
        }
        return result;
    }

    public int getXor(){

        return xorSum & 0xFF;
    }
    public byte[] packData() {

        ByteBuffer params = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        // 2 header bytes + 40 parameter bytes + checksum + trailer
        ByteBuffer packet = ByteBuffer.allocate(44);
        params.put(cmdCode);
        params.put(param4);
        params.put(param5);
        params.put(param6);
        params.put(param7);

        params.put(fcParams);

        params.put(remoteCode);
        params.put(remoteParam39);
        params.put(remoteParam40);
        params.put(remoteParam41);
        params.put(remoteParam42);

        byte[] paramsArray =params.array();
        byte checkSum = computeXor(paramsArray);

        // outgoing header differs from the incoming BOX_STX
        packet.put((byte)0xfb);
        packet.put((byte)BOX_STX_S);

        packet.put(paramsArray);

        packet.put(checkSum);

        packet.put((byte)0xf0);
        return packet.array();
    }
    public boolean payloadIsFilled(){
       // Collection stops at exactly BOX_LENGTH bytes, with 511 as an upper bound.
       return payload.size() >= 511 ? true : payload.size() == GimalPacket.BOX_LENGTH;
    }
    /**
     * Consumes size() bytes through getByte. The result is stored signed, and getXor masks it to
     * 0..255 so it can be compared with an unsigned input byte.
     */
    public void xorCheck(){
        byte xor = payload.getByte();
        for(int i=1; i<payload.size(); i++){
            byte d = payload.getByte();
            xor ^= d;
        }
        xorSum = xor;
    }
    public GimalMessage unpack() {
        return new msg_gimal_data(this);
    }
}
