package com.calmevel.android.project.view.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Player events of MyVideoView and TextureVideoView.
 */
public interface VideoListener {

    void onPrepared(IMediaPlayer mediaPlayer);

    void onError(IMediaPlayer mediaPlayer, int what, int extra);
}
