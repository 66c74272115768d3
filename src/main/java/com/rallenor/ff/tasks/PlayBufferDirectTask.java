package com.rallenor.ff.tasks;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper;
import com.rallenor.medialibrary.PlaybackStarter;

/**
 * Render thread of FF_DIRECT_SURFACE, started by PlaybackStarter after a successful playBufferInit:
 * FFJNI.playBufferPlayFf  renders the decoded frames straight into the surface of the helper's surface holder and returns when the stream is stopped.
 */
public final class PlayBufferDirectTask implements Runnable {

    public final PlaybackStarter starter;

    public PlayBufferDirectTask(PlaybackStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        MediaHelper helper = starter.callback.helper;
        if (helper.surfaceHolder == null || !helper.ready) {
            return;
        }
        FFJNI.playBufferPlayFf(helper.surfaceHolder.getSurface(), helper.streamId);
    }
}
