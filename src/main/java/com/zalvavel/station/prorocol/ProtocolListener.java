package com.zalvavel.station.prorocol;

import com.zalvavel.station.prorocol.bean.BaseZalvavelPacket;

/**
 * Receives what ProtocolHelper's workers dispatch: parsed incoming frames (PacketReader) and
 * outgoing frames to be written to the link (WriteDispatcher).
 */
public interface ProtocolListener {
    void onReadCmd(BaseZalvavelPacket packet);

    void onWrite(byte[] data);
}
