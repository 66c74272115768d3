/*
 * Declares native bindings for an RTSP client in the library named "Camera", loaded once by the
 * static block. init returns a long handle that the other per-stream calls take. attachCallback
 * and detachCallback register an RtspCallback without any handle. If loading fails, only a warning
 * is printed, and any later native call throws UnsatisfiedLinkError.
 */
package com.calmevel.android.project.gimbal.rtsp;

public class RtspClient {

    public native long init(String url,int transport) ;
    public native void destroy(long handle);
    public native int connect(long handle, String transport);
    public native void disconnect(long handle);
    public native void attachCallback(RtspCallback listener);
    public native void detachCallback(RtspCallback listener);
    public native void startLive(long handle);
    public native void stopLive(long handle);
    public native byte[] getRealVideoData(long handle);

    static {
        try {
            // Runs once, when the class is first initialized, before any native method can be
            // called.
            System.loadLibrary("Camera");
        } catch (UnsatisfiedLinkError ule) {
            System.err.println(
                    "###################     WARNING: Could not load library!       ###################");
        }
    }

}
