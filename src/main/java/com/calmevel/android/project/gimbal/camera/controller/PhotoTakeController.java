/*
 * Reads and saves the photo-taking mode and delay through GlobalSetting. Nothing is sent to the
 * camera, and reads return synchronously through the callback.
 */
package com.calmevel.android.project.gimbal.camera.controller;

import androidx.annotation.NonNull;

import com.calmevel.android.project.bean.camera.DelayTime;
import com.calmevel.android.project.bean.camera.PhotoTakeMode;
import com.calmevel.android.project.bean.camera.PhotoTakeParameters;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;

public class PhotoTakeController {

    public interface PhotoTakeControllerCallback {
        void onGetTakePhotoParameters(PhotoTakeParameters photoTakeParameters);
    }

    private PhotoTakeControllerCallback callback = null;

    public PhotoTakeController(@NonNull PhotoTakeControllerCallback callback) {
        this.callback = callback;
    }

    /**
     * The read is delivered immediately; when no callback is set, the value is fetched and then
     * discarded.
     */
    public void getTakePhotoParameters() {
        PhotoTakeParameters photoTakeParameters = GlobalSetting.GetInstance().getPhotoTakeParameters();
        if (null != callback) {
            callback.onGetTakePhotoParameters(photoTakeParameters);
        }
    }

    public void saveTakePhotoParameters(PhotoTakeMode photoTakeMode) {
        // The one-argument form always saves DelayTime.ZERO, so it replaces any delay stored
        // earlier.
        this.saveTakePhotoParameters(photoTakeMode, DelayTime.ZERO);
    }

    public void saveTakePhotoParameters(PhotoTakeMode photoTakeMode, DelayTime delayTime) {
        // Saving makes no callback; a caller that needs the stored values must call
        // getTakePhotoParameters afterwards.
        GlobalSetting.GetInstance().savePhotoTakeParameters(new PhotoTakeParameters(photoTakeMode, delayTime));
    }
}
