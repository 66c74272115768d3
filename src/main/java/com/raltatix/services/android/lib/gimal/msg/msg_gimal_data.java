/*
 * Decodes a received Gimal payload into public fields; pack builds no packet and returns null.
 * unpack rewinds the payload and reads it in a fixed wire order. The read order in unpack, not the
 * declaration order, defines the layout.
 */
package com.raltatix.services.android.lib.gimal.msg;

import com.raltatix.services.android.lib.gimal.GimalMessage;
import com.raltatix.services.android.lib.gimal.GimalPacket;
import com.raltatix.services.android.lib.gimal.GimalPayload;

public class msg_gimal_data extends GimalMessage{

    public byte payloadType;
    public byte checkResult;
    public short podStatus,
            podStatus2,
            yaw,
            pitch,
            roll,
            redFocalLen,
            focalLen,
            targetNum,
            altitude,
            temperature,
            yawRad,
            pitchRad,
            rollRad,
            widthP,
            heightP,
            widthL,
            heightL,
            targetYawDir,
            targetPitchDir;
    public byte servoStatus,
            totalCapacity,
            useCapacity,
            videoType,
            target,
            ack,
            attitudeFeed;

    public float longitude, latitude;
    public byte[] data = new byte[3];
    /**
     * Private and written only by unpack, so these two bytes serve only to advance the reads past
     * their slot.
     */
    private final byte reserved[] = new byte[2];

    /**
     * Filled only when payloadType is -1, which is the byte 0xFF.
     */
    public byte[] data3 = new byte[35];

    public msg_gimal_data(){ }
    /**
     * Decodes the packet's payload immediately.
     */
    public msg_gimal_data(GimalPacket box){

        unpack(box.payload);
    }
    @Override
    public GimalPacket pack() {
        return null;
    }

    @Override
    public void unpack(GimalPayload payload) {

        // Rewinding first makes decoding start at byte 0, whatever was read from the payload
        // before.
        payload.resetIndex();
        // receive
        payloadType = payload.getByte();
        // A type byte of 0xFF reads as -1. In that case the next 35 bytes go to data3 and no other
        // field is assigned, so the other fields keep their earlier values.
        if(payloadType == -1){
            for(int i =0; i < data3.length; i++){
                data3[i] = payload.getByte();
            }
           return;
        }
        // The normal layout totals 60 bytes, matching BOX_LENGTH. For example, type, checkResult,
        // two shorts and servoStatus take 1+1+2+2+1 = 7 bytes, and targetPitchDir ends at byte 60.
        // Inserting or reordering a read shifts every later field.
        checkResult = payload.getByte();
        podStatus = payload.getShort();
        podStatus2 = payload.getShort();
        servoStatus = payload.getByte();

        yaw = payload.getShort();
        pitch = payload.getShort();
        roll = payload.getShort();

        for (int i = 0; i < data.length; i++) {
            data[i] = payload.getByte();
        }

        target = payload.getByte();
        for (int i = 0; i < reserved.length; i++) {
            reserved[i] = payload.getByte();
        }
        // The read order here is useCapacity then totalCapacity, the reverse of the declaration
        // order.
        useCapacity = payload.getByte();
        totalCapacity = payload.getByte();
        redFocalLen = payload.getShort();
        focalLen = payload.getShort();
        targetNum = payload.getShort();
        longitude = payload.getFloat();
        latitude = payload.getFloat();
        altitude = payload.getShort();
        temperature = payload.getShort();
        yawRad = payload.getShort();
        pitchRad = payload.getShort();
        rollRad = payload.getShort();
        videoType = payload.getByte();
        ack = payload.getByte();
        attitudeFeed = payload.getByte();
        widthP = payload.getShort();
        heightP = payload.getShort();
        widthL = payload.getShort();
        heightL = payload.getShort();
        targetYawDir = payload.getShort();
        targetPitchDir =payload.getShort();
    }
}
