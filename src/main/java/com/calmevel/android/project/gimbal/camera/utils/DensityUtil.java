package com.calmevel.android.project.gimbal.camera.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, used to scale touch points to camera coordinates.
 */
public class DensityUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
