package com.calmevel.android.project.utils;

import org.britevel.services.android.impl.communication.connection.update.UpdateConnection2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Commands of the base-station firmware update over its serial update link. A command frame is
 * laid out as the data frames that BoxUploadActivity2 builds: 0xA4, a 2-byte little-endian
 * sequence (0 for commands), the function code, the payload, the checksum (AppUtils.calCheckSum
 * of everything before it) and 0x20. The box answers "...1210" for an accepted frame.
 * <p>
 * The function codes of sync, erase and reboot are this app's choice; 0x80 (data) is the one
 * BoxUploadActivity2 uses.
 */
public class SendParametersUtils2 {

    static final byte HEAD = (byte) 0xA4;
    static final byte END = 0x20;
    static final byte FUN_SYNC = 0x01;
    static final byte FUN_ERASE = 0x02;
    static final byte FUN_REBOOT = 0x03;

    private SendParametersUtils2() {
    }

    /** Asks the box's boot loader to synchronise before an upgrade. */
    public static void sendSync(UpdateConnection2 connection) {
        send(connection, command(FUN_SYNC));
    }

    /** Erases the firmware area; sent after a successful sync. */
    public static void sendErase(UpdateConnection2 connection) {
        send(connection, command(FUN_ERASE));
    }

    /** Sends one complete data frame as built by the caller. */
    public static void writeFile(byte[] frame, UpdateConnection2 connection) {
        send(connection, frame);
    }

    /** Restarts the box into the new firmware once every data frame is acknowledged. */
    public static void reboot(UpdateConnection2 connection) {
        send(connection, command(FUN_REBOOT));
    }

    /** Sends a text command ("AT+...") as ASCII bytes, as written. */
    public static void sendUpload(String text, UpdateConnection2 connection) {
        send(connection, text.getBytes(StandardCharsets.US_ASCII));
    }

    /** A command frame with no payload: head, sequence 0, code, checksum, end. */
    static byte[] command(byte funCode) {
        ByteBuffer buffer = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(HEAD);
        buffer.putShort((short) 0);
        buffer.put(funCode);
        byte[] head = new byte[4];
        System.arraycopy(buffer.array(), 0, head, 0, 4);
        buffer.put((byte) AppUtils.calCheckSum(head));
        buffer.put(END);
        return buffer.array();
    }

    private static void send(UpdateConnection2 connection, byte[] data) {
        if (connection != null) {
            connection.sendData(data);
        }
    }
}
