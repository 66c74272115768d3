package com.zalvavel.station.listen;

import android.util.SparseArray;

import java.util.Arrays;

/**
 * Splits the byte stream that the ground unit sends over USB (accessory mode) into packets and
 * hands each payload to the listener of its channel. The tree names no framing for this stream;
 * this build's packet is a 6-byte head, 5A A5, channel, reserved, payload length (2 bytes, little
 * endian), then the payload. Channels 0 to 14 are video streams and channel 15 (CTRL_CHANNEL) is
 * control. Bytes that do not start a packet are skipped one at a time until a head is found, and
 * a packet split across calls is kept until its rest arrives.
 */
public class ArlinkListen {

    public static final int CTRL_CHANNEL = 0x0F;
    private static final int HEAD_SIZE = 6;

    private final SparseArray<ArlinkDataListener> streamListeners = new SparseArray<>();
    private ArlinkDataListener controlListener;

    private byte[] pending = new byte[0];
    private int pendingLength;

    public synchronized void setStreamListener(int channel, ArlinkDataListener listener) {
        streamListeners.put(channel, listener);
    }

    public synchronized void setControlListener(ArlinkDataListener listener) {
        controlListener = listener;
    }

    public synchronized void ArlinkRxPacketDataAnalyze(byte[] data, int len) {
        if (data == null || len <= 0) {
            return;
        }
        len = Math.min(len, data.length);
        if (pendingLength + len > pending.length) {
            pending = Arrays.copyOf(pending, Math.max(pending.length * 2, pendingLength + len));
        }
        System.arraycopy(data, 0, pending, pendingLength, len);
        pendingLength += len;

        int pos = 0;
        while (pendingLength - pos >= HEAD_SIZE) {
            if (pending[pos] != 0x5A || pending[pos + 1] != (byte) 0xA5) {
                pos++;
                continue;
            }
            int channel = pending[pos + 2] & 0xFF;
            int payloadLength = (pending[pos + 4] & 0xFF) | ((pending[pos + 5] & 0xFF) << 8);
            if (pendingLength - pos < HEAD_SIZE + payloadLength) {
                break;
            }
            deliver(channel, Arrays.copyOfRange(pending, pos + HEAD_SIZE, pos + HEAD_SIZE + payloadLength));
            pos += HEAD_SIZE + payloadLength;
        }
        System.arraycopy(pending, pos, pending, 0, pendingLength - pos);
        pendingLength -= pos;
    }

    private void deliver(int channel, byte[] payload) {
        if (channel == CTRL_CHANNEL) {
            if (controlListener != null) {
                controlListener.onCtrlData(payload, payload.length);
            }
            return;
        }
        ArlinkDataListener listener = streamListeners.get(channel);
        if (listener != null) {
            listener.onStreamData(channel, payload, payload.length);
        }
    }
}
