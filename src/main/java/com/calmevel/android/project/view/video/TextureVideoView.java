/*
 * A full-size TextureView plays a media stream through an IjkMediaPlayer and follows system audio
 * focus. Callers set the path and optional headers first. When the TextureView's surface becomes
 * available, load() builds a freshly configured player, attaches the surface and listeners, and
 * prepares it asynchronously. Prepared and error events are forwarded to the VideoListener. The
 * public controls start(), pause(), stop(), reset() and release() act on the shared mediaPlayer
 * field and take or give up audio focus through AudioFocusHelper, which in turn pauses, resumes or
 * ducks the same player.
 */
package com.calmevel.android.project.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.base.AppPrefs;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TextureVideoView extends FrameLayout {

    private AudioManager audioManager;
    private TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture; it is null before the texture is available and after
     * it is destroyed, and load() does nothing while it is null.
     */
    private Surface surface;
    private Context context;

    /**
     * Read once at construction, so a later preference change only affects views created
     * afterwards; the value 4 turns on the HEVC option in createPlayer().
     */
    private int gimbalType;
    private String path;
    /**
     * May be null when the single-argument setPath() was used; it is passed to setDataSource as
     * is.
     */
    private Map<String, String> headers;

    private boolean enableMediaCodec;

    private VideoListener videoListener;

    private AudioFocusHelper audioFocus;
    /**
     * Null until the first successful load() and again after release(), which is why every control
     * method checks it first.
     */
    private IMediaPlayer mediaPlayer = null;
    private boolean hevcEnabled = false;

    /**
     * pendingStart records that a focus request was denied, and pausedByFocus records that a focus
     * loss paused playback; either one makes the next gain call start().
     */
    private class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        int focusState = AudioManager.AUDIOFOCUS_NONE;
        boolean pendingStart = false;
        boolean pausedByFocus = false;

        /**
         * Clearing focusState to NONE makes the next requestFocus() issue a real request instead
         * of returning early; without an AudioManager it returns false and changes nothing.
         */
        boolean abandonFocus() {
            if (audioManager == null) return false;
            this.pendingStart = false;
            this.focusState = AudioManager.AUDIOFOCUS_NONE;
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
        }

        boolean requestFocus() {
            // Already holding full gain means no second system request is made.
            if (focusState == AudioManager.AUDIOFOCUS_GAIN)
                return true;
            if (audioManager == null)
                return false;
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            } else {
                // A denied request is remembered so a later AUDIOFOCUS_GAIN callback can start
                // playback.
                pendingStart = true;
                return false;
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Repeated identical notifications are ignored, so a second gain does not call start()
            // again.
            if (focusState == focusChange)
                return;
            focusState = focusChange;
            switch (focusChange) {
                // Permanent loss goes through pause(), which also abandons focus and resets
                // focusState to NONE, so this listener is unregistered from the system.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        pausedByFocus = true;
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        // Focus is kept so the later gain arrives and resumes playback.
                        pausedByFocus = true;
                        mediaPlayer.pause();
                    }
                    break;
                // Ducking keeps playback running at a tenth of full volume; the gain branch
                // restores 1.0.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mediaPlayer != null && isPlaying()) {
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
                // For AUDIOFOCUS_GAIN, focusState was already set to GAIN above, so the
                // requestFocus() inside start() returns true at once without a new system request.
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    if (pendingStart || pausedByFocus) {
                        start();
                        pendingStart = false;
                        pausedByFocus = false;
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;
            }
        }
    }

    /**
     * Returning false tells the player the error was not handled here.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (videoListener != null) videoListener.onError(mp, what, extra);
            return false;
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final IMediaPlayer mp) {
            if (videoListener != null) videoListener.onPrepared(mp);
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
        }
    };


    public TextureVideoView(@NonNull Context context) {
        this(context, null);
    }

    public TextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void initTextureView() {
        textureView = new TextureView(context);
        // The listener is the only place a Surface is created, which ties loading to the view
        // being attached and laid out.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Loading starts here, because load() returns early until a surface exists. An
                // IOException from setDataSource is printed and reported through errorListener.
                surface = new Surface(surfaceTexture);
                try {
                    load();
                } catch (IOException e) {
                    e.printStackTrace();
                    errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            // The player is detached before the Surface is released so it stops drawing into a
            // released surface; returning true lets the TextureView release the SurfaceTexture
            // itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 puts the video behind any other children added to this layout.
        addView(textureView, 0, layoutParams);
    }

    private void init(Context context) {
        this.context = context;
        gimbalType = AppPrefs.getInstance().getGimalType();
        initTextureView();
        // The system service is taken from the application context, not from the view's context.
        this.audioManager = (AudioManager) this.context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.audioFocus = new AudioFocusHelper();
    }

    private void setListener(IMediaPlayer mp) {
        mp.setOnPreparedListener(preparedListener);
        mp.setOnErrorListener(errorListener);
        mp.setOnVideoSizeChangedListener(videoSizeListener);
    }

    /**
     * Called from load() before setDataSource and prepareAsync, so every option here is in place
     * before the stream is opened. A new player is built on each load, so options never carry over
     * from an earlier one.
     */
    private IMediaPlayer createPlayer() {
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();

        // hevcEnabled is never cleared, so once set it stays on for every later player this view
        // creates.
        if (gimbalType == 4) {
            hevcEnabled = true;
        }

        // 设置音量
        mediaPlayer.setVolume(1.0f, 1.0f);

        if (hevcEnabled) {
            //开启硬件解码 | HEVC格式
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
        }

        //关闭硬件解码
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);

        //在打开视频流时缩短它的分析时间
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);

        //RTSP 使用 TCP 传输
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);

        //准备完成后不自动播放
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        //设置播放器开启或关闭优化
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);

        //设置是否开启缓冲
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);

        //自动旋转
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);  // 无限读

        //减少缓冲
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 200L);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        //设置是否开启环路过滤
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        //设置帧的跳过方式
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);

        //设置帧率
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fps", 30);

        //设置 overlay 格式
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842094169L);

        //准备完成后自动播放
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probsize", 200L);

        // 设置超时时间
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "stimeout", 2000000);

        return mediaPlayer;
    }

    /**
     * 获取当前播放的时间
     */
    public long getCurrentPosition() {
        // Returns 0 when no player exists, so callers see 0 rather than an exception before load
        // or after release().
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 获取当前视频的时长
     */
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * 判断视频是否播放
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 开始加载视频
     */
    public void load() throws IOException {
        // Called before the surface exists, this silently does nothing; the surface callback calls
        // it again once a surface is available.
        if (surface == null) {
            return;
        }
        // Any earlier player is stopped and released before it is replaced, so only one native
        // player is held at a time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = createPlayer();
        mediaPlayer.setSurface(surface);
        setListener(mediaPlayer);
        // path must already be set through setPath(), since it is parsed here with no check.
        mediaPlayer.setDataSource(context, Uri.parse(path), headers);
        // Preparation is asynchronous; errors from it arrive later through errorListener, while
        // setDataSource failures are thrown to the caller.
        mediaPlayer.prepareAsync();
    }

    /**
     * Giving up focus here also clears pendingStart, so a later focus gain will not resume a
     * player the caller paused.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            audioFocus.abandonFocus();
        }
    }

    /**
     * Nulling the field makes all later controls no-ops until the next load() builds a new player.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            audioFocus.abandonFocus();
        }
    }

    /**
     * Unlike release(), the player object is kept; a later load() still stops and releases it
     * before building a new one.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            audioFocus.abandonFocus();
        }
    }

    /**
     * The value is passed straight to the player's seekTo as the target position.
     */
    public void seekTo(long duration) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(duration);
        }
    }

    public void setEnableMediaCodec(boolean enableMediaCodec) {
        this.enableMediaCodec = enableMediaCodec;
    }

    /**
     * Clears any headers from an earlier call, since null replaces them.
     */
    public void setPath(String path) {
        setPath(path, null);
    }

    public void setPath(String path, Map<String, String> headers) {
        this.path = path;
        this.headers = headers;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * 开始播放视频
     */
    public void start() {
        // Playback is started before focus is requested, so a denied request leaves pendingStart
        // set.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            audioFocus.requestFocus();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            audioFocus.abandonFocus();
        }
    }
}
