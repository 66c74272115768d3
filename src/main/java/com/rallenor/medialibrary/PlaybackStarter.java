/*
 * Starts native FFmpeg playback for the FF modes of the helper reached through callback.helper. In
 * the two buffer modes it initializes the native buffer decoder for the stream and, on success,
 * starts a render thread and then a decode thread. In the URL path modes it calls the mode's
 * native play function with the holder's surface and repeats that call while it returns 1,
 * stopping once playing is cleared.
 */
package com.rallenor.medialibrary;

import android.text.TextUtils;
import android.view.Surface;

import com.rallenor.ff.tasks.PlayBufferDirectLoop;
import com.rallenor.ff.tasks.PlayBufferDirectTask;
import com.rallenor.ff.tasks.PlayBufferFfTask;
import com.rallenor.ff.tasks.PlayFileTask;
import com.rallenor.fflibrary.FFJNI;
import com.rallenor.fflibrary.FormatProfile;
import com.rallenor.medialibrary.MediaHelper.DECODE_MODE;

public final class PlaybackStarter implements Runnable {

    public final FfSurfaceCallback callback;

    public PlaybackStarter(FfSurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {

        // The GL buffer mode passes a null surface to playBufferInit, whereas the direct mode
        // below passes the holder's surface.
        if (callback.helper.decodeMode == DECODE_MODE.FF_GL_SURFACE) {
            FormatProfile formatProfile = (FormatProfile) callback.helper.formatProfiles.get(callback.helper.streamId);
            int fps = callback.helper.FPS;
            int bufferStreamId = FFJNI.playBufferInit(fps, null, callback.helper.streamId,
                    callback.helper.getProbeSize(callback.helper.streamId), formatProfile);

            // -2 posts the unauthorized warning and ends; -1 then also ends; any other value is
            // used as the buffer stream id for the decode task.
            if (!MediaHelper.checkPlayResult(callback.helper, bufferStreamId)) {
                return;
            }

            if (bufferStreamId == -1) {
                return;
            }

            // The render task is started before the decode task; both receive this starter, and
            // the decode task also gets the id returned by playBufferInit.
            Thread renderThread = new Thread(new PlayFileTask(this));
            renderThread.start();

            Thread decodeThread = new Thread(new PlayBufferFfTask(this, bufferStreamId));
            decodeThread.start();
        } else if (callback.helper.decodeMode == DECODE_MODE.FF_DIRECT_SURFACE) {
            int fps = callback.helper.FPS;
            // The surface comes from the holder registered in setupFfSurface.
            Surface surface = callback.helper.surfaceHolder.getSurface();
            FormatProfile formatProfile = (FormatProfile) callback.helper.formatProfiles.get(callback.helper.streamId);
            int bufferStreamId = FFJNI.playBufferInit(fps, surface, callback.helper.streamId,
                    callback.helper.getProbeSize(callback.helper.streamId), formatProfile);

            if (!MediaHelper.checkPlayResult(callback.helper, bufferStreamId)) {
                return;
            }

            if (bufferStreamId == -1) {
                return;
            }

            Thread renderThread = new Thread(new PlayBufferDirectTask(this));
            renderThread.start();

            Thread decodeThread = new Thread(new PlayBufferDirectLoop(this, bufferStreamId));
            decodeThread.start();
        } else {
            // With no URL set there is nothing to play, so the runnable simply returns.
            if (!TextUtils.isEmpty(callback.helper.url)) {
                int state = 0;
                do {
                    // Checked before each attempt, so stopPlayFile ends the loop once the current
                    // native call returns.
                    if (!callback.helper.playing) {
                        return;
                    }
                    if (callback.helper.decodeMode == DECODE_MODE.FF_SWS_SURFACE_PATH) {
                        // The surface is re-read from the holder on every attempt rather than
                        // cached.
                        Surface surface = callback.helper.surfaceHolder.getSurface();
                        state = FFJNI.playFile(surface, callback.helper.url, callback.helper.streamId,
                                callback.helper.rtspTcp, callback.helper.getProbeSize(callback.helper.streamId));
                    } else if (callback.helper.decodeMode == DECODE_MODE.FF_GL_SURFACE_PATH) {
                        Surface surface = callback.helper.surfaceHolder.getSurface();
                        state = FFJNI.playFile2(surface, callback.helper.url, callback.helper.streamId,
                                callback.helper.rtspTcp, callback.helper.getProbeSize(callback.helper.streamId));
                    } else if (callback.helper.decodeMode == DECODE_MODE.FF_NDK_MEDIACODEC_SURFACE_PATH) {
                        Surface surface = callback.helper.surfaceHolder.getSurface();
                        state = FFJNI.playFile3(surface, callback.helper.url, callback.helper.streamId,
                                callback.helper.rtspTcp, callback.helper.getProbeSize(callback.helper.streamId));
                    } else if (callback.helper.decodeMode == DECODE_MODE.FF_DIRECT_SURFACE_PATH) {
                        Surface surface = callback.helper.surfaceHolder.getSurface();
                        state = FFJNI.playFile4(surface, callback.helper.url, callback.helper.streamId,
                                callback.helper.rtspTcp, callback.helper.getProbeSize(callback.helper.streamId));
                    }

                    // -2 ends the loop with a warning; otherwise it repeats only while the native
                    // call returns 1, e.g. results 1, 1, 0 make three calls.
                    if (!MediaHelper.checkPlayResult(callback.helper, state)) {
                        return;
                    }
                } while (state == 1);
            }
        }
    }
}
