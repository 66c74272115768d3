/*
 * Reads the installed app's versionCode from the PackageManager, looked up by the context's own
 * package name.
 */
package com.calmevel.android.project.tupdate.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app.
 */
public class Utils {

    private Utils() {
    }

    /** versionCode of this app. */
    @SuppressWarnings("deprecation")
    public static int getApkVersion(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 asks for no extra package details; a NameNotFoundException is passed on to the
        // caller.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Reads the deprecated int versionCode field, which is why the deprecation warning is
        // suppressed.
        return info.versionCode;
    }
}
