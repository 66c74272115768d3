/*
 * Drives the X30 camera from start-up to live video. A parameter sync reads the main format, may
 * save a resolution, syncs the camera clock, reads the video-in mode, and then connects the stream
 * over TCP or UDP. Connection progress and the frame-forwarding switch are static atomics, so
 * every instance shares them. Once connected, the X30 singleton callback starts live video and
 * passes each non-empty frame to the owner while pushing is on.
 */
package com.calmevel.android.project.gimbal.camera.controller;

import android.util.Log;

import androidx.annotation.NonNull;

import com.calmevel.android.project.gimbal.camera.X30;
import com.calmevel.android.project.gimbal.camera.X30Callback;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.Defog;
import com.calmevel.android.project.gimbal.pojo.X30.ExposureDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.Resolution;
import com.calmevel.android.project.gimbal.pojo.X30.StorageDevice;
import com.calmevel.android.project.gimbal.pojo.X30.VideoParameter;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;
import com.calmevel.android.project.gimbal.pojo.X30.X30ConnectMode;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileFinding;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileType;
import com.calmevel.android.project.gimbal.setting.CameraSetting;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class X30Controller {
    /**
     * Receives frames and sync outcomes; the constructor requires it to be non-null.
     */
    public CameraControllerCallback callback = null;

    private static final int DISCONNECT = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    /**
     * Because this is static, a sync started by one instance blocks syncCameraParameters on every
     * instance until the status goes back to DISCONNECT.
     */
    public static AtomicInteger connectStatus = new AtomicInteger(DISCONNECT);
    /**
     * Checked for every incoming frame. A completed sync turns it on, and so does
     * startPushVideoData.
     */
    public static AtomicBoolean pushStatus = new AtomicBoolean(false);
    public X30Controller(@NonNull CameraControllerCallback callback){
        this.callback = callback;

        // x30Callback is already set here because field initializers run before the constructor
        // body.
        init();
    }

    public static void resetConnectStatus(){
        connectStatus.set(DISCONNECT);
    }

    /**
     * Stops live video before disconnecting. connectStatus is left as it is, so a later sync needs
     * resetConnectStatus first.
     */
    public void disconnect(){
        X30.GetInstance().stopLive();
        X30.GetInstance().disconnect();
    }

    public void init(){
        // The membership check keeps repeated init calls from registering the same listener more
        // than once.
        if(!X30.GetInstance().hasCallback(x30Callback)){
            X30.GetInstance().addCallback(x30Callback);
        }
    }

    public void release(){
        X30.GetInstance().removeCallback(x30Callback);
    }

    private X30Callback x30Callback = new X30Callback() {
        @Override
        public void onConnectSuccess() {
            // Live data starts only after the connect issued in onGetVideoModeConfig succeeds.
            X30.GetInstance().startLive();
            Log.w("TXG_X30","startLive");
        }

        @Override
        public void onConnectFailure() {

        }

        @Override
        public void onReceiveVideoData(byte[] buffer) {
            // Null or empty buffers are dropped, and so are frames that arrive while pushing is
            // off.
            if(pushStatus.get() && buffer != null && buffer.length > 0){
                callback.onReceiveVideoData(buffer);
            }
        }
    };

    public void startPushVideoData(){
        pushStatus.set(true);
    }

    public void stopPushVideoData(){
        pushStatus.set(false);
    }

    public void syncCameraParameters() {
        // The compare-and-set lets only a caller that finds DISCONNECT start the chain. Calls made
        // while CONNECTING or CONNECTED do nothing.
        if(connectStatus.compareAndSet(DISCONNECT,CONNECTING)) {
            CameraSetting.GetInstance().getVideoConfigCaps(cameraSettingCallback);
        }
    }

    public CameraSetting.CameraSettingCallback cameraSettingCallback = new CameraSetting.CameraSettingCallback() {
        @Override
        public void onGetMainFormatSuccess(VideoParameter parameter) {
            connectStatus.set(CONNECTING);
            // Any saved resolution other than SD is replaced by the value Resolution gives for
            // 1024x576. An SD setting is kept.
            Resolution resolution = Resolution.GetBySize(1024, 576);
            if(Resolution.SD != GlobalSetting.GetInstance().getResolution()){
                GlobalSetting.GetInstance().saveResolution(resolution);
            }

            // Passing this same callback means a clock-sync failure arrives at
            // onSyncSystemTimeFailure below.
            CameraSetting.GetInstance().syncSystemTime(this);

            CameraSetting.GetInstance().getVideoInModeConfig(cameraSettingCallback);
        }

        @Override
        public void onGetMainFormatFailure() {
            // Going back to DISCONNECT lets a later syncCameraParameters retry. Pushing is
            // switched off before the owner hears of the failure.
            connectStatus.set(DISCONNECT);
            pushStatus.set(false);
            callback.onInitCameraParameterFailure();
        }

        @Override
        public void onCreateFileFindingHandle(long handle) {

        }

        @Override
        public void onGetStorageDevice(StorageDevice device) {

        }

        @Override
        public void onGetVideoInDayNight(DayNightMode mode) {

        }

        @Override
        public void onGetVideoInWhiteBalance(WhiteBalance whiteBalance) {

        }

        @Override
        public void onX30FileFinding(X30FileFinding finding) {

        }

        @Override
        public void onDestroyFileFindingHandle(boolean result) {

        }

        @Override
        public void onGetPhotographDetail(PhotographDetail detail) {

        }

        @Override
        public void onGetVideoInDefog(Defog defog) {

        }

        @Override
        public void onGetVideoInExposure(ExposureDetail exposureDetail) {

        }

        @Override
        public void onSetX30Parameter(boolean result) {

        }

        @Override
        public void onDownloadFileSuccess(String localPath, X30FileType fileType) {

        }

        @Override
        public void onDownloadFileFailure() {

        }

        @Override
        public void onSetFileFindingConditionFailure() {

        }

        @Override
        public void onSyncSystemTimeFailure() {

        }

        @Override
        public void onGetVideoModeConfig(int profileIndex) {
            // Marks the chain finished and opens the frame gate before connecting, so the gate
            // does not drop frames from the new stream.
            connectStatus.set(CONNECTED);
            pushStatus.set(true);
            GlobalSetting.GetInstance().getImageCommonParameters().setProfileIndex(profileIndex);
            // A true condition setting selects TCP; otherwise UDP is used.
            X30ConnectMode mode = GlobalSetting.GetInstance().getCondition() ? X30ConnectMode.TCP : X30ConnectMode.UDP;
            Resolution resolution = GlobalSetting.GetInstance().getResolution();

            X30.GetInstance().connect(resolution, mode, 1);
            Log.w("TXG_X30","connect");
            // Reports the size of the resolution just passed to connect.
            callback.onInitCameraParameterSuccess(resolution.getWidth(),resolution.getHeight());
        }
    };

    public interface CameraControllerCallback {
        void onReceiveVideoData(byte[] buffer);
        void onInitCameraParameterSuccess(int videoWidth, int videoHeight);
        void onInitCameraParameterFailure();
    }
}
