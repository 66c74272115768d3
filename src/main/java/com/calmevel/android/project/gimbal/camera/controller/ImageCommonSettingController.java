/*
 * Keeps one shared ImageCommonParameters object in step with the camera's image settings. It reads
 * day/night mode, photograph detail and white balance through CameraSetting, and writes day/night
 * mode, photograph style with its manual tuning values, and white balance; focus mode is only
 * stored locally through GlobalSetting. Reads run as a chain inside cameraSettingCallback: each
 * answer stores its value and sends the next request, and the chain ends in either
 * onGetImageCommonParameters or onGetParameterFailure. Each camera setter returns true at once
 * when the requested value already equals the cached one. Otherwise it sends the change and
 * updates the cache only after the camera reports success. Every request uses the profile index
 * held in the shared parameters.
 */
package com.calmevel.android.project.gimbal.camera.controller;

import android.util.Log;

import androidx.annotation.NonNull;

import com.calmevel.android.project.bean.camera.FocusMode;
import com.calmevel.android.project.bean.camera.ImageCommonParameters;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.Defog;
import com.calmevel.android.project.gimbal.pojo.X30.ExposureDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographStyle;
import com.calmevel.android.project.gimbal.pojo.X30.StorageDevice;
import com.calmevel.android.project.gimbal.pojo.X30.VideoParameter;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileFinding;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileType;
import com.calmevel.android.project.gimbal.setting.CameraSetting;

public class ImageCommonSettingController {

    /**
     * Receives the results of reads and writes. Each failure method receives the cached value,
     * which a failed write leaves unchanged. setCameraStyleManualParameters reports only its
     * failure here; its success produces no call.
     */
    public interface ImageCommonCallback {
        void onGetParameterFailure();

        void onGetImageCommonParameters(ImageCommonParameters imageCommonParameters);

        void onSetPhotoGraphSuccess();

        void onSetPhotoGraphFailure(PhotographDetail photographDetail);

        void onSetDayNightModeSuccess();

        void onSetDayNightModeFailure(DayNightMode dayNightMode);

        void onSetWhiteBalanceModeSuccess();

        void onSetWhiteBalanceModeFailure(WhiteBalance mode);
    }

    /**
     * The read chain checks this field for null before each call, but the setter callbacks call it
     * without a check.
     */
    public ImageCommonCallback callback = null;

    /**
     * Taken from GlobalSetting once, at construction. Every read step and every confirmed write
     * mutates this object in place rather than replacing it.
     */
    public ImageCommonParameters imageCommonParameters;

    public ImageCommonSettingController(@NonNull ImageCommonCallback callback) {
        this.callback = callback;
        this.imageCommonParameters = GlobalSetting.GetInstance().getImageCommonParameters();
    }

    /**
     * Starts the read chain. Focus mode is refreshed from GlobalSetting because it is never read
     * from the camera. The return value is CameraSetting's result for the first request only;
     * failures in later steps arrive through onGetParameterFailure instead.
     */
    public boolean getImageCommonParameters() {
        imageCommonParameters.setFocusMode(GlobalSetting.GetInstance().getFocusModeParameter());
        return CameraSetting.GetInstance().getVideoInDayNightMode(imageCommonParameters.getProfileIndex(), cameraSettingCallback);
    }

    /**
     * Delivers the cached parameters synchronously, with no camera request; it may show stale
     * values if getImageCommonParameters has not completed.
     */
    public void getLocalImageCommonParameters() {
        callback.onGetImageCommonParameters(imageCommonParameters);
    }

