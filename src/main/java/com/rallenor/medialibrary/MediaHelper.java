/*
 * Configures one video stream for playback and routes incoming data to the matching decoder. The
 * constructor picks a rendering path from DECODE_MODE, stores only the view that path needs,
 * registers that path's callback on it, and always ends by creating the main-thread handler and
 * the H264Extractor fed through FrameSink. Afterwards, offerData sends raw frames to the extractor
 * (MediaCodec modes) or to the native buffer (FF buffer modes), while the URL path modes are
 * driven by url, playing and playFile. Per-stream probe sizes and format profiles live in maps
 * keyed by stream id, and init(Context) must run first so the warning toasts have a context.
 */
package com.rallenor.medialibrary;

import android.content.Context;
import android.media.MediaCodec;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallenor.ff.tasks.GlRenderer;
import com.rallenor.ff.tasks.SurfaceCallback;
import com.rallenor.ff.tasks.TextureListener;
import com.rallenor.ff.tasks.UnauthorizedWarning;
import com.rallenor.fflibrary.FFJNI;
import com.rallenor.fflibrary.FormatProfile;

import java.util.HashMap;

public class MediaHelper {

    public enum DECODE_MODE {
        /**
         * 使用Java API:
         *
         * <p> {@link TextureView}
         * <p> {@link TextureListener}
         */
        MEDIACODEC_TEXTURE,
        /**
         * 使用Java API:
         *
         * <p> {@link MediaCodec}
         * <p> {@link SurfaceCallback}
         */
        MEDIACODEC_SURFACE,
        /**
         * 使用Java API:
         *
         * <p> {@link MediaCodec}
         * <p> {@link GLSurfaceView}
         */
        MEDIACODEC_GL_SURFACE,
        /**
         * 使用 FFmpeg native:
         *
         * <p> {@link com.rallenor.fflibrary.FFJNI#playBufferInit(int, Object, int, long, FormatProfile)}
         * <p> {@link FfSurfaceCallback}
         */
        FF_GL_SURFACE,
        /**
         * 使用 FFmpeg native:
         *
         * <p> {@link SurfaceView}
         * <p> {@link com.rallenor.fflibrary.FFJNI#playBufferInit(int, Object, int, long, FormatProfile)}
         * <p> {@link FfSurfaceCallback}
         */
        FF_DIRECT_SURFACE,

        /**
         * 使用 FFmpeg native path 播放:
         *
         * <p> {@link SurfaceView}
         * <p> {@link com.rallenor.fflibrary.FFJNI#playFile(Object, String, int, boolean, long)} java surface
         */
        FF_SWS_SURFACE_PATH,
        /**
         * 使用 FFmpeg native path 播放:
         *
         * <p> {@link SurfaceView}
         * <p> {@link com.rallenor.fflibrary.FFJNI#playFile2(Object, String, int, boolean, long)} java surface
         */
        FF_GL_SURFACE_PATH,
        /**
         * 使用 FFmpeg native path 播放:
         *
         * <p> {@link SurfaceView}
         * <p> {@link com.rallenor.fflibrary.FFJNI#playFile3(Object, String, int, boolean, long)} java surface
         */
        FF_NDK_MEDIACODEC_SURFACE_PATH,
        /**
         * 使用 FFmpeg native path 播放:
         *
         * <p> {@link SurfaceView}
         * <p> {@link com.rallenor.fflibrary.FFJNI#playFile4(Object, String, int, boolean, long)} java surface
         */
        FF_DIRECT_SURFACE_PATH,
    }

    /**
     * Static and shared by all instances; it is set only by init(Context) and is read by the toast
     * runnables.
     */
    public static Context appContext;

    /**
     * Built with a reference to this helper and handed to the H264Extractor in setupExtractor.
     */
    public final FrameSink sink;

    public final DECODE_MODE decodeMode;
    public final int streamId;

    public int VIDEO_WIDTH;
    public int VIDEO_HEIGHT;
    /**
     * Byte size of one YUV 4:2:0 frame, width*height*1.5; for 1920x1080 that is 2,073,600*1.5 =
     * 3,110,400.
     */
    public float YUV_SIZE;
    public int FPS;

    public int bufferCount = 0;

    public String url;

    /**
     * Raw maps keyed by boxed stream id: probeSizes holds Long values and formatProfiles holds
     * FormatProfile values (possibly null), matching the casts used when they are read.
     */
    public final HashMap probeSizes;
    public final HashMap formatProfiles;

    public MediaCodec codec = null;
    public Handler handler;
    public MediaListener listener;
    public H264Extractor extractor;


    public SurfaceView surfaceView = null;
    public SurfaceHolder surfaceHolder;
    public GLSurfaceView glSurfaceView = null;
    public TextureView textureView = null;
    public Surface surface;

    /**
     * playFile(String) returns false without starting anything until this is true.
     */
    public boolean ready;
    /**
     * Gates URL playback: PlaybackStarter checks it before every native play call, so clearing it
     * stops further retries.
     */
    public boolean playing = false;
    public byte[] pendingData;
    public int decodeState = 1;
    /**
     * false means RTSP over UDP, per the FFJNI play docs; it is passed on every native play call.
     */
    public boolean rtspTcp = false;

