/*
 * Saves images into a subfolder of the public DCIM directory and asks the system to scan the
 * result. Both save2Album overloads build the subfolder the same way, defaulting to the package
 * name. They return null without writing when storage write permission is missing. One overload
 * moves or copies an existing file, the other writes a stream, which saveBitmap feeds with an
 * in-memory JPEG on a new thread.
 */
package com.calmevel.android.project.utils;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * <pre>
 *     desc  : Bitmap相关的工具类
 * </pre>
 */
public final class ImageUtils {
    /**
     * Throws so that the static-only class cannot be constructed, even through reflection.
     */
    private ImageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Returns null if permission is missing or the move or copy fails; otherwise it returns the
     * new file.
     */
    @Nullable
    public static File save2Album(final String srcFilePath,
                                  final String dstDirName, final String dstFileName,
                                  final boolean isDeleteSrc) {
        String dstDirPath;
        if (TextUtils.isEmpty(dstDirName)) {
            dstDirPath = Utils.getApp().getPackageName();
        } else {
            dstDirPath = dstDirName;
        }
        if(!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Log.e("ImageUtils", "save to album need storage permission");
            return null;
        }
        File dstDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // dstDirPath may hold nested parts, so "skyapp/picture" gives DCIM/skyapp/picture/name.
        File dstFile = new File(dstDir, dstDirPath+"/"+dstFileName);
        boolean isSaved = isDeleteSrc
                ? FileUtils.move(new File(srcFilePath), dstFile)
                : FileUtils.copy(new File(srcFilePath), dstFile);
        if (!isSaved) return null;
        FileUtils.notifySystemToScan(dstFile);
        return dstFile;
    }

    /**
     * Returns at once and gives the caller no result; the saved File is discarded. Quality 100 is
     * the highest JPEG setting.
     */
    public static void saveBitmap(Bitmap bitmap){
        new Thread(() -> {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // 把ByteArrayInputStream数据生成图片
            InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
            // The name is the current millisecond count, so 1234567 gives 1234567.jpg. isDeleteSrc
            // has no effect in the stream overload.
            save2Album(inputStream, "skyapp/picture",System.currentTimeMillis()+".jpg", false);
        }).start();
    }

    @Nullable
    public static File save2Album(final InputStream inputStream
            ,final String dstDirName, final String dstFileName,
                                  final boolean isDeleteSrc) {
        String dstDirPath;
        if (TextUtils.isEmpty(dstDirName)) {
            dstDirPath = Utils.getApp().getPackageName();
        } else {
            dstDirPath = dstDirName;
        }
        if(!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Log.e("ImageUtils", "save to album need storage permission");
            return null;
        }
        File dstDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dstFile = new File(dstDir, dstDirPath+"/"+dstFileName);
        // Parent folders must exist before the stream is written; if they cannot be made, null is
        // returned.
        if (!FileUtils.createOrExistsDir(dstFile.getParentFile())) return null;
        if(!FileIOUtils.writeFileFromIS(dstFile,inputStream)){
            return null;
        }
        FileUtils.notifySystemToScan(dstFile);
        return dstFile;
    }

}