    /**
     * Sends all four tuning values in one request. Example: with a cached 50/50/50/50, the call
     * (50, 50, 50, 50) returns true with no request, while (60, 50, 50, 50) sends a request
     * carrying all four values.
     */
    public boolean setCameraStyleManualParameters(int brightness, int sharpness, int saturation, int contrast) {
        int srcBrightness = imageCommonParameters.getPhotographDetail().getBrightness();
        int srcSharpness = imageCommonParameters.getPhotographDetail().getSharpness();
        int srcSaturation = imageCommonParameters.getPhotographDetail().getSaturation();
        int srcContrast = imageCommonParameters.getPhotographDetail().getContrast();
        if (srcBrightness == brightness && srcSharpness == sharpness && srcSaturation == saturation && srcContrast == contrast) {
            return true;
        }

        // The request is built on a new PhotographDetail so the cached detail keeps its old values
        // until the camera confirms; on failure the listener receives those old values.
        PhotographDetail photographDetail = new PhotographDetail(imageCommonParameters.getPhotographDetail());
        photographDetail.setBrightness(brightness);
        photographDetail.setSharpness(sharpness);
        photographDetail.setSaturation(saturation);
        photographDetail.setContrast(contrast);

        // Of this callback's overrides, only onSetX30Parameter has a body; the others are empty.
        return CameraSetting.GetInstance().setPhotographStyle(imageCommonParameters.getProfileIndex(), photographDetail, new CameraSetting.CameraSettingCallback() {
            @Override
            public void onSetX30Parameter(boolean result) {
                if (result) {
                    // On success, the four values are written into the cache field by field, so
                    // the cached style is left as it was.
                    imageCommonParameters.getPhotographDetail().setBrightness(brightness);
                    imageCommonParameters.getPhotographDetail().setSharpness(sharpness);
                    imageCommonParameters.getPhotographDetail().setSaturation(saturation);
                    imageCommonParameters.getPhotographDetail().setContrast(contrast);
                } else {
                    callback.onSetPhotoGraphFailure(imageCommonParameters.getPhotographDetail());
                }
            }

            @Override
            public void onGetVideoModeConfig(int config) {
            }

            @Override
            public void onGetMainFormatSuccess(VideoParameter videoParameter) {
            }

            @Override
            public void onGetMainFormatFailure() {
            }

            @Override
            public void onGetVideoInWhiteBalance(WhiteBalance whiteBalance) {
            }

            @Override
            public void onGetVideoInExposure(ExposureDetail exposureDetail) {
            }

            @Override
            public void onGetVideoInDayNight(DayNightMode dayNightMode) {
            }

            @Override
            public void onGetPhotographDetail(PhotographDetail photographDetail) {
            }

            @Override
            public void onGetStorageDevice(StorageDevice storageDevice) {
            }

            @Override
            public void onGetVideoInDefog(Defog defog) {
            }

            @Override
            public void onDestroyFileFindingHandle(boolean result) {
            }


            @Override
            public void onCreateFileFindingHandle(long handle) {
            }

            @Override
            public void onSetFileFindingConditionFailure() {
            }

            @Override
            public void onDownloadFileSuccess(String filePath, X30FileType type) {
            }

            @Override
            public void onDownloadFileFailure() {
            }

            @Override
            public void onSyncSystemTimeFailure() {
            }

            @Override
            public void onX30FileFinding(X30FileFinding type) {

            }
        });
    }

    /**
     * Adjust color mode
     */
    public boolean setDayNightMode(final DayNightMode dayNightMode) {

        // No request is sent when the mode already matches the cache, so the success callback does
        // not fire in that case either.
        if (imageCommonParameters.getDayNightMode() == dayNightMode) {
            return true;
        }

        return CameraSetting.GetInstance().setVideoInDayNightMode(imageCommonParameters.getProfileIndex(), dayNightMode, new CameraSetting.CameraSettingCallback() {

            @Override
            public void onSetX30Parameter(boolean result) {
                if (result) {
                    // The cache is updated before the success callback, so a listener that reads
                    // imageCommonParameters inside that callback sees the new mode.
                    imageCommonParameters.setDayNightMode(dayNightMode);
                    callback.onSetDayNightModeSuccess();
                } else {
                    callback.onSetDayNightModeFailure(imageCommonParameters.getDayNightMode());
                }
            }

            @Override
            public void onGetVideoModeConfig(int config) {
            }

            @Override
            public void onGetMainFormatSuccess(VideoParameter videoParameter) {
            }

            @Override
            public void onGetMainFormatFailure() {
            }

            @Override
            public void onGetVideoInWhiteBalance(WhiteBalance whiteBalance) {
            }

            @Override
            public void onGetVideoInExposure(ExposureDetail exposureDetail) {
            }

            @Override
            public void onGetVideoInDayNight(DayNightMode dayNightMode) {
            }

            @Override
            public void onGetPhotographDetail(PhotographDetail photographDetail) {
            }

            @Override
            public void onGetStorageDevice(StorageDevice storageDevice) {
            }

            @Override
            public void onGetVideoInDefog(Defog defog) {
            }

            @Override
            public void onDestroyFileFindingHandle(boolean result) {
            }


            @Override
            public void onCreateFileFindingHandle(long handle) {
            }

            @Override
            public void onSetFileFindingConditionFailure() {
            }

            @Override
            public void onDownloadFileSuccess(String filePath, X30FileType type) {
            }

            @Override
            public void onDownloadFileFailure() {
            }

            @Override
            public void onSyncSystemTimeFailure() {
            }

            @Override
            public void onX30FileFinding(X30FileFinding type) {

            }
        });
    }