    // #################### Constructors ########################
    public MediaHelper(@NonNull DECODE_MODE decodeMode, @Nullable SurfaceView surfaceView,
                       @IntRange(from = 1, to = 5) int streamId, int width, int height, int fps) {
        this(decodeMode, null, surfaceView, null, null, streamId, width, height, fps, null);
    }

    public MediaHelper(@NonNull DECODE_MODE decodeMode, @Nullable SurfaceView surfaceView,
                       @IntRange(from = 1, to = 5) int streamId) {
        // Defaults to 1920x1080 at 30 fps with no URL and no format profile.
        this(decodeMode, null, surfaceView, null, null, streamId, 1920, 1080, 30, null);
    }

    public MediaHelper(@NonNull DECODE_MODE decodeMode, @Nullable SurfaceView surfaceView,
                       @Nullable String url, @IntRange(from = 1, to = 5) int streamId) {
        this(decodeMode, null, surfaceView, null, url, streamId, 1920, 1080, 30, null);
    }

    public MediaHelper(@NonNull DECODE_MODE decodeMode, @Nullable SurfaceView surfaceView,
                       @IntRange(from = 1, to = 5) int streamId, FormatProfile formatProfile) {
        this(decodeMode, null, surfaceView, null, null, streamId, 1920, 1080, 30, formatProfile);
    }

    public MediaHelper(@NonNull DECODE_MODE decodeMode, @Nullable TextureView textureView,
                       @IntRange(from = 1, to = 5) int streamId, int width, int height, int fps) {
        this(decodeMode, textureView, null, null, null, streamId, width, height, fps, null);
    }

    public MediaHelper(@NonNull DECODE_MODE decodeMode, @Nullable TextureView textureView,
                       @Nullable SurfaceView surfaceView, @Nullable GLSurfaceView glSurfaceView,
                       @Nullable String url, @IntRange(from = 1, to = 5) int streamId) {
        this(decodeMode, textureView, surfaceView, glSurfaceView, url, streamId, 1920, 1080, 30, null);
    }

    public MediaHelper(@NonNull DECODE_MODE decodeMode, @Nullable TextureView textureView,
                       @Nullable SurfaceView surfaceView, @Nullable GLSurfaceView glSurfaceView,
                       @Nullable String url, @IntRange(from = 1, to = 5) int streamId,
                       int width, int height, int fps) {
        this(decodeMode, textureView, surfaceView, glSurfaceView, url, streamId, width, height, fps, null);
    }

    public MediaHelper(@NonNull DECODE_MODE decodeMode, @Nullable TextureView textureView,
                       @Nullable SurfaceView surfaceView, @Nullable GLSurfaceView glSurfaceView,
                       @Nullable String url, @IntRange(from = 1, to = 5) int streamId,
                       int width, int height, int fps, FormatProfile formatProfile) {
        // Capacity 5 matches the annotated stream id range 1..5.
        probeSizes = new HashMap(5);
        formatProfiles = new HashMap(5);
        sink = new FrameSink(this);

        this.decodeMode = decodeMode;
        this.streamId = streamId;
        // Stores the profile even when null; PlaybackStarter reads it back under the same streamId
        // for the FF buffer modes.
        this.formatProfiles.put(streamId, formatProfile);
        VIDEO_WIDTH = width;
        VIDEO_HEIGHT = height;
        YUV_SIZE = VIDEO_WIDTH * VIDEO_HEIGHT * 3.0f / 2.0f;
        FPS = fps;

        // Each mode keeps only its own view, leaving the others null; the matching setup method
        // dereferences that view, so it must be non-null for the chosen mode.
        switch (decodeMode) {
            case MEDIACODEC_TEXTURE:
                this.textureView = textureView;
                setupTextureSurface();
                break;
            case MEDIACODEC_SURFACE:
                this.surfaceView = surfaceView;
                setupMediaCodecSurface();
                break;
            case MEDIACODEC_GL_SURFACE:
                this.glSurfaceView = glSurfaceView;
                setupGlRenderer();
                break;
            case FF_GL_SURFACE:
            case FF_DIRECT_SURFACE:
                this.surfaceView = surfaceView;
                setupFfSurface();
                break;
            case FF_SWS_SURFACE_PATH:
            case FF_GL_SURFACE_PATH:
            case FF_NDK_MEDIACODEC_SURFACE_PATH:
            case FF_DIRECT_SURFACE_PATH:
                // With an empty url, url stays null and playing stays false, so PlaybackStarter's
                // path branch does nothing until playFile supplies a URL.
                if (!TextUtils.isEmpty(url)) {
                    this.url = url;
                    this.playing = true;
                }

                this.surfaceView = surfaceView;
                setupFfSurface();
                break;
            default:
                break;
        }

        // Runs last for every mode, creating the main-looper handler that checkPlayResult posts to
        // and the extractor that offerData uses.
        setupExtractor();
    }

