package com.MAVLink.Messages;

/**
 * Link statistics kept by the Parser: packets received, checksum errors and packets
 * lost, from the gaps in each sender's sequence numbers.
 */
public class MAVLinkStats {
    public int receivedPacketCount;
    public int crcErrorCount;
    public int lostPacketCount;

    private final int[] lastPacketSeq = new int[256];

    public MAVLinkStats() {
        mavlinkResetStats();
    }

    public void newPacket(MAVLinkPacket packet) {
        int sysid = packet.sysid & 0xFF;
        if (lastPacketSeq[sysid] >= 0) {
            lostPacketCount += (packet.seq - lastPacketSeq[sysid] - 1 + 256) % 256;
        }
        lastPacketSeq[sysid] = packet.seq;
        receivedPacketCount++;
    }

    public void crcError() {
        crcErrorCount++;
    }

    public void mavlinkResetStats() {
        receivedPacketCount = 0;
        crcErrorCount = 0;
        lostPacketCount = 0;
        java.util.Arrays.fill(lastPacketSeq, -1);
    }
}
