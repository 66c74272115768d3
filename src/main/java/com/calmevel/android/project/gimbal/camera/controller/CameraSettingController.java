package com.calmevel.android.project.gimbal.camera.controller;

import androidx.annotation.NonNull;

import com.calmevel.android.project.gimbal.camera.X30;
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

/**
 * Camera link settings (CameraSettingView): resolution, link condition (quality = TCP, speed =
 * UDP), exposure and defog. Resolution and condition are kept in GlobalSetting; exposure and defog
 * live on the camera, read and written through CameraSetting on the profile of
 * ImageCommonParameters. Every request ends in exactly one callback, also when it could not be
 * sent, so the panel's wait dialog always closes.
 */
public class CameraSettingController {

    public interface CameraSettingCallback {
        void onGetCameraSettingParameters(Resolution resolution, boolean isQualityCondition, ExposureDetail exposureDetail, Defog defog);

        void onSetResolutionSuccess(Resolution resolution);

        void onSetResolutionFailure(Resolution resolution);

        void onSetExposureSuccess(ExposureDetail exposureDetail);

        void onSetExposureFailure();

        void onSetDefogSuccess();

        void onSetDefogFailure();
    }

    public CameraSettingCallback callback;

    public CameraSettingController(@NonNull CameraSettingCallback callback) {
        this.callback = callback;
    }

    private static int profileIndex() {
        return GlobalSetting.GetInstance().getImageCommonParameters().getProfileIndex();
    }

    /**
     * Reads exposure, then defog, then reports them with the stored resolution and condition. A
     * value the camera did not give is reported as automatic exposure or defog off.
     */
    public void getCameraSettingParameters() {
        boolean sent = CameraSetting.GetInstance().getVideoInExposure(profileIndex(), new Adapter() {
            @Override
            public void onGetVideoInExposure(ExposureDetail exposureDetail) {
                readDefog(exposureDetail != null ? exposureDetail : new ExposureDetail());
            }
        });
        if (!sent) {
            report(new ExposureDetail(), Defog.OFF);
        }
    }

    private void readDefog(ExposureDetail exposureDetail) {
        boolean sent = CameraSetting.GetInstance().getVideoInDefog(profileIndex(), new Adapter() {
            @Override
            public void onGetVideoInDefog(Defog defog) {
                report(exposureDetail, defog != null ? defog : Defog.OFF);
            }
        });
        if (!sent) {
            report(exposureDetail, Defog.OFF);
        }
    }

    private void report(ExposureDetail exposureDetail, Defog defog) {
        GlobalSetting setting = GlobalSetting.GetInstance();
        callback.onGetCameraSettingParameters(setting.getResolution(), setting.getCondition(), exposureDetail, defog);
    }

    /**
     * On success the resolution is stored; on failure the stored (old) one is reported back.
     */
    public void setCameraResolution(Resolution resolution) {
        boolean sent = CameraSetting.GetInstance().setVideoInModeConfig(resolution, new Adapter() {
            @Override
            public void onSetX30Parameter(boolean success) {
                if (success) {
                    GlobalSetting.GetInstance().saveResolution(resolution);
                    callback.onSetResolutionSuccess(resolution);
                } else {
                    callback.onSetResolutionFailure(GlobalSetting.GetInstance().getResolution());
                }
            }
        });
        if (!sent) {
            callback.onSetResolutionFailure(GlobalSetting.GetInstance().getResolution());
        }
    }

    /**
     * Stores the condition and reconnects the stream with its transport when it changed.
     */
    public void setConnectConditon(boolean isQualityCondition) {
        if (GlobalSetting.GetInstance().getCondition() == isQualityCondition) {
            return;
        }
        GlobalSetting.GetInstance().saveCondition(isQualityCondition);
        reconnect();
    }

    public void setExposure(ExposureDetail exposureDetail) {
        boolean sent = CameraSetting.GetInstance().setVideoInExposure(profileIndex(), exposureDetail, new Adapter() {
            @Override
            public void onSetX30Parameter(boolean success) {
                if (success) {
                    callback.onSetExposureSuccess(exposureDetail);
                } else {
                    callback.onSetExposureFailure();
                }
            }
        });
        if (!sent) {
            callback.onSetExposureFailure();
        }
    }

    public void setDefog(Defog defog) {
        boolean sent = CameraSetting.GetInstance().setVideoInDefog(profileIndex(), defog, new Adapter() {
            @Override
            public void onSetX30Parameter(boolean success) {
                if (success) {
                    callback.onSetDefogSuccess();
                } else {
                    callback.onSetDefogFailure();
                }
            }
        });
        if (!sent) {
            callback.onSetDefogFailure();
        }
    }

    /**
     * Drops the live stream and opens it again with the stored resolution and condition; a later
     * X30Controller.syncCameraParameters may run its full sync again.
     */
    public void reconnect() {
        X30Controller.resetConnectStatus();
        X30.GetInstance().disconnect();
        GlobalSetting setting = GlobalSetting.GetInstance();
        X30ConnectMode mode = setting.getCondition() ? X30ConnectMode.TCP : X30ConnectMode.UDP;
        X30.GetInstance().connect(setting.getResolution(), mode, 1);
    }

    /**
     * CameraSetting callback with every event ignored; each request overrides the one it waits for.
     */
    private static class Adapter implements CameraSetting.CameraSettingCallback {
        @Override
        public void onGetVideoModeConfig(int iFormat) {
        }

        @Override
        public void onGetPhotographDetail(PhotographDetail oDetail) {
        }

        @Override
        public void onGetVideoInExposure(ExposureDetail oDetail) {
        }

        @Override
        public void onGetVideoInDayNight(DayNightMode oDayNightMode) {
        }

        @Override
        public void onGetVideoInDefog(Defog oDefog) {
        }

        @Override
        public void onGetVideoInWhiteBalance(WhiteBalance oWhiteBalance) {
        }

        @Override
        public void onSetX30Parameter(boolean bSuccess) {
        }

        @Override
        public void onSyncSystemTimeFailure() {
        }

        @Override
        public void onSetFileFindingConditionFailure() {
        }

        @Override
        public void onX30FileFinding(X30FileFinding oX30FileFinding) {
        }

        @Override
        public void onDownloadFileFailure() {
        }

        @Override
        public void onDownloadFileSuccess(String strFileName, X30FileType eFileType) {
        }

        @Override
        public void onGetStorageDevice(StorageDevice oStorageDevice) {
        }

        @Override
        public void onCreateFileFindingHandle(long iHandle) {
        }

        @Override
        public void onDestroyFileFindingHandle(boolean bSuccess) {
        }

        @Override
        public void onGetMainFormatSuccess(VideoParameter oVideoParam) {
        }

        @Override
        public void onGetMainFormatFailure() {
        }
    }
}
