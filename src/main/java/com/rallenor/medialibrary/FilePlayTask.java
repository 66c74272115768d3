package com.rallenor.medialibrary;

import android.view.Surface;

import com.rallenor.fflibrary.FFJNI;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Plays one URL in a path mode (started by MediaHelper.playFile). Like PlaybackStarter it calls
 * the native player that matches the decode mode and plays again while the player returns 1
 * (stream ended, retry). It stops on any other result, on -2 after the unauthorized warning, once
 * playing is cleared, or when a newer playFile call has started another task for the same helper
 * (so stopPlayFile followed by playFile never leaves two players on one stream).
 */
public class FilePlayTask implements Runnable {

    private static final Map<MediaHelper, FilePlayTask> current = new WeakHashMap<>();

    public final MediaHelper helper;
    public final String url;

    public FilePlayTask(MediaHelper helper, String url) {
        this.helper = helper;
        this.url = url;
        synchronized (current) {
            current.put(helper, this);
        }
    }

    private boolean isCurrent() {
        synchronized (current) {
            return current.get(helper) == this;
        }
    }

    @Override
    public void run() {
        int state;
        do {
            if (!helper.playing || !isCurrent() || helper.surfaceHolder == null) {
                return;
            }
            Surface surface = helper.surfaceHolder.getSurface();
            long probeSize = helper.getProbeSize(helper.streamId);
            switch (helper.decodeMode) {
                case FF_SWS_SURFACE_PATH:
                    state = FFJNI.playFile(surface, url, helper.streamId, helper.rtspTcp, probeSize);
                    break;
                case FF_GL_SURFACE_PATH:
                    state = FFJNI.playFile2(surface, url, helper.streamId, helper.rtspTcp, probeSize);
                    break;
                case FF_NDK_MEDIACODEC_SURFACE_PATH:
                    state = FFJNI.playFile3(surface, url, helper.streamId, helper.rtspTcp, probeSize);
                    break;
                case FF_DIRECT_SURFACE_PATH:
                    state = FFJNI.playFile4(surface, url, helper.streamId, helper.rtspTcp, probeSize);
                    break;
                default:
                    // Buffer and MediaCodec modes do not play URLs.
                    return;
            }
            if (!MediaHelper.checkPlayResult(helper, state)) {
                return;
            }
        } while (state == 1);
    }
}