    /**
     * Focus mode never reaches the camera and triggers no callback; a changed value is saved to
     * GlobalSetting and mirrored in the cache, and an equal value does nothing.
     */
    public void setFocusingMode(FocusMode focusMode) {
        if (imageCommonParameters.getFocusMode() != focusMode) {
            GlobalSetting.GetInstance().saveFocusModeParameter(focusMode);
            imageCommonParameters.setFocusMode(focusMode);
        }
    }

    /**
     * Adjust the hue mode
     */
    public boolean setPhotographStyleMode(final PhotographStyle style) {
        // Only the style is compared, so re-selecting the current style returns true and keeps any
        // manual tuning values.
        if (imageCommonParameters.getPhotographDetail().getStyle() == style) { // Set the same mode
            return true;
        }

        PhotographDetail photographDetail = new PhotographDetail(imageCommonParameters.getPhotographDetail());
        // Changing style resets all four tuning values to 50 in the same request. Example: cached
        // style A with brightness 70, switching to style B sends B with 50/50/50/50. On success
        // the cache shows B with 50/50/50/50; on failure it still shows A with brightness 70.
        photographDetail.setBrightness(50);
        photographDetail.setSharpness(50);
        photographDetail.setSaturation(50);
        photographDetail.setContrast(50);
        photographDetail.setStyle(style);

        return CameraSetting.GetInstance().setPhotographStyle(imageCommonParameters.getProfileIndex(), photographDetail, new CameraSetting.CameraSettingCallback() {
            @Override
            public void onSetX30Parameter(boolean result) {
                if (result) {
                    // Mirrors exactly the values sent in the request, so that the cache matches
                    // what the camera accepted.
                    imageCommonParameters.getPhotographDetail().setBrightness(50);
                    imageCommonParameters.getPhotographDetail().setSharpness(50);
                    imageCommonParameters.getPhotographDetail().setSaturation(50);
                    imageCommonParameters.getPhotographDetail().setContrast(50);
                    imageCommonParameters.getPhotographDetail().setStyle(style);
                    callback.onSetPhotoGraphSuccess();
                } else {
                    callback.onSetPhotoGraphFailure(imageCommonParameters.getPhotographDetail());
                }
            }

            @Override
            public void onGetVideoModeConfig(int config) {
            }

            @Override
            public void onGetMainFormatSuccess(VideoParameter videoParameter) {
            }

            @Override
            public void onGetMainFormatFailure() {
            }

            @Override
            public void onGetVideoInWhiteBalance(WhiteBalance whiteBalance) {
            }

            @Override
            public void onGetVideoInExposure(ExposureDetail exposureDetail) {
            }

            @Override
            public void onGetVideoInDayNight(DayNightMode dayNightMode) {
            }

            @Override
            public void onGetPhotographDetail(PhotographDetail photographDetail) {
            }

            @Override
            public void onGetStorageDevice(StorageDevice storageDevice) {
            }

            @Override
            public void onGetVideoInDefog(Defog defog) {
            }

            @Override
            public void onDestroyFileFindingHandle(boolean result) {
            }


            @Override
            public void onCreateFileFindingHandle(long handle) {
            }

            @Override
            public void onSetFileFindingConditionFailure() {
            }

            @Override
            public void onDownloadFileSuccess(String filePath, X30FileType type) {
            }

            @Override
            public void onDownloadFileFailure() {
            }

            @Override
            public void onSyncSystemTimeFailure() {
            }

            @Override
            public void onX30FileFinding(X30FileFinding type) {

            }
        });
    }

    /**
     * Set white balance
     */
    public boolean setWhiteBalanceMode(final WhiteBalance whiteBalance) {
        // Same pattern as day/night mode: an equal value returns true with no request and no
        // callback.
        if (imageCommonParameters.getWhiteBalance() == whiteBalance) {
            return true;
        }

        return CameraSetting.GetInstance().setVideoInWhiteBalance(imageCommonParameters.getProfileIndex(), whiteBalance, new CameraSetting.CameraSettingCallback() {
            @Override
            public void onSetX30Parameter(boolean result) {
                if (result) {
                    // Cache first, then the success callback, so listeners read the new white
                    // balance.
                    imageCommonParameters.setWhiteBalance(whiteBalance);
                    callback.onSetWhiteBalanceModeSuccess();
                } else {
                    callback.onSetWhiteBalanceModeFailure(imageCommonParameters.getWhiteBalance());
                }
            }

            @Override
            public void onGetVideoModeConfig(int config) {
            }

            @Override
            public void onGetMainFormatSuccess(VideoParameter videoParameter) {
            }

            @Override
            public void onGetMainFormatFailure() {
            }

            @Override
            public void onGetVideoInWhiteBalance(WhiteBalance whiteBalance) {
            }

            @Override
            public void onGetVideoInExposure(ExposureDetail exposureDetail) {
            }

            @Override
            public void onGetVideoInDayNight(DayNightMode dayNightMode) {
            }

            @Override
            public void onGetPhotographDetail(PhotographDetail photographDetail) {
            }

            @Override
            public void onGetStorageDevice(StorageDevice storageDevice) {
            }

            @Override
            public void onGetVideoInDefog(Defog defog) {
            }

            @Override
            public void onDestroyFileFindingHandle(boolean result) {
            }


            @Override
            public void onCreateFileFindingHandle(long handle) {
            }

            @Override
            public void onSetFileFindingConditionFailure() {
            }

            @Override
            public void onDownloadFileSuccess(String filePath, X30FileType type) {
            }

            @Override
            public void onDownloadFileFailure() {
            }

            @Override
            public void onSyncSystemTimeFailure() {
            }

            @Override
            public void onX30FileFinding(X30FileFinding type) {

            }
        });
    }


