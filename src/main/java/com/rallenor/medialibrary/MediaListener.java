package com.rallenor.medialibrary;

import android.media.MediaFormat;

/**
 * Events of the MediaCodec path (MEDIACODEC_* modes), called on the thread that offers data.
 */
public interface MediaListener {

    /**
     * The first bytes of a stream have arrived.
     */
    void onStart();

    /**
     * A decoder format was built from the stream's SPS and PPS ("csd-0"/"csd-1"). The listener may
     * change it; the decoder is configured with it afterwards.
     */
    void onConfigure(MediaFormat mediaFormat);

    /**
     * Incoming rate in kbit/s, about once a second.
     */
    void onBitRate(float bitRate);

    /**
     * One complete frame (access unit), before it is decoded.
     */
    void onFrameData(H264Extractor.SyncFrame frame);

    /**
     * The extractor was destroyed and the decoder released.
     */
    void onRelease();
}
