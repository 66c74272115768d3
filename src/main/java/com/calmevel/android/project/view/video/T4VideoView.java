/*
 * Plays a stream or file with ijkplayer into a TextureView that fills the frame, opening and
 * reopening the player on its own. setVideoPath or setVideoURI stores a source and opens it at
 * once if the surface exists, otherwise when the surface texture becomes available. An ExecState
 * machine (IDEL, PREPARE, PLAYING), guarded by the view's monitor, lets openVideo build a player
 * only when idle and lets stop release it. Playback starts from the prepared callback. A failed
 * open or one specific error pair schedules a stop-and-reopen on a main-thread Handler 100 ms
 * later.
 */
package com.calmevel.android.project.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.bean.camera.SymbolSettingParameters;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;
import com.calmevel.android.project.http.modle.entity.FileMediaDataSource;
import com.calmevel.android.project.http.modle.entity.RtspTransport;
import com.calmevel.android.project.utils.TrafficStatsUtils;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class T4VideoView extends FrameLayout {

    private Uri uri;
    private Map<String, String> headers;
    /**
     * Public and replaced on every open. stop() releases it and sets it to null, so a reference
     * kept elsewhere can point to a released player.
     */
    public IjkMediaPlayer mMediaPlayer;
    private boolean opened;
    private boolean prepared;
    /**
     * Moves from IDEL to PREPARE in openVideo, from PREPARE to PLAYING in the prepared callback,
     * and back to IDEL only in stop(). openVideo refuses to run in any state but IDEL, which keeps
     * one player per view.
     */
    private ExecState state;
    private Context appContext;
    private Surface surface;
    private RtspTransport rtspTransport;
    private boolean usingMediaCodec;
    /**
     * Chooses between the two option sets in createMediaPlayer; initState sets it to false.
     */
    private boolean lowLatency;
    /**
     * Read once in initState and passed to the traffic statistics on each update.
     */
    private int gimbalType = 0;

    public enum ExecState{
        IDEL,
        PREPARE,
        PLAYING,
    }

    private String adaptationSetPath;


    /**
     * Each constructor runs initState before initView, so the state and restart task exist before
     * the texture listener can call stop() or openVideo().
     */
    public T4VideoView(Context context) {
        super(context);
        initState();
        initView(context);
    }

    public T4VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
        initView(context);
    }

    public T4VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
        initView(context);
    }

    private void initView(Context context) {
        appContext = context.getApplicationContext();
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // A new Surface wraps the texture each time it becomes available. stop() and
                // openVideo() then rebuild any current player against it, or open a source that
                // was set before the surface existed.
                T4VideoView.this.surface = new Surface(surface);
                surfaceTexture = surface;
                stop();
                openVideo();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                stop();
                // Returning true lets TextureView release the SurfaceTexture itself. The player is
                // stopped and the Surface wrapper released first, so nothing renders into it.
                if (T4VideoView.this.surface != null) {
                    T4VideoView.this.surface.release();
                    T4VideoView.this.surface = null;
                }
                surfaceTexture = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
        LayoutParams layoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 keeps the video under any child added later, filling the frame and centered.
        this.addView(textureView, 0, layoutParam);
    }

    /**
     * Target of restartTask. It has the same effect as reopenVideo, which backs the separate
     * reopenTask handed to the traffic statistics.
     */
    private void restartVideo(){
        stop();
        openVideo();
    }

    /**
     * Assigned in initState. stop() removes pending posts of it, so a retry scheduled before a
     * stop does not fire afterwards.
     */
    private Runnable restartTask = null;

    /**
     * Created with the view and passed to TrafficStatsUtils together with handler on every
     * statistics update.
     */
    private final Runnable reopenTask = () -> reopenVideo();

    private void reopenVideo() {
        stop();
        openVideo();
    }

    private TextView infoView;


    // 视频状态-其他
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                updateStats();
                sendEmptyMessageDelayed(1, TrafficStatsUtils.INTERVAL);
            }
        }
    };
    /**
     * Formats decoder fps and drop rate with one decimal in the US locale. The drop rate is scaled
     * to a percentage, so 0.125 becomes "12.5". The text from TrafficStatsUtils gets an extra fps
     * line and goes to infoView if one is set.
     */
    private void updateStats() {
        if (mMediaPlayer != null) {
            int width = mMediaPlayer.getVideoWidth();
            int height = mMediaPlayer.getVideoHeight();
            float dropRate = mMediaPlayer.getDropFrameRate();
            float fps = mMediaPlayer.getVideoOutputFramesPerSecond();
            String decodeFps = String.format(Locale.US, "%.1f", fps);
            String dropFrameRate = String.format(Locale.US, "%.1f", dropRate * 100);
            String trafficInfo = TrafficStatsUtils.updateTrafficStats(gimbalType, reopenTask, handler, width, height, decodeFps, dropFrameRate);
            trafficInfo = trafficInfo + "\r\n" + "fps=" + decodeFps;
            if (infoView != null) {
                infoView.setText(trafficInfo);
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the statistics loop so the handler stops updating a view that is off screen.
        handler.removeMessages(1);
    }

    /**
     * Without a uri the field is nulled and nothing is built. Otherwise a new player gets one of
     * two option sets, chosen by lowLatency, each applying the decoder and RTSP transport
     * settings. All options are set here, before openVideo attaches surface and source.
     */
    private void createMediaPlayer(){
        if(uri == null) {
            mMediaPlayer = null;
            return;
        }
        mMediaPlayer = new IjkMediaPlayer();
        // The "ijklas:" uri of setVideoPath() is opened by the ijklas demuxer from the stored
        // manifest.
        if ("ijklas".equals(uri.getScheme())) {
            // The ijklas demuxer is forced and handed the stored path as its manifest, because the
            // uri itself carries nothing but the scheme.
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "iformat", "ijklas");
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "manifest_string", adaptationSetPath);
        }
        // Low-latency set: audio is turned off with "an", buffering and probing are kept minimal,
        // and a network timeout ends the setup.
        if(lowLatency){
            // Decoder choice comes from the codec setting read in initState. Either hardware H.264
            // and HEVC decoding is on, with rotation and resolution changes left to the decoder,
            // or both are off with a small probe size.
            if(usingMediaCodec) {
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
                // 视频播放速率根据音频(整体暂停了)
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-sync", 1);
                // 画面出现在屏幕上
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "ijkmeta-delay-init", 0);
                // 渲染等待开始 影响无画面（视频出现在屏幕上，帧变快，糊一瞬间->声音 有大概5s延迟）
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 0);
            }else{
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 0);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
                //不追求低延迟的情况下
                // 567ms
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize",512);
                //如果视频源有当前字节涨到7或8的情况，就关闭此项
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "zerolatency", 0);//关闭音视频同步 卡顿但比较好？
            }

            // Maps the transport by enum position: ordinal 0 becomes case 1 (tcp), ordinal 1
            // becomes case 2 (udp), and any other constant sets no transport. rtspTransport must
            // not be null here, since ordinal() is called on it.
            switch (rtspTransport.ordinal()+1){
                case 1:
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                    break;
                case 2:
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "udp");
                    break;
            }

            mMediaPlayer.setVolume(1.0f, 1.0f);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 120L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "nodisp", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "rdftspeed", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 60L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "skip-calc-frame-rate", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sync-av-start", 1L);

            //探测的时长
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 100L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2L);
            // 无限读
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 8L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8L);
            //设置网络超时报错时间
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "stimeout", 2000000L);
        }
        else{
            // Default set, used whenever lowLatency is false. It makes the same decoder and
            // transport choices as above, then sets buffering, reconnect, frame-rate and timeout
            // options.
            if(usingMediaCodec) {
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
                // 视频播放速率根据音频(整体暂停了)
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-sync", 1);
                // 画面出现在屏幕上
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "ijkmeta-delay-init", 0);
                // 渲染等待开始 影响无画面（视频出现在屏幕上，帧变快，糊一瞬间->声音 有大概5s延迟）
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 0);
            }else{
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 0);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
                //不追求低延迟的情况下
                // 567ms
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize",512);
                //如果视频源有当前字节涨到7或8的情况，就关闭此项
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "zerolatency", 0);//关闭音视频同步 卡顿但比较好？
            }

            switch (rtspTransport.ordinal()+1){
                case 1:
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                    break;
                case 2:
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "udp");
                    break;
            }

            //探测的时长
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
            //刷新一些包可以减少延迟
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
            //一些性能参数自动调节步骤
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3);
            // 无限读
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
            //网络重连次数 当前是5次
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
            //跳过环路滤波
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 0L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fps", 30L);

            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842094169L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probsize", 200);

            // The same two-second timeout as in the low-latency set.
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "stimeout", 2000000L);    //超时断开时间
        }
    }



    /**
     * Stores the source and tries to open it at once. If the surface is not ready, or a player is
     * already preparing or playing, openVideo returns; the new uri is then used at the next open
     * after a stop, such as when the surface texture becomes available again.
     */
    private void setSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Only the pair what -10000, extra 0 schedules a restart, 100 ms later on the main handler;
     * any other error schedules nothing.
     */
    private boolean onError(IMediaPlayer mp,int what,int extra) {
        if (what == -10000 && extra == 0) {
            handler.postDelayed(restartTask, 100);
        }
        return false;
    }

    /**
     * Synchronized with stop() and the prepared callback, so state checks and transitions from
     * different callers cannot interleave.
     */
    public synchronized void openVideo() {
        if (uri == null || surface == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        if (state != ExecState.IDEL )
            return;
        createMediaPlayer();
        // PREPARE is set before anything can throw, so the retry's stop() releases this player,
        // and before prepareAsync() so the prepared callback finds it.
        state = ExecState.PREPARE;
        try {
            mMediaPlayer.setSurface(surface);
            String scheme = uri.getScheme();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
                FileMediaDataSource dataSource = new FileMediaDataSource(new File(
                        TextUtils.isEmpty(scheme) ? uri.toString() : uri.getPath()));
                mMediaPlayer.setDataSource(dataSource);
            } else {
                mMediaPlayer.setDataSource(appContext, uri, headers);
            }
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // The state check drops a prepared event once stop() has moved the view out of
                    // PREPARE. Only the current player moves to PLAYING, and it starts here
                    // without waiting for any caller.
                    synchronized (T4VideoView.this) {
                        if(state!=ExecState.PREPARE)
                            return;
                        prepared = true;
                        iMediaPlayer.start();
                        state = ExecState.PLAYING;
                    }
                }
            });
            // Errors go to onError, which decides on a restart; completion, info and buffering
            // events are only logged.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> onError(mp,what,extra));
            mMediaPlayer.setOnCompletionListener(iMediaPlayer -> Log.d("T4VideoView", "onCompletion"));
            mMediaPlayer.setOnInfoListener((iMediaPlayer, what, extra) -> {
                Log.d("T4VideoView", "onInfo what = " + what + ",extra = " + extra);
                return false;
            });
            mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                    Log.d("T4VideoView", "onBufferingUpdate percent = " + percent);
                }
            });
            // If prepareAsync() throws, the retry's stop() still sees PREPARE and releases this
            // player.
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            // An exception from setSurface, setDataSource or prepareAsync is logged and retried.
            // restartTask stops the half-built player and opens again 100 ms later, and each
            // failed attempt schedules another.
            Log.w("T4VideoView", "Unable to open content: " + uri, ex);
            handler.postDelayed(restartTask, 100);
        }
    }

    /**
     * Only affects players created after this call; the current player keeps its transport.
     */
    public void setRtspTransport(RtspTransport rtspTransport) {
        this.rtspTransport = rtspTransport;
    }

    /**
     * Like the transport, read only when the next player is created.
     */
    public void setUsingMediaCodec(boolean usingMediaCodec) {
        this.usingMediaCodec = usingMediaCodec;
    }



    public void setVideoPath(String path) {
        // Paths containing "adaptationSet" are stored in adaptationSetPath and played through the
        // "ijklas:" uri, whose player createMediaPlayer() hands that manifest. That scheme is
        // neither empty nor file, so openVideo() takes the context-based setDataSource. path must
        // not be null.
        if(path.contains("adaptationSet")){
            this.adaptationSetPath = path;
            setVideoURI(Uri.parse("ijklas:"));
            return;
        }
        setVideoURI(Uri.parse(path));
    }




    /**
     * Always clears headers, because it passes null to setSource.
     */
    public void setVideoURI(Uri uri) {
        setSource(uri, null);
    }

    private SurfaceTexture surfaceTexture;


    /**
     * Reads the gimbal type and the TCP and codec switches from the app's settings singletons once
     * per view. Later changes to those settings reach this view only through the setters.
     * rtspTransport becomes TCP when the TCP switch is on and UDP otherwise.
     */
    private void initState(){
        gimbalType = AppPrefs.getInstance().getGimalType();
        SymbolSettingParameters symbolSettingParameters = GlobalSetting.GetInstance().getSymbolSettingParameters();
        boolean hasTcpOpen = symbolSettingParameters.isHasTcpOpen();
        boolean hasCodecOpen = symbolSettingParameters.isHasCodecOpen();
        mMediaPlayer = null;
        usingMediaCodec = hasCodecOpen;
        lowLatency = false;
        if (hasTcpOpen) {
            rtspTransport = RtspTransport.TCP;
        } else {
            rtspTransport = RtspTransport.UDP;
        }
        opened = true;
        prepared = false;
        state = ExecState.IDEL;
        // The field initializer for restartTask runs before the constructor body, so the lambda
        // assigned here is the one that later posts and removals use.
        restartTask = ()-> restartVideo();
    }

    /**
     * Has no effect in IDEL, so repeated calls change nothing. A player is stopped only when
     * PLAYING, since one still preparing was never started. Listeners are cleared before reset and
     * release so no callback from the old player reaches this view, and the field is nulled so the
     * next openVideo builds a new one.
     */
    public synchronized void stop() {
        if(state!=ExecState.PREPARE&&state!=ExecState.PLAYING)
            return;
        handler.removeCallbacks(restartTask);
        if (mMediaPlayer != null) {
            if(state==ExecState.PLAYING)
                mMediaPlayer.stop();
            mMediaPlayer.resetListeners();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        state = ExecState.IDEL;
    }
}
