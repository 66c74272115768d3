package com.calmevel.android.project.gimbal.rtsp;

/**
 * Thin wrapper over the native Camera library. Every call after init takes the long handle that
 * init returned.
 */
public class RtspClient {

    public native long init(String url,int status) ;
    public native void destroy(long num);
    public native int connect(long num, String str);
    public native void disconnect(long num);
    public native void attachCallback(RtspCallback listener);
    public native void detachCallback(RtspCallback listener);
    public native void startLive(long num);
    public native void stopLive(long num);
    public native byte[] getRealVideoData(long num);

    static {
        try {
            // A load failure is only printed, so any later native call throws
            // UnsatisfiedLinkError.
            System.loadLibrary("Camera");
        } catch (UnsatisfiedLinkError ule) {
            System.err.println(
                    "###################     WARNING: Could not load library!       ###################");
        }
    }

}
