/*
 * Plays one video stream that arrives over USB, either in accessory mode, where raw bytes go
 * through ArlinkListen and come back split by stream channel, or in host mode, where audio is
 * reported as channel 0 and video as channel 1. refreshVideoBuffer forwards only data for this
 * view's streamChannel to its MediaHelper, and only while not stopped. The static count tracks
 * attached instances so the shared helpers are resumed on the first attach and destroyed on the
 * last detach. init sets the channel before attach, and play creates the decoder.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvavel.station.listen.ArlinkDataListener;
import com.zalvavel.station.listen.ArlinkListen;
import com.rallenor.aoalibrary.accessory.AccessoryHelper;
import com.rallenor.aoalibrary.accessory.AccessoryListener;
import com.rallenor.aoalibrary.host.UsbDeviceHelper;
import com.rallenor.aoalibrary.host.UsbDeviceListener;
import com.rallenor.fflibrary.FFJNI;
import com.rallenor.medialibrary.MediaHelper;

public class UsbVideoView extends BaseVideoView {
    /**
     * Shared by all instances; attach and detach must stay paired or the helpers are never resumed
     * again or are destroyed while still in use.
     */
    public static int count = 0;
    public int streamChannel = 1;
    public AccessoryHelper accessoryHelper;
    public UsbDeviceHelper usbDeviceHelper;
    public ArlinkListen arlinkListen;
    public boolean isStop;
    public UsbVideoView(Context context) {
        this(context, null);
    }

    public UsbVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsbVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getDecoderIndex() {
        // Channel 0 maps to decoder 1 and channel 1 to decoder 2; the same index builds the
        // MediaHelper in play and stops the native decoder on detach.
        return streamChannel + 1;
    }

    /**
     * Call before the view is attached, since attach registers the stream listener for
     * streamChannel.
     */
    public void init(int channel) {
        isStop = false;
        this.streamChannel = channel;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        count ++;
        arlinkListen = new ArlinkListen();
        arlinkListen.setStreamListener(streamChannel, arlinkDataListener);
        accessoryHelper = AccessoryHelper.getInstance(context.getApplicationContext(), true);
        accessoryHelper.addListener(accessoryListener);
        usbDeviceHelper = UsbDeviceHelper.getInstance(context.getApplicationContext());
        usbDeviceHelper.addListener(usbDeviceListener);

        // Only the first attached view resumes the helpers; later views just add their listeners
        // to the running helpers.
        if (count == 1) {
            // The resume calls run on their own thread, so attaching does not wait for them.
            new Thread(new ResumeDevicesRunnable()).start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        count--;
        // Set first so any data that still arrives before the listeners are removed is dropped by
        // refreshVideoBuffer.
        isStop = true;

        accessoryHelper.removeListener(accessoryListener);
        usbDeviceHelper.removeListener(usbDeviceListener);

        // Last instance detached: shut down the shared helpers. Each view stops its own decoder.
        if (count == 0) {
            // Destroyed only after this view's own listeners are removed, and only when no other
            // instance is attached.
            accessoryHelper.onDestroy();
            usbDeviceHelper.onDestroy();
        }
        FFJNI.stop(getDecoderIndex());
    }

    private final AccessoryListener accessoryListener = new AccessoryListener() {

        @Override
        public void onData(byte[] bytes, int len) {
            // ArlinkListen parses the packet and calls arlinkDataListener.onStreamData with the
            // stream channel it belongs to.
            arlinkListen.ArlinkRxPacketDataAnalyze(bytes, len);
        }

        @Override
        public void onReadyToOpenConnect() {

        }

        @Override
        public void onDisconnect() {


        }
    };

    private final ArlinkDataListener arlinkDataListener = new ArlinkDataListener() {
        @Override
        public void onStreamData(int channel,byte[] bytes, int len) {
            refreshVideoBuffer(channel,bytes, len);
        }

        @Override
        public void onCtrlData(byte[] bytes, int len) {

        }
    };

    private final UsbDeviceListener usbDeviceListener = new UsbDeviceListener() {

        @Override
        public void onAudioData(byte[] bytes, int len) {

            // Host-mode audio shares channel number 0, so a view with streamChannel 0 receives
            // these bytes.
            refreshVideoBuffer(0,bytes, len);

        }

        @Override
        public void onVideoData(byte[] bytes, int len) {

            refreshVideoBuffer(1,bytes, len);

        }

        @Override
        public void onCtrlData(byte[] bytes, int len) {

        }

        @Override
        public void onDisconnect() {

        }
    };

    public final void refreshVideoBuffer(int channel,byte[] bytes, int len) {
        // With streamChannel 1, a call with channel 0 is ignored and one with channel 1 is queued,
        // unless stopPlay or detach has set isStop.
        if (streamChannel == channel && !isStop) {
            mediaHelper.offerData(bytes, len);
        }
    }

    @Override
    public void play(String url) {
        isStop = false;

        // The decoder is built once and reused; later calls only clear isStop, so the url argument
        // is never read.
        if (mediaHelper == null) {
            // Decodes straight onto the inherited surface, using this view's decoder index.
            mediaHelper = new MediaHelper(MediaHelper.DECODE_MODE.FF_DIRECT_SURFACE, null, surface, null, null, getDecoderIndex());
        }
    }

    @Override
    public void stopPlay() {
        isStop = true;
    }

    @Override
    public void close() {
        if (streamChannel == 0) {
        }
    }

    public class ResumeDevicesRunnable implements Runnable {
        @Override
        public final void run() {
            accessoryHelper.onResume();
            usbDeviceHelper.onResume();
        }
    }
}
