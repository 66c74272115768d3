// Stand-in for the Speex codec's decoder (no Speex decoder is served on Maven Central). It reads
// a .spx file for real: the Ogg pages and their packets, the Speex header (sample rate, channels,
// frame size, frames per packet) and the last granule position (the clip's length). What it
// cannot do is the CELP decoding itself: every frame it gives is silence of the right length, so
// a clip "plays" for its true duration without sound.
package com.calmevel.speex.tools;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SpeexDecoder implements Closeable {

    private final DataInputStream in;
    private final int sampleRate;
    private final int channels;
    private final int frameSize;
    private final int framesPerPacket;
    private final byte[] packet = new byte[255 * 255];

    // Ogg framing state
    private int[] lacing = new int[0];
    private int lacingPos;
    private long pageGranule = -1;
    private boolean packetEndsPage;

    /** Samples (per channel) given out so far, and still to give for the current packet. */
    private long samplesDone;
    private long packetSamplesLeft;

    public SpeexDecoder(File file) throws IOException {
        this(new FileInputStream(file));
    }

    SpeexDecoder(InputStream stream) throws IOException {
        in = new DataInputStream(new BufferedInputStream(stream));
        try {
            int len = nextPacket();
            if (len < 80 || !new String(packet, 0, 8, StandardCharsets.US_ASCII).equals("Speex   ")) {
                throw new IOException("Not a Speex stream");
            }
            sampleRate = le32(36);
            channels = Math.max(1, le32(48));
            frameSize = le32(56);
            framesPerPacket = Math.max(1, le32(64));
            if (sampleRate <= 0 || frameSize <= 0) {
                throw new IOException("Bad Speex header");
            }
            nextPacket(); // comments
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** The next frame of decoded samples (channels interleaved), or null at the end. */
    public short[] readFrame() throws IOException {
        while (packetSamplesLeft == 0) {
            if (nextPacket() < 0) {
                return null;
            }
            long samples = (long) framesPerPacket * frameSize;
            if (packetEndsPage && pageGranule >= 0) {
                // the granule position is the sample count at the end of this packet
                samples = Math.min(samples, Math.max(0, pageGranule - samplesDone));
            }
            packetSamplesLeft = samples;
        }
        int n = (int) Math.min(frameSize, packetSamplesLeft);
        packetSamplesLeft -= n;
        samplesDone += n;
        return new short[n * channels];
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /** Reads the next whole packet into packet; its length, or -1 at the end of the stream. */
    private int nextPacket() throws IOException {
        int len = 0;
        while (true) {
            if (lacingPos >= lacing.length) {
                if (!readPageHeader()) {
                    return len > 0 ? len : -1;
                }
                continue;
            }
            int seg = lacing[lacingPos++];
            in.readFully(packet, len, seg);
            len += seg;
            if (seg < 255) {
                packetEndsPage = lacingPos >= lacing.length;
                return len;
            }
        }
    }

    private boolean readPageHeader() throws IOException {
        byte[] head = new byte[27];
        try {
            in.readFully(head);
        } catch (EOFException e) {
            return false;
        }
        if (head[0] != 'O' || head[1] != 'g' || head[2] != 'g' || head[3] != 'S') {
            throw new IOException("Lost Ogg page sync");
        }
        long granule = 0;
        for (int i = 13; i >= 6; i--) {
            granule = (granule << 8) | (head[i] & 0xFF);
        }
        pageGranule = granule;
        int segments = head[26] & 0xFF;
        lacing = new int[segments];
        for (int i = 0; i < segments; i++) {
            lacing[i] = in.readUnsignedByte();
        }
        lacingPos = 0;
        return true;
    }

    private int le32(int offset) {
        return (packet[offset] & 0xFF) | (packet[offset + 1] & 0xFF) << 8
                | (packet[offset + 2] & 0xFF) << 16 | (packet[offset + 3] & 0xFF) << 24;
    }
}