    public DECODE_MODE getDecodeMode() {
        return decodeMode;
    }

    /**
     * 是否 SDK 在首次使用前都要 init(Context)
     *
     * @param context application
     */
    public static void init(Context context) {
        MediaHelper.appContext = context;
    }

    /**
     * 释放 {@link H264Extractor}
     */
    public void destroy() {
        // Releases only the extractor; native URL playback is stopped separately through
        // stopPlayFile.
        extractor.destroy();
    }

    /**
     * reset: {@link H264Extractor}
     */
    public void reset() {
        extractor.reset();
    }

    /**
     * 设置 {@link MediaListener}
     */
    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    /**
     * Requires ready and a non-empty url; it sets playing and url before the FilePlayTask thread
     * starts and returns true once that thread is launched, not when playback succeeds.
     */
    public boolean playFile(String url) {

        if (!this.ready) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        this.playing = true;
        this.url = url;

        new Thread(new FilePlayTask(this, url)).start();
        return true;
    }

    public void updateVideoSize(int width, int height) {
        this.VIDEO_WIDTH = width;
        this.VIDEO_HEIGHT = height;
        // Same formula as the constructor, so YUV_SIZE stays consistent with the new size; e.g.
        // 1280x720 gives 1,382,400.
        this.YUV_SIZE = VIDEO_WIDTH * VIDEO_HEIGHT * 3.0f / 2.0f;
    }

    public void offerData(byte[] bytes, int length) {
        // A null mode drops the data instead of failing in the switch below.
        if (this.decodeMode == null) {
            return;
        }

        switch (this.decodeMode) {
            case MEDIACODEC_TEXTURE:
            case MEDIACODEC_SURFACE:
            case MEDIACODEC_GL_SURFACE:
                this.extractor.offerData(bytes, length);
                break;
            case FF_GL_SURFACE:
            case FF_DIRECT_SURFACE:
                FFJNI.refreshVideoBuffer(bytes, length, this.streamId);
                break;
            // The URL path modes read from url themselves, so offered bytes are ignored there.
            default:
                break;
        }
    }

    public void setRtspTcp(boolean state) {
        this.rtspTcp = state;
    }

    public boolean isRtspTcp() {
        return this.rtspTcp;
    }

    public void setProbeSize(@IntRange(from = 1, to = 5) int streamId, long probeSize) {
        // The long is autoboxed to Long, which getProbeSize casts back out.
        this.probeSizes.put(streamId, probeSize);
    }

    public long getProbeSize(@IntRange(from = 1, to = 5) int streamId) {
        Long probeSize = (Long) this.probeSizes.get(streamId);
        // A missing entry yields 0, which the FFJNI docs treat as no probe size specified.
        return probeSize == null ? 0 : probeSize;
    }

    public void stopPlayFile() {
        // Cleared before the native stop so PlaybackStarter's retry loop will not start another
        // play call; non-path modes only clear the flag.
        this.playing = false;
        if (decodeMode == DECODE_MODE.FF_SWS_SURFACE_PATH) {
            FFJNI.stopPlayFile(this.streamId);
        } else if (decodeMode == DECODE_MODE.FF_GL_SURFACE_PATH) {
            FFJNI.stopPlayFile2(this.streamId);
        } else if (decodeMode == DECODE_MODE.FF_NDK_MEDIACODEC_SURFACE_PATH) {
            FFJNI.stopPlayFile3(this.streamId);
        } else if (decodeMode == DECODE_MODE.FF_DIRECT_SURFACE_PATH) {
            FFJNI.stopPlayFile4(this.streamId);
        }
    }

    /**
     * Returns false and shows a warning when the native result is -2 (SDK unauthorized).
     */
    public static boolean checkPlayResult(MediaHelper helper, int result) {
        // Only -2 is treated as unauthorized, and the toast is posted to the main thread; every
        // other value, including -1, returns true and is left to the caller.
        if (result == -2) {
            helper.handler.post(new UnauthorizedWarning());
            return false;
        }
        return true;
    }

    public final void setupMediaCodecSurface() {
        // The SurfaceHolder callback is what reacts to surface lifecycle events for the MediaCodec
        // surface mode.
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.addCallback(new SurfaceCallback(this));
    }

    public final void setupGlRenderer() {
        // The GLES 2 context version must be set before setRenderer, which Android rejects once a
        // renderer is installed.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(new GlRenderer(this));
    }

    public final void setupFfSurface() {
        // Shared by the FF buffer modes and the URL path modes; both get their surface from this
        // holder later.
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.addCallback(new FfSurfaceCallback(this));
    }

    public final void setupTextureSurface() {
        this.textureView.setSurfaceTextureListener(new TextureListener(this));
    }

    public final void setupExtractor() {
        // Bound to the main looper so posted warnings run on the UI thread whatever thread calls
        // checkPlayResult.
        this.handler = new Handler(Looper.getMainLooper());
        this.extractor = new H264Extractor(sink);
    }

}
