package com.skydroid.fpvlibrary.video;

/**
 * Stand-in for the H.264 FPV decoder of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app calls; it decodes
 * nothing and never calls the delegate.
 */
public class FPVVideoClient {

    public interface Delegate {
        void renderI420(byte[] frame, int width, int height);

        void resetView();

        void setVideoSize(int picWidth, int picHeight);

        void onSnapshotListener(String filePath);

        void onStopRecordListener(String filePath);
    }

    public void setDelegate(Delegate delegate) {
    }

    public void received(byte[] data, int offset, int length) {
    }

    public void received(byte[] data, int length) {
    }

    public void startPlayback() {
    }

    public void stopPlayback() {
    }

    public void captureSnapshot(String dirPath, String fileName) {
    }

    public void startRecord(String dirPath, String fileName) {
    }

    public void stopRecord() {
    }
}
