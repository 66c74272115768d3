package com.rallenor.ff.tasks;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper;
import com.rallenor.medialibrary.PlaybackStarter;

/**
 * Render thread of FF_GL_SURFACE, started by PlaybackStarter after a successful playBufferInit:
 * FFJNI.playBufferPlayGl  renders the decoded frames with GL of the helper's surface holder and returns when the stream is stopped.
 */
public final class PlayFileTask implements Runnable {

    public final PlaybackStarter starter;

    public PlayFileTask(PlaybackStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        MediaHelper helper = starter.callback.helper;
        if (helper.surfaceHolder == null || !helper.ready) {
            return;
        }
        FFJNI.playBufferPlayGl(helper.surfaceHolder.getSurface(), helper.streamId);
    }
}
