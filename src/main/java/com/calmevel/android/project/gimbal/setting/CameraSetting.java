/*
 * Routes camera-settings requests to one X30Client and returns at once. Each method first rejects
 * bad arguments by returning false, then forwards to the matching X30Client call and returns that
 * call's boolean. Results come back through the CameraSettingCallback passed in, so a caller must
 * implement every callback method even when it makes only one request. File search needs a
 * non-zero handle: create a finding handle, search with it, then destroy it.
 */
package com.calmevel.android.project.gimbal.setting;

import com.calmevel.android.project.gimbal.http.X30Client;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.Defog;
import com.calmevel.android.project.gimbal.pojo.X30.ExposureDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.Resolution;
import com.calmevel.android.project.gimbal.pojo.X30.StorageDevice;
import com.calmevel.android.project.gimbal.pojo.X30.VideoParameter;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;
import com.calmevel.android.project.gimbal.pojo.X30.X30File;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileFinding;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileType;

public class CameraSetting {

    /**
     * Created eagerly at class load. The constructor is still public, so each extra new
     * CameraSetting() gets its own X30Client rather than sharing this one.
     */
    private static CameraSetting sInstance = new CameraSetting();

    public static CameraSetting GetInstance()
    {
        return sInstance;
    }

    /**
     * Each get or set method reports through one or more of these methods. The boolean each method
     * returns only tells whether the request was handed to X30Client.
     */
    public interface CameraSettingCallback {
        void onGetVideoModeConfig(int iFormat);
        void onGetPhotographDetail(PhotographDetail oDetail);

        void onGetVideoInExposure(ExposureDetail oDetail);

        void onGetVideoInDayNight(DayNightMode oDayNightMode);

        void onGetVideoInDefog(Defog oDefog);

        void onGetVideoInWhiteBalance(WhiteBalance oWhiteBalance);

        void onSetX30Parameter(boolean bSuccess);

        void onSyncSystemTimeFailure();

        void onSetFileFindingConditionFailure();

        void onX30FileFinding(X30FileFinding oX30FileFinding);

        void onDownloadFileFailure();

        void onDownloadFileSuccess(String strFileName, X30FileType eFileType);

        void onGetStorageDevice(StorageDevice oStorageDevice);

        void onCreateFileFindingHandle(long iHandle);

        void onDestroyFileFindingHandle(boolean bSuccess);

        void onGetMainFormatSuccess(VideoParameter oVideoParam);

        void onGetMainFormatFailure();
    }

    /**
     * Created in the constructor and never replaced, so every request from one instance goes
     * through the same client.
     */
    private X30Client x30Client;
    public CameraSetting()
    {
        x30Client = new X30Client();
    }

    /**
     * A null callback returns false without contacting the client, because results could not be
     * delivered. The other methods use the same guard, except destroyFileFindingHandle.
     */
    public boolean getVideoInModeConfig(final CameraSettingCallback cb)
    {
        if (cb == null)
            return false;

        return x30Client.getVideoInModeConfig(cb);
    }

    /**
     * Despite its name, this forwards to the client's getVideoEncodeConfig.
     */
    public boolean getVideoConfigCaps(final CameraSettingCallback cb)
    {
        if (cb == null)
            return false;

        return x30Client.getVideoEncodeConfig(cb);
    }

    /**
     * The photograph detail is read through the client's video-in colour request. iSenser is not
     * range-checked here, unlike the setters below.
     */
    public boolean getPhotographDetail(int iSenser, final CameraSettingCallback cb)
    {
        if (cb == null)
            return false;

        return x30Client.getVideoInColor(iSenser, cb);
    }

    public boolean getVideoInExposure(int iSenser, final CameraSettingCallback cb)
    {
        if (cb == null)
        {
            return false;
        }

        return x30Client.getVideoInExposure(iSenser, cb);
    }

    public boolean getVideoInDayNightMode(int iSenser, final CameraSettingCallback cb)
    {
        if (cb == null)
        {
            return false;
        }

        return x30Client.getVideoInDayNightMode(iSenser, cb);
    }

    public boolean getVideoInDefog(int iSenser, final CameraSettingCallback cb)
    {
        if (cb == null)
        {
            return false;
        }

        return x30Client.getVideoInDefog(iSenser, cb);
    }

    public boolean getVideoInWhiteBalance(int iSenser, final CameraSettingCallback cb)
    {
        if (cb == null)
        {
            return false;
        }

        return x30Client.getVideoInWhiteBalance(iSenser, cb);
    }

