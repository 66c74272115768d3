/*
 * Immutable codec and frame-size description passed to FFJNI.playBufferInit for the buffer decode
 * modes. The constructor rejects a zero width or height or a null codec with
 * IllegalArgumentException, then maps the codec to the FFmpeg short name the native side expects.
 */
package com.rallenor.fflibrary;

/**
 * 视频格式信息
 */
public class FormatProfile {

    public enum FORMAT {
        FORMAT_H264,
        FORMAT_H265
    }

    public final String formatShortName;
    public final int width;
    public final int height;

    public FormatProfile(FORMAT codecMeta, int width, int height) {
        if (width == 0 || height == 0) {
            throw new IllegalArgumentException("Invalid format profile");
        }
        if (codecMeta == null) {
            throw new IllegalArgumentException("Invalid format profile");
        }
        this.width = width;
        this.height = height;
        // FORMAT_H264 yields "h264" and FORMAT_H265 yields "hevc"; the default branch keeps the
        // final field assigned on every path.
        switch (codecMeta) {
            case FORMAT_H264:
                formatShortName = "h264";
                break;
            case FORMAT_H265:
                formatShortName = "hevc";
                break;
            default:
                formatShortName = "h264";
                break;
        }
    }

    /**
     * FFmpeg 格式短名
     */
    public String getFormatShortName() {
        return formatShortName;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
