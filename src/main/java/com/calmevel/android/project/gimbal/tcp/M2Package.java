/*
 * Builds fixed 24-byte command frames and hands them to a TcpClient aimed at
 * RAINBOW_IP:RAINBOW_PORT. Both send methods write a fixed header, copy 7 payload bytes into the
 * frame, and append a 16-bit checksum of the first 22 bytes in little-endian order. The client
 * exists only when the stored gimbal type is 1. Otherwise both senders build the frame and then
 * drop it.
 */
package com.calmevel.android.project.gimbal.tcp;

import android.util.Log;

import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.gimbal.setting.CameraipConfig;

public class M2Package {

    private TcpClient tcpClient;

    /**
     * Reads RAINBOW_IP and RAINBOW_PORT at construction, so a later readConfig does not redirect
     * an existing instance.
     */
    public  M2Package() {
       if (AppPrefs.getInstance().getGimalType() == 1)
           tcpClient = new TcpClient(CameraipConfig.RAINBOW_IP, CameraipConfig.RAINBOW_PORT);
    }

    private int wCRC_Table[] = {
            0, 52225, 55297, 5120, 61441, 15360, 10240, 58369,
            40961, 27648, 30720, 46081, 20480, 39937, 34817, 17408
    };

    /**
     * Starts at 0xffff and feeds each byte as two 4-bit steps, low nibble first and then high
     * nibble, through the 16-entry table. The sign extension of a negative byte under >> 4 is
     * harmless, because & 0x0f keeps only the low four bits. The final mask keeps the result in
     * 0..65535.
     */
    private int crc_fly16(byte[] data, int len) {

        int CRCData = 0xffff;
        int index = 0;

        while(len-- > 0) {
            CRCData = wCRC_Table[(CRCData ^ data[index]) & 0x0f] ^ (CRCData >> 4);
            CRCData = wCRC_Table[(CRCData ^ (data[index] >> 4)) & 0x0f] ^ (CRCData >> 4);
            index++;
        }

        return ((short)CRCData) & 0xffff;
    }

    /**
     * Payload bytes data[0..6] go to offsets 14..20, and offset 21 stays 0. data must hold at
     * least 7 bytes or ArrayIndexOutOfBoundsException is thrown.
     */
    void send_fc_packet(byte[] data, byte ext) {
        byte[] buf = new byte[24];

        for (int i = 0; i < 24; i++)
            buf[i] = 0;
        buf[0] = (byte) 0xEB;
        buf[1] = (byte) 0x90;
        buf[2] = 0x0B;
        buf[5] = (byte) 0xFF;
        buf[6] = ext;
        buf[12] = 0x40;
        buf[13] = (byte) 0x88;

        for (int i = 0; i < 7; ++i)
        {
            buf[i + 14] = data[i];
        }

        Log.i("M2Package", "crc_fly16");
        int  crc = crc_fly16(buf, 22);
        // Low byte first: a crc of 0x1234 puts 0x34 at offset 22 and 0x12 at offset 23.
        buf[22] = (byte) (crc >> 0);
        buf[23] = (byte) (crc >> 8);

        if (tcpClient != null)
            tcpClient.send(buf, 24);
    }

    /**
     * Differs from send_fc_packet in the byte at offset 2, in a fixed byte at offset 14, and in
     * having no ext byte. The payload shifts to offsets 15..21.
     */
    void send_packet(byte[] data) {
        byte[] buf = new byte[24];

        for (int i = 0; i < 24; i++)
        {
            buf[i] = 0;
        }

        buf[0] = (byte) 0xEB;
        buf[1] = (byte) 0x90;
        buf[2] = 0x0A;

        buf[12] = 0x40;
        buf [13] = (byte) 0x88;
        buf[14] = 0x0F;

        System.arraycopy(data, 0, buf, 15, 7);

        Log.i("M2Package", "crc_fly16");
        int  crc = crc_fly16(buf, 22);
        buf[22] = (byte) (crc >> 0);
        buf[23] = (byte) (crc >> 8);

        if (tcpClient != null)
            tcpClient.send(buf, 24);
    }
}
