/*
 * Lists and downloads files stored on the X30 camera through CameraSetting. A listing runs as a
 * chain: getFileListFormX30 requests a file-finding handle, onCreateFileFindingHandle searches the
 * 24 hours starting at findDate, and onX30FileFinding releases the handle and passes the result to
 * the owner. Each failure along that chain releases any open handle and reports
 * onGetStorageFileFailure. fileFindingHandle is the shared state, and 0 means no handle is open.
 * Downloads use a separate one-off callback that only forwards success or failure.
 */
package com.calmevel.android.project.gimbal.camera.controller;

import androidx.annotation.NonNull;

import com.calmevel.android.project.bean.camera.X30StorageFiles;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.Defog;
import com.calmevel.android.project.gimbal.pojo.X30.ExposureDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.StorageDevice;
import com.calmevel.android.project.gimbal.pojo.X30.VideoParameter;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;
import com.calmevel.android.project.gimbal.pojo.X30.X30File;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileFinding;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileType;
import com.calmevel.android.project.gimbal.setting.CameraSetting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class X30FileController {
    /**
     * The owner that is told about listing and download outcomes. The listing paths check it for
     * null before each call.
     */
    public X30FileCallback callback = null;
    /**
     * Start of the search window in epoch milliseconds. Each getFileListFormX30 call sets it and
     * searchFiles reads it.
     */
    private long findDate = 0;

    public X30FileController(@NonNull X30FileCallback callback){
        this.callback = callback;
    }

    /**
     * Only the handle-creation, search-result and search-condition events act here; the other
     * camera setting events are ignored while listing.
     */
    private CameraSetting.CameraSettingCallback cameraSettingCallback = new CameraSetting.CameraSettingCallback() {
        @Override
        public void onGetMainFormatSuccess(VideoParameter parameter) {

        }

        @Override
        public void onGetMainFormatFailure() {

        }

        @Override
        public void onCreateFileFindingHandle(long iHandle) {
            // A zero handle means the camera gave no handle, so the failure is reported and no
            // search starts.
            if(0 == iHandle && null != callback){
                callback.onGetStorageFileFailure();
                return;
            }
            fileFindingHandle = iHandle;

            // If the search request is refused, the new handle is destroyed and cleared before the
            // failure is reported, so no handle stays open.
            if(!searchFiles(iHandle)){
                if (0L != iHandle) {
                    CameraSetting.GetInstance().destroyFileFindingHandle(fileFindingHandle, null);
                    fileFindingHandle = 0L;
                }
                if(null != callback) {
                    callback.onGetStorageFileFailure();
                }
            }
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
            // The handle is destroyed before the result is delivered, so each listing opens a
            // fresh one. Zeroing it stops the failure paths from destroying it again.
            if (0L != fileFindingHandle) {
                CameraSetting.GetInstance().destroyFileFindingHandle(fileFindingHandle, null);
                fileFindingHandle = 0;
            }

            if(null != callback){
                callback.onGetStorageFiles(finding);
            }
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
            // Same cleanup as a finished search: release the open handle, zero it, then report the
            // failure.
            if (0L != fileFindingHandle) {
                CameraSetting.GetInstance().destroyFileFindingHandle(fileFindingHandle, null);
                fileFindingHandle = 0;
            }
            if(null != callback){
                callback.onGetStorageFileFailure();
            }
        }

        @Override
        public void onSyncSystemTimeFailure() {

        }

        @Override
        public void onGetVideoModeConfig(int profileIndex) {

        }
    };

    /**
     * Holds the file type for the current listing. It is cleared at the start of each listing and
     * read by searchFiles.
     */
    private X30StorageFiles storageFiles = new X30StorageFiles();

    public long fileFindingHandle = 0;

    /**
     * Formats the given timestamp as "yyyy-MM-dd HH:mm:ss" in the default time zone.
     */
    private String formatTime(long time) {
        Calendar c = Calendar.getInstance();
        // Building a new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        c.setTime(new Date(time));
        return df.format(c.getTime());
    }

    /**
     * Moves the time back one calendar year with Calendar.add, so a February 29 start becomes
     * February 28 of the year before.
     */
    private String getTimeLastYear(long begin) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        c.setTime(new Date(begin));
        c.add(Calendar.YEAR, -1);
        return df.format(c.getTime());
    }

    private String getTimeTodayEnd(long begin) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Adds a fixed 86,400,000 ms rather than a calendar day, and the product fits in an int
        // before it widens to long. For example, a findDate of 0 gives a window from the epoch to
        // 86,400,000 ms, both formatted in local time.
        c.setTime(new Date(begin + (1000 * 60 * 60 * 24)));
        return df.format(c.getTime());
    }

    public void downloadFile(String localPath, X30File selectedFile) {
        // A null file is ignored and no callback is made.
        if (selectedFile != null) {
            CameraSetting.GetInstance().downloadFileFromX30(localPath, selectedFile, new CameraSetting.CameraSettingCallback() {
                @Override
                public void onGetMainFormatSuccess(VideoParameter parameter) {

                }

                @Override
                public void onGetMainFormatFailure() {

                }

                @Override
                public void onCreateFileFindingHandle(long res) {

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
                    // Exceptions thrown by the owner's handler are printed instead of being passed
                    // back into CameraSetting.
                    try {
                        callback.onDownloadFileSuccess(localPath,fileType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onDownloadFileFailure() {
                    try {
                        callback.onDownloadFileFailure();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSetFileFindingConditionFailure() {

                }

                @Override
                public void onSyncSystemTimeFailure() {

                }

                @Override
                public void onGetVideoModeConfig(int profileIndex) {

                }
            });
        }
    }

    /**
     * 从相机中获取文件目录
     */
    public void getFileListFormX30(X30FileType type,long findDate) {
        // Resets the listing state and records findDate before the handle request, because the
        // search that follows the handle reads both.
        storageFiles.clean();
        this.findDate = findDate;
        boolean result = CameraSetting.GetInstance().createFileFindingHandle(cameraSettingCallback);
        if (result) {
            // The file type is stored only when the handle request is accepted. A refused request
            // reports failure at once.
            storageFiles.setFileType(type);
        }else{
            if(null != callback){
                callback.onGetStorageFileFailure();
            }
        }
    }

    public boolean searchFiles(long fileFindingHandle){
        // Records the handle so that the result and failure callbacks can destroy it later.
        this.fileFindingHandle = fileFindingHandle;
        // Searches from findDate to 24 hours later for the stored file type.
        // onCreateFileFindingHandle treats a false return as a failure to start.
        return CameraSetting.GetInstance().searchFilesFromX30(
                this.fileFindingHandle,
                formatTime(findDate),
                getTimeTodayEnd(findDate),
                storageFiles.getFileType(),
                cameraSettingCallback);
    }

    /**
     * Implemented by the owner. Listings end in onGetStorageFiles or onGetStorageFileFailure, and
     * downloads report through the other two methods.
     */
    public interface X30FileCallback {
        void onDownloadFileFailure();

        void onDownloadFileSuccess(String localPath, X30FileType fileType);

        void onGetStorageFileFailure();

        void onGetStorageFiles(X30FileFinding finding);
    }
}
