/*
 * Feeds a hand-built H.264 Annex B byte stream to MediaHelper in 3-byte pieces. It then checks
 * what reaches the listener: the frames cut from the stream, their key-frame flags and timestamps,
 * and the decoder format built from the parameter sets. Finally it resets the helper and feeds the
 * parameter sets again, which must make the format be reported anew.
 */
package com.rallenor.medialibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H264ExtractorTest {

    /**
     * NAL units without start codes, which annexB adds.
     */
    private static final byte[] SPS = {0x67, 0x42, 0x00, 0x1E, (byte) 0x95, (byte) 0xA0};
    private static final byte[] PPS = {0x68, (byte) 0xCE, 0x38, (byte) 0x80};
    private static final byte[] IDR = {0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x00, 0x03, 0x01};
    private static final byte[] P1 = {0x41, (byte) 0x9A, 0x02, (byte) 0x80};  // first_mb_in_slice 0
    private static final byte[] P1B = {0x41, 0x1A, 0x02, 0x04};         // second slice, same picture
    private static final byte[] P2 = {0x41, (byte) 0x9B, 0x03};
    private static final byte[] AUD = {0x09, (byte) 0xF0};

    /**
     * Joins the units in Annex B form, each behind the 4-byte start code 0, 0, 0, 1.
     */
    private static byte[] annexB(byte[]... nals) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] nal : nals) {
            out.write(new byte[]{0, 0, 0, 1}, 0, 4);
            out.write(nal, 0, nal.length);
        }
        return out.toByteArray();
    }

    @Test
    public void splitsHandMadeStreamIntoFrames() {
        MediaHelper helper = new MediaHelper(MediaHelper.DECODE_MODE.MEDIACODEC_SURFACE,
                new SurfaceView(RuntimeEnvironment.getApplication()), 1);
        List<H264Extractor.SyncFrame> frames = new ArrayList<>();
        List<MediaFormat> formats = new ArrayList<>();
        // Only onConfigure and onFrameData are recorded, and the other callbacks stay empty.
        helper.setListener(new MediaListener() {
            public void onStart() { }
            public void onConfigure(MediaFormat mediaFormat) { formats.add(mediaFormat); }
            public void onBitRate(float bitRate) { }
            public void onFrameData(H264Extractor.SyncFrame frame) { frames.add(frame); }
            public void onRelease() { }
        });
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0x7F);                                    // junk before the first start code
        byte[] body = annexB(SPS, PPS, IDR, P1, P1B, P2, AUD);
        // ISO-8859-1 maps each byte to one char and back unchanged, so String.replace can edit the
        // byte stream.
        body = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1)
                .replace("\0\0\0\1h", "\0\0\1h")                // one 3-byte start code (before PPS)
                .getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        stream.write(body, 0, body.length);
        byte[] all = stream.toByteArray();
        // With 3-byte pieces every 4-byte start code spans two calls, so the extractor must carry
        // partial start codes from one offerData call to the next.
        for (int i = 0; i < all.length; i += 3) {                 // chunks that cut start codes
            byte[] chunk = java.util.Arrays.copyOfRange(all, i, Math.min(all.length, i + 3));
            helper.offerData(chunk, chunk.length);
        }

        assertEquals(3, frames.size());                          // the AUD ends the last frame
        // Frames come back with 4-byte start codes even where the input had a 3-byte one, and the
        // leading junk byte is gone.
        assertArrayEquals(annexB(SPS, PPS, IDR), frames.get(0).data);
        assertTrue(frames.get(0).keyFrame);
        assertArrayEquals(annexB(P1, P1B), frames.get(1).data);
        assertFalse(frames.get(1).keyFrame);
        assertArrayEquals(annexB(P2), frames.get(2).data);
        // The third frame has index 2, so at 30 frames per second its time is 2 × 1 000 000 / 30 =
        // 66 666 µs in integer division.
        assertEquals(2 * 1_000_000L / 30, frames.get(2).presentationTimeUs);
        assertEquals(1, formats.size());
        // csd-0 carries the SPS together with its start code.
        assertEquals(ByteBuffer.wrap(annexB(SPS)), formats.get(0).getByteBuffer("csd-0"));

        helper.reset();                                          // forgets the parameter sets
        // The length covers the whole array: 3 start codes of 4 bytes each plus 6 + 4 + 7 NAL
        // bytes, 29 in all.
        helper.offerData(annexB(SPS, PPS, IDR), 3 * 4 + SPS.length + PPS.length + IDR.length);
        assertEquals(2, formats.size());
    }
}
