package com.rallenor.ff.tasks;

import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper;
import com.rallenor.medialibrary.PlaybackStarter;

/**
 * Decode thread of FF_DIRECT_SURFACE, started by PlaybackStarter with the stream id playBufferInit returned:
 * decodes one frame after another from the buffer that offerData fills (FFJNI.refreshVideoBuffer),
 * with room for one YUV frame of the helper's size, until the surface goes or the native decoder
 * is stopped.
 */
public final class PlayBufferDirectLoop implements Runnable {

    public final PlaybackStarter starter;
    public final int bufferStreamId;

    public PlayBufferDirectLoop(PlaybackStarter starter, int bufferStreamId) {
        this.starter = starter;
        this.bufferStreamId = bufferStreamId;
    }

    @Override
    public void run() {
        MediaHelper helper = starter.callback.helper;
        while (helper.ready && FFJNI.isPlayBufferInit(bufferStreamId)) {
            FFJNI.playBufferDecode(bufferStreamId, (int) helper.YUV_SIZE);
        }
    }
}