    /**
     * Passes the Resolution to the encode-config setter. iMode is not null-checked.
     */
    public boolean setVideoInModeConfig(Resolution iMode, CameraSettingCallback cb)
    {
        if (cb == null)
        {
            return false;
        }

        return x30Client.setVideoEncodeConfig(iMode, cb);
    }

    /**
     * The only setter that also rejects a null value object. The other setters pass a null value
     * on to the client.
     */
    public boolean setPhotographStyle(int iSenser, final PhotographDetail oPhotographDetail, CameraSettingCallback cb)
    {
        if (iSenser < 0 || oPhotographDetail == null || cb == null)
        {
            return false;
        }

        return x30Client.setVideoInColor(iSenser, oPhotographDetail, cb);
    }

    /**
     * A negative sensor index or a null callback returns false. oExposureDetail is forwarded
     * unchecked.
     */
    public boolean setVideoInExposure(int iSenser, final ExposureDetail oExposureDetail, CameraSettingCallback cb)
    {
        if (iSenser < 0 || cb == null)
        {
            return false;
        }

        return x30Client.setVideoInExposure(iSenser, oExposureDetail, cb);
    }

    public boolean setVideoInDayNightMode(int iSenser, final DayNightMode iDayNightMode, CameraSettingCallback cb)
    {
        if (iSenser < 0 || cb == null)
        {
            return false;
        }

        return x30Client.setVideoInDayNightMode(iSenser, iDayNightMode, cb);
    }

    public boolean setVideoInDefog(int iSenser, final Defog iDefog, CameraSettingCallback cb)
    {
        if (iSenser < 0 || cb == null)
        {
            return false;
        }

        return x30Client.setVideoInDefog(iSenser, iDefog, cb);
    }

    public boolean setVideoInWhiteBalance(int iSenser, final WhiteBalance iWhiteBalance, CameraSettingCallback cb)
    {
        if (iSenser < 0 || cb == null)
        {
            return false;
        }

        return x30Client.setVideoInWhiteBalance(iSenser, iWhiteBalance, cb);
    }

    /**
     * Time sync goes through the client's locales-config request. A failure is reported to the
     * callback as onSyncSystemTimeFailure.
     */
    public boolean syncSystemTime(final CameraSettingCallback cb)
    {
        if (cb == null)
        {
            return false;
        }

        return x30Client.setLocalesConfig(cb);
    }

    /**
     * Rejects handle 0 and null or empty time strings. The strings are passed on unparsed, so
     * their format is checked only by the client. eFileType is not null-checked.
     */
    public boolean searchFilesFromX30(long iHandle, String strBeginTime, String strEndTime, X30FileType eFileType, final CameraSettingCallback cb)
    {
        if (iHandle == 0 || strBeginTime == null || strBeginTime.isEmpty() || strEndTime == null || strEndTime.isEmpty() || cb == null)
        {
            return false;
        }

        return x30Client.setFileFindCondition(iHandle, strBeginTime, strEndTime, eFileType, cb);
    }

    /**
     * Only the target name and callback are validated. oX30File goes to the client as given.
     */
    public boolean downloadFileFromX30(String strFileName, X30File oX30File, CameraSettingCallback cb)
    {
        if (strFileName == null || strFileName.isEmpty() || cb == null)
        {
            return false;
        }

        return x30Client.downloadFileFromX30(strFileName, oX30File, cb);
    }

    public boolean getStorageDevice(CameraSettingCallback cb)
    {
        if (cb == null)
        {
            return false;
        }

        return x30Client.getStorageDevice(cb);
    }

    /**
     * The new handle is not returned here. It reaches the caller through
     * onCreateFileFindingHandle, and that handle is what searchFilesFromX30 and
     * destroyFileFindingHandle take.
     */
    public boolean createFileFindingHandle(CameraSettingCallback cb)
    {
        if (cb == null)
        {
            return false;
        }

        return x30Client.createFileFindingHandle(cb);
    }

    /**
     * Only handle 0 is rejected. A null callback is passed through to the client, unlike every
     * other method here.
     */
    public boolean destroyFileFindingHandle(long iHandle, CameraSettingCallback cb)
    {
        if (0 == iHandle)
        {
            return false;
        }

        return x30Client.destroyFileFindingHandle(iHandle, cb);
    }
}
