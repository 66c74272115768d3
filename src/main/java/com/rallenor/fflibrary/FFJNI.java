package com.rallenor.fflibrary;

import android.util.Log;

import com.rallenor.fflibrary.listeners.FFListenerManager;

/**
 * Static bridge to the native "fflibrary". The static on* methods forward data to
 * FFListenerManager, keyed by streamId.
 */
public class FFJNI {


    static {
        // Runs on first use of the class. If the library cannot be loaded, that first use throws
        // UnsatisfiedLinkError and later uses of FFJNI fail as well.
        System.loadLibrary("fflibrary");
    }

    public static native boolean checkValidity();

    public static native boolean isHwDecode();

    public static native boolean setHwDecode(boolean enable);

    /**
     * 获取内部 AVFormat 集合
     */
    public static native String avformatinfo();

    /**
     * 获取内部 AVCodec 集合
     */
    public static native String avcodecinfo();

    /**
     * 获取Protocol集合
     */
    public static native String urlprotocolinfo();

    /**
     * 初始化 FFmpeg 框架
     */
    public static void init() {
        // Equivalent to init(false, 0): FFmpeg log takeover is off and the level is 0
        // (AV_LOG_PANIC).
        init(false);
    }

    /**
     * 打开 FFmpeg log
     *
     * @param enableSDLLog - 接管 FFmpeg 的 log 输出
     */
    public static void init(boolean enableSDLLog) {
        init(enableSDLLog, 0);
    }

    /**
     * 初始化 FFmpeg 框架，并输出 FFmpeg log
     *
     * @param enableSDLLog - 接管 FFmpeg 的 log 输出
     * @param level        - FFmpeg log level 值：
     *                     <p>
     *                     AV_LOG_QUIET -8
     *                     AV_LOG_PANIC 0
     *                     AV_LOG_FATAL 8,
     *                     AV_LOG_ERROR 16,
     *                     AV_LOG_WARNING   24,
     *                     AV_LOG_INFO  32,
     *                     AV_LOG_VERBOSE   40,
     *                     AV_LOG_DEBUG 48,
     *                     AV_LOG_TRACE 56
     */
    public static native void init(boolean enableSDLLog, int level);

    /**
     * 把一帧H264视频帧数据送入缓冲区
     *
     * @param frame    - H264数据帧
     * @param frameLen - 帧长度
     * @param streamId - 流id值
     */
    public native static void refreshVideoBuffer(byte[] frame, int frameLen, int streamId);

    /**
     * 通过 ffmpeg 解码
     *
     * @param surface   - surface 对象([Surface])
     * @param url       - video source
     * @param streamId  - 流id值
     * @param rtspTcp   - 是否使用RTSP over TCP, 默认是RTSP over UDP
     * @param probeSize - 嗅探数据大小, 单位B, 0-不指定
     */
    public native static int playFile(Object surface, String url,
                                      int streamId, boolean rtspTcp, long probeSize);

    /**
     * Takes the same parameters as playFile. MediaHelper uses it for FF_GL_SURFACE_PATH and stops
     * it with stopPlayFile2.
     */
    public native static int playFile2(Object surface, String url,
                                       int streamId, boolean rtspTcp, long probeSize);

    /**
     * Use NDK MediaCodec java Surface
     */
    public native static int playFile3(Object surface, String url,
                                       int streamId, boolean rtspTcp, long probeSize);

    /**
     * @param surface   - surface 对象([Surface])
     * @param url       - video source
     * @param streamId  - surface 的id
     * @param rtspTcp   - 是否使用RTSP over TCP, 默认是RTSP over UDP
     * @param probeSize - 嗅探数据大小, 单位B, 0-不指定
     * @return if return -2, means SDK is unauthorized!!!
     */
    public native static int playFile4(Object surface, String url, int streamId, boolean rtspTcp, long probeSize);

    /**
     * 停止视频播放（[playFile]）
     *
     * @param streamId - 流id值
     */
    public native static void stopPlayFile(int streamId);

    /**
     * Each stopPlayFileN pairs with playFileN; MediaHelper.stopPlayFile picks the one that matches
     * its decode mode.
     */
    public native static void stopPlayFile2(int streamId);

    public native static void stopPlayFile3(int streamId);

    public native static void stopPlayFile4(int streamId);

    public native static void playBufferPlayFf(Object surface, int streamId);

    public native static void playBufferPlayGl(Object surface, int streamId);

    /**
     * 初始化缓冲区解码器
     *
     * @param fps           指定数据帧率
     * @param surface       Java层Surface视频层传入
     * @param streamId      流id值
     * @param probeSize     嗅探数据大小, 单位B
     * @param formatProfile 视频格式信息
     */
    public native static int playBufferInit(int fps, Object surface, int streamId, long probeSize, FormatProfile formatProfile);

    /**
     * 缓冲区解码器解码一帧方法
     */
    public native static void playBufferDecode(int streamId, int size);

    public native static boolean isPlayBufferInit(int streamId);

    /**
     * 视频截图
     */
    public native static void shotFrame(String saveToFilePath, int streamId);

    /**
     * 开始录制视频
     */
    public native static void startRecordVideo(String saveToFilePath, int streamId);

    /**
     * 停止录制视频
     */
    public native static void stopRecord(int streamId);

    /**
     * 停止解码
     */
    public native static void stopDecode(int streamId);

    /**
     * 停止视频播放
     */
    public native static void stopRender(int streamId);

    /**
     * 停止解析和销毁播放器实例
     */
    public native static void stop(int streamId);

    /**
     * just for debug
     */
    public static void onPrintHex(byte[] data) {
        // Each byte prints as two hex digits plus a space, so {0x0A, (byte) 0xFF} becomes "0A FF
        // ".
        StringBuilder sb = new StringBuilder(data.length);
        for (int i = 0; i < data.length; i++) {
            sb.append(String.format("%02X ", data[i]));
        }
        Log.d("ff-player", "onPrintHex: " + sb.toString());
    }

    /**
     * Forwarded only when both SPS and PPS are non-empty. The Annex B and AVCC callbacks both end
     * in onSpsPps, so listeners cannot tell the two formats apart.
     */
    public static void onSpsPpsAnnexB(byte[] sps, byte[] pps, int streamId) {
        if (sps.length > 0 && pps.length > 0) {
            FFListenerManager.onSpsPps(sps, pps, streamId);
        }
    }


    public static void onSpsPpsAvcc(byte[] sps, byte[] pps, int streamId) {
        if (sps.length > 0 && pps.length > 0) {
            FFListenerManager.onSpsPps(sps, pps, streamId);
        }
    }

    /**
     * Empty arrays are not forwarded.
     */
    public static void onFrameIPLastBytes(byte[] data, int streamId) {
        if (data.length > 0) {
            FFListenerManager.onFrameIPLastBytes(data, streamId);
        }
    }

    public static void onDowngradeToSwDecode(int streamId) {
        FFListenerManager.onDowngradeToSwDecode(streamId);
    }

    public static void onRecordVideo(String filePath, boolean success, int streamId) {
        FFListenerManager.onRecordVideo(filePath, success, streamId);
    }

    public static void onShotFrame(final String filePath, final boolean success, final int streamId) {
        FFListenerManager.onShotFrame(filePath, success, streamId);
    }

    public static void onMediaFormat(String codecName, int width, int height, long durationUs, int streamId) {
        FFListenerManager.onMediaFormat(codecName, width, height, durationUs, streamId);
    }
}
