/*
 * Wraps an ijkplayer instance in a frame layout that shows video on a child SurfaceView over a
 * black background. Callers set a path, optional headers and the decoder mode, then call load().
 * load() discards any previous player, builds a newly configured one, binds it to the surface and
 * prepares it asynchronously; the prepared event is forwarded to the VideoListener. The control
 * methods do nothing while no player exists. start, pause, stop, reset and release request or give
 * up audio focus through an inner listener, which pauses, ducks or resumes the player as focus
 * changes.
 */
package com.calmevel.android.project.view.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MyVideoView extends FrameLayout {
    private SurfaceView surfaceView;
    private Context context;
    /**
     * Null until load() runs and again after release(). Every public control method checks it
     * first, so calls made before load() do nothing and the getters return 0 or false.
     */
    private IMediaPlayer mediaPlayer = null;
    private VideoListener videoListener;
    /**
     * Read only by load(), where it is parsed into a Uri, so it has to be set through setPath
     * before load() is called.
     */
    private String path;
    private Map<String, String> headers;
    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;
    /**
     * Read only when a player is built, so changing it affects the next load() rather than the
     * player already running.
     */
    private boolean enableMediaCodec;

    public MyVideoView(@NonNull Context context) {
        this(context, null);
    }

    public MyVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs once per view whatever constructor is
     * used.
     */
    public MyVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void createSurfaceView(){
        surfaceView = new SurfaceView(this.context);
        // Besides load(), this callback is the only place that attaches the surface to the player.
        // Setting the display again on every surfaceChanged lets an existing player follow a
        // surface that was resized or recreated.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                if(mediaPlayer!=null)mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });
        LayoutParams layoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 puts the surface beneath any children added later, filling the frame and
        // centered.
        addView(surfaceView, 0, layoutParam);
    }

    private void init(Context context){
        this.context = context;
        // 设置背景为黑色
        setBackgroundColor(Color.BLACK);
        //创建 SurfaceView
        createSurfaceView();
        //音频焦点
        this.audioManager = (AudioManager) this.context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.audioFocusListener = new AudioFocusListener();
    }
    /**
     * Only the prepared and size-changed events are wired here; errors, completion and info events
     * from the player are not observed by this view.
     */
    private void setListener(IMediaPlayer mediaPlayer){
        //准备好
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if(videoListener!=null){
                videoListener.onPrepared(iMediaPlayer);
            }
        }
    };
    /**
     * Sizes the surface buffer to the decoded frame: for a 1920x1080 stream the holder gets a
     * fixed 1920x1080 buffer that the SurfaceView scales into its layout. A reported width or
     * height of 0 is skipped, so the buffer is never set to an empty size.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
            int videoWidth = iMediaPlayer.getVideoWidth();
            int videoHeight = iMediaPlayer.getVideoHeight();
            if(videoWidth!=0&&videoHeight!=0){
                surfaceView.getHolder().setFixedSize(videoWidth,videoHeight);
            }
        }
    };

    /**
     * Each call builds a fresh IjkMediaPlayer with options fixed at that moment. Options belong to
     * this instance only, so they are set here, before load() gives it a data source and calls
     * prepareAsync.
     */
    private IMediaPlayer createMediaPlayer(){
        // 初始化播放器
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setVolume(1, 1);
        // 硬解？
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", enableMediaCodec ? 1 : 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        // With start-on-prepared set to 0 the player waits after preparation, so playback begins
        // only when start() is called.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);

        //一些性能参数自动调节步骤
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3);
        // 无限读
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
        //探测的文件大小
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 200L);
        //网络重连次数 当前是5次
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
        //跳过环路滤波
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5L);
        return mediaPlayer;
    }

    /**
     * 获取当前视频播放的毫秒。没有播放器时返回0
     *
     * Get the current playback position.
     */
    public long getCurrentPosition(){
        if(mediaPlayer!=null) return mediaPlayer.getCurrentPosition();
        return 0;
    }
    public long getDuration(){
        if(mediaPlayer!=null) return mediaPlayer.getDuration();
        return 0;
    }
    public boolean isPlaying(){
        if(mediaPlayer!=null) return mediaPlayer.isPlaying();
        return false;
    }
    /**
     * Any existing player is stopped and released first, so calling load() again replaces playback
     * instead of running two players. The new player gets its listeners, then the surface, then
     * the source. prepareAsync returns at once and the result arrives through preparedListener.
     * Audio focus is not touched here. If setDataSource throws IOException, mediaPlayer already
     * refers to the new, unprepared player.
     */
    public void load() throws IOException {
        //停止
        if(mediaPlayer!=null){mediaPlayer.stop();mediaPlayer.release();}
        mediaPlayer = createMediaPlayer();
        setListener(mediaPlayer);
        //设置 SurfaceHolder
        mediaPlayer.setDisplay(surfaceView.getHolder());
        //设置 Path 和 headers
        mediaPlayer.setDataSource(context,Uri.parse(path),headers);
        mediaPlayer.prepareAsync();
    }
    public void pause(){
        if(mediaPlayer!=null) {
            mediaPlayer.pause();
            // Giving up focus on pause also clears startPending, so a later focus gain does not
            // restart a start that had been left pending.
            audioFocusListener.abandonFocus();
        }
    }
    public void release(){
        if(mediaPlayer!=null) {
            // The player is reset before release and the field is nulled, so later calls take the
            // no-player branches and load() is needed to play again.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            audioFocusListener.abandonFocus();
        }
    }
    public void reset(){
        // The player instance is kept, so a later load() still stops and releases it before
        // building a new one.
        if(mediaPlayer!=null) {
            mediaPlayer.reset();  //ps：直接stop会停止在当前位置，再次播放从0开始播放，reset则会回归到初始状态
            audioFocusListener.abandonFocus();
        }
    }
    /**
     * Ignored when no player exists; the position is in milliseconds, the same unit
     * getCurrentPosition reports.
     */
    public void seekTo(long ms){
        if(mediaPlayer!=null) mediaPlayer.seekTo(ms);
    }
    public void setEnableMediaCodec(boolean enableMediaCodec) {
        this.enableMediaCodec = enableMediaCodec;
    }

    /**
     * Clears any headers set earlier, because it passes null to the two-argument form.
     */
    public void setPath(String path) {
        setPath(path,null);
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }
    /**
     * The player starts before focus is requested. If the request is refused, playback keeps
     * running and startPending makes a later focus gain call start() again.
     */
    public void start(){
        if(mediaPlayer!=null) {
            mediaPlayer.start();
            audioFocusListener.requestFocus();
        }
    }
    public void stop(){
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            audioFocusListener.abandonFocus();
        }
    }

    /**
     * Only stores the values; they take effect on the next load().
     */
    public void setPath(String path, Map<String, String> headers) {
        this.path = path;
        this.headers = headers;
    }

    /**
     * Description: 音频焦点worker class
     * <p>
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Set when requestFocus is refused. It is cleared by abandonFocus, or by a later gain,
         * which then calls start().
         */
        boolean startPending = false;       // 等待启动标志
        boolean pausedByFocus = false;      // 暂停恢复标志
        /**
         * 0 means no focus is held. Otherwise it holds the last AudioManager focus value seen,
         * either from a granted request or from onAudioFocusChange.
         */
        int focusState = 0;                 // 焦点状态标志

        /**
         * 取消焦点请求
         */
        boolean abandonFocus() {
            // Returns false without changing any flag when there is no AudioManager.
            if (audioManager == null)
                return false;
            // Resetting focusState to 0 makes the next requestFocus ask the system again instead
            // of taking the shortcut for focus already held.
            startPending = false;
            focusState = 0;
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                    audioManager.abandonAudioFocus(this);
        }

        /**
         * 申请焦点请求
         */
        boolean requestFocus() {
            // This shortcut also fires inside an AUDIOFOCUS_GAIN callback: onAudioFocusChange
            // stores the gain before calling start(), so that start() returns here without a
            // second request.
            if (focusState == AudioManager.AUDIOFOCUS_GAIN) {   // 无需重复申请
                return true;
            }
            if (audioManager == null)
                return false;
            // Requests lasting focus on the music stream. A granted result records the gain; any
            // other result leaves focusState unchanged and marks the start as pending.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(
                    this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            startPending = true;
            return false;
        }

        // 焦点状态变化回调方法
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Example: after a granted request focusState is AUDIOFOCUS_GAIN, so a later
            // AUDIOFOCUS_GAIN callback returns here and leaves the volume as it is.
            if (focusState == focusChange)          // 焦点状态未变，则直接返回
                return;
            focusState = focusChange;               // 更新焦点状态
            switch (focusChange) {
                // This case has no break, so lasting and transient losses share the pause below.
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 长时间丢失
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 短暂丢失
                    if (isPlaying()) {
                        // This is set only when playback was actually running, so a later gain
                        // resumes only what focus loss paused. The player is paused directly, so
                        // the focus listener stays registered.
                        pausedByFocus = true;
                        mediaPlayer.pause();
                    }
                    break;
                // Ducking only lowers the volume to a tenth and sets no flag, so the gain case
                // restores full volume without restarting anything.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 瞬间丢失，降低音量
                    if (mediaPlayer != null && isPlaying()) {
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // 重新获得焦点
                    if (startPending || pausedByFocus) {
                        MyVideoView.this.start();
                        startPending = false;
                        pausedByFocus = false;
                    }
                    // 恢复音量
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1f, 1f);
                    }
                    break;
            }
        }
    }

}
