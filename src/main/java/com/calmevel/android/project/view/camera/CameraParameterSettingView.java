package com.calmevel.android.project.view.camera;

import android.content.Context;

/**
 * The opening panel of the image settings dialog: the camera parameter panel (resolution, link
 * condition, exposure, defog) that CameraSettingView implements.
 */
public class CameraParameterSettingView extends CameraSettingView {

    public CameraParameterSettingView(Context context) {
        super(context);
    }
}