    // Reads day/night mode, then photograph detail, then white balance, one after another
    public CameraSetting.CameraSettingCallback cameraSettingCallback = new CameraSetting.CameraSettingCallback() {

        @Override
        public void onGetVideoModeConfig(int config) {
        }

        @Override
        public void onGetMainFormatSuccess(VideoParameter videoParameter) {
        }

        @Override
        public void onGetMainFormatFailure() {
        }

        // The read chain never handles write results, so this override stays empty.
        @Override
        public void onSetX30Parameter(boolean result) {
        }

        // Final step of the read chain. A null result ends it with a failure, but the early return
        // needs both a null value and a registered callback; with no callback, a null result is
        // stored like any other value. Otherwise the complete parameter set is delivered once.
        @Override
        public void onGetVideoInWhiteBalance(WhiteBalance whiteBalance) {
            if (whiteBalance == null && callback != null) {
                Log.i("ImageCommonSetting", "onGetVideoInWhiteBalance1");
                callback.onGetParameterFailure();
                return;
            }
            imageCommonParameters.setWhiteBalance(whiteBalance);

            if (callback != null) {
                callback.onGetImageCommonParameters(imageCommonParameters);
            }
        }

        @Override
        public void onGetVideoInExposure(ExposureDetail exposureDetail) {

        }

        // First step of the read chain. It stores the mode, then requests photograph detail while
        // passing this same callback object, so that the answer arrives in onGetPhotographDetail
        // below.
        @Override
        public void onGetVideoInDayNight(DayNightMode dayNightMode) {
            if (dayNightMode == null && callback != null) {
                Log.i("ImageCommonSetting", "onGetVideoInDayNight");
                callback.onGetParameterFailure();
                return;
            }
            imageCommonParameters.setDayNightMode(dayNightMode);

            // If the next request cannot be sent, the chain stops here with a failure, and white
            // balance is not read.
            if (!CameraSetting.GetInstance().getPhotographDetail(imageCommonParameters.getProfileIndex(), cameraSettingCallback)) {
                if (callback != null) {
                    Log.i("ImageCommonSetting", "getPhotographDetail");
                    callback.onGetParameterFailure();
                }
            }
        }

        // Second step of the read chain. It replaces the cached detail object with the camera's
        // object, then requests white balance. A send failure again stops the chain with
        // onGetParameterFailure.
        @Override
        public void onGetPhotographDetail(PhotographDetail photographDetail) {
            if (photographDetail == null && callback != null) {
                Log.i("ImageCommonSetting", "onGetPhotographDetail");
                callback.onGetParameterFailure();
                return;
            }
            imageCommonParameters.setPhotographDetail(photographDetail);
            if (!CameraSetting.GetInstance().getVideoInWhiteBalance(imageCommonParameters.getProfileIndex(), cameraSettingCallback)) {
                if (callback != null) {
                    Log.i("ImageCommonSetting", "getVideoInWhiteBalance2");
                    callback.onGetParameterFailure();
                }
            }
        }

        @Override
        public void onGetStorageDevice(StorageDevice storageDevice) {

        }

        @Override
        public void onGetVideoInDefog(Defog defog) {

        }

        @Override
        public void onDestroyFileFindingHandle(boolean result) {

        }


        @Override
        public void onCreateFileFindingHandle(long handle) {

        }

        @Override
        public void onSetFileFindingConditionFailure() {

        }

        @Override
        public void onDownloadFileSuccess(String filePath, X30FileType type) {

        }

        @Override
        public void onDownloadFileFailure() {

        }

        @Override
        public void onSyncSystemTimeFailure() {

        }

        @Override
        public void onX30FileFinding(X30FileFinding type) {

        }
    };
}
