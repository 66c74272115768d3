package com.calmevel.android.project.utils;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;

import com.calmevel.android.project.base.BaseApp;

/**
 * App version and screen facts that need no Activity.
 */
public class OSUtil {

    private OSUtil() {
    }

    /** versionName of the installed app, "" when the package manager does not know it. */
    public static String getVersionName() {
        try {
            String name = BaseApp.context().getPackageManager()
                    .getPackageInfo(BaseApp.context().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static float dpToPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
