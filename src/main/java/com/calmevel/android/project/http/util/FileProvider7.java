package com.calmevel.android.project.http.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File → Uri to hand to other apps: a content:// Uri of the app's FileProvider (authority
 * "<package>.fileprovider", declared in the manifest with base.Myprovider) from Android 7 on,
 * where file:// Uris are refused; a file:// Uri before.
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
