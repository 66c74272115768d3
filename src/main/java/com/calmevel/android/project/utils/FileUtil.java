/*
 * Creates and appends to per-session recording files on device storage, and resolves directories
 * for other features. writeToBinFile and writeToLogFile fetch a path from createBinFile or
 * createCameraBinFile on first use and cache it in a static field. Later calls append to that same
 * file until a create method runs again. Each create method tries a fixed folder under external
 * storage first, then falls back to the app's external files dir and finally its internal files
 * dir, using makeDir. Both create methods also store the current time in seconds on the shared
 * APiData instance.
 */
package com.calmevel.android.project.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.calmevel.android.project.base.BaseApp;
import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.britevel.services.android.impl.communication.model.APiData;

public class FileUtil {
    /**
     * Cached path of the current .bin file; it is null until createBinFile succeeds, and
     * createBinFile resets it to null each time it starts.
     */
    private static String binFilePath;
    /**
     * Cached path of the current text log file, managed by createCameraBinFile in the same way as
     * binFilePath.
     */
    private static String logFilePath;
    /**
     * Shared instance taken once when the class loads; the create methods write the session start
     * time into it.
     */
    private static APiData apiData=APiData.getInstance();
    /**
     * Copies an asset to destinationFile in 1 KB chunks. When overwrite is false and the
     * destination already exists, nothing is read or written. IOExceptions from opening, reading
     * or writing go to the caller.
     */
    public static void copyFromAssets(AssetManager assetManager,
                                      String filename, String destinationFile, boolean overwrite) throws IOException {
        File file = new File(destinationFile);
        if (overwrite || !file.exists()) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = assetManager.open(filename);
                fileOutputStream = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer, 0, buffer.length);
                    // read returns -1 only at end of stream; a count of zero writes nothing and
                    // the loop goes on.
                    if (read >= 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        return;
                    }
                }
            } finally {
                // The nested finally still closes the input stream if closing the output stream
                // throws.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        }
    }
    /**
     * 将字节数据追加写入bin文件中
     */
    public static void writeToBinFile(byte[] data) {
        // The first call creates the file. If creation fails, for example because the firmware
        // string is blank, the field stays null and the next call tries again.
        if(binFilePath==null){
            binFilePath = createBinFile(BaseApp.context(), BaseApp.getInstance().getDrone());
        }
        // With no file available, the data is dropped without any error.
        if (binFilePath == null) return;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(binFilePath);
            fileOutputStream = new FileOutputStream(file,true);//true表示在文件内容之后续写
            fileOutputStream.write(data);
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 将字符串写入到文本文件中
     */
    public static void writeToLogFile(String strcontent) {
        // Resolved lazily like the bin path, but through the camera log creator, which names the
        // file with a formatted date-time instead of raw milliseconds.
        if(logFilePath==null){
            logFilePath = createCameraBinFile(BaseApp.context(), BaseApp.getInstance().getDrone());
        }
        if (logFilePath == null) return;
        FileOutputStream fileOutputStream = null;
        BufferedWriter writer = null;
        try {
            File file = new File(logFilePath);
            fileOutputStream = new FileOutputStream(file,true);//true表示在文件内容之后续写string
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            writer.write(strcontent);
            // newLine makes each call one line in the log.
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Starts a new bin file session. The cached path is cleared first, so a failure here leaves
     * writeToBinFile with no target. The name is the firmware plus the millisecond time: firmware
     * V2 at 1234567 ms gives V2_1234567.bin. With a blank firmware string no file is made and null
     * is returned.
     */
    public static String createBinFile(Context context, Drone drone) {
        binFilePath = null;
        long mills = System.currentTimeMillis();
        // Integer division keeps whole seconds, so 1234567 ms stores 1234.
        apiData.setUtc_time(mills/1000);
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        String dir ;
        dir = Environment.getExternalStorageDirectory().toString() + File.separator + "skyappkj/disKitBin";
        // If the public external folder cannot be made, the app-specific external dir is used,
        // then the internal files dir; these fallbacks are not passed to makeDir.
        if (!makeDir(dir)) {
            File externalFilesDir = context.getExternalFilesDir("skyappkj/disKitBin");
            if (externalFilesDir != null) {
                dir = externalFilesDir.getAbsolutePath();
            } else {
                dir = context.getFilesDir().getAbsolutePath();
            }
        }
        if (StringUtil.isNotTrimBlank(firemware)) {
            File file = new File(dir, firemware+"_"+mills + ".bin");
            // An existing file with the same name is reused, not recreated, so appends continue in
            // it.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    binFilePath = file.getPath();
                    return binFilePath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                binFilePath = file.getPath();
                return binFilePath;
            }
        }
        return null;
    }
    /**
     * Works like createBinFile but for the text log: it has its own folder, a .log suffix and the
     * date-time string from TimeUtil. Two calls that format to the same string therefore share one
     * file.
     */
    public static String createCameraBinFile(Context context, Drone drone) {
        logFilePath = null;
        long mills = System.currentTimeMillis();
        String datetime = TimeUtil.formatDataTime(mills);
        apiData.setUtc_time(mills/1000);
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        String dir ;
        dir = Environment.getExternalStorageDirectory().toString() + File.separator + "cameraKitBin";
        if (!makeDir(dir)) {
            File externalFilesDir = context.getExternalFilesDir("cameraKitBin");
            if (externalFilesDir != null) {
                dir = externalFilesDir.getAbsolutePath();
            } else {
                dir = context.getFilesDir().getAbsolutePath();
            }
        }
        if (StringUtil.isNotTrimBlank(firemware)) {
            File file = new File(dir, firemware+"_"+datetime + ".log");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    logFilePath = file.getPath();
                    return logFilePath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                logFilePath = file.getPath();
                return logFilePath;
            }
        }
        return null;
    }

    /**
     * Returns true if the path already exists, checked only with exists, or if mkdirs creates it
     * along with any missing parents.
     */
    public static boolean makeDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }
    /**
     * Resolves a working directory, trying external storage first. Unlike the create methods, it
     * checks the fallback with makeDir and throws a RuntimeException if that also cannot be
     * created.
     */
    public static String createTmpDir(Context context) {
        final String dir = Environment.getExternalStorageDirectory().toString() + "/jyTTS5";
        if (!makeDir(dir)) {
            File externalFilesDir = context.getExternalFilesDir("jyTTS5");
            String tmpDir;
            if (externalFilesDir != null) {
                tmpDir = externalFilesDir.getAbsolutePath();
            } else {
                tmpDir = context.getFilesDir().getAbsolutePath();
            }

            if (!makeDir(tmpDir)) {
                throw new RuntimeException("create model resources dir failed :" + tmpDir);
            }
            return tmpDir;
        }
        return dir;
    }
    /**
     * Resolves the directory the same way as createTmpDir, then creates an empty file named
     * fileName there if it is absent. A failure to create the file is only printed, and the full
     * path is returned anyway.
     */
    public static String createImageDir(Context context, String fileName) {
        String dir = Environment.getExternalStorageDirectory().toString() + "/baiduTTS";
        if (!makeDir(dir)) {
            File externalFilesDir = context.getExternalFilesDir("baiduTTS");
            String tmpDir="";
            if (externalFilesDir != null) {
                tmpDir = externalFilesDir.getAbsolutePath();
            } else {
                tmpDir = context.getFilesDir().getAbsolutePath();
            }

            if (!makeDir(tmpDir)) {
                throw new RuntimeException("create model resources dir failed :" + tmpDir);
            }
            dir = tmpDir;
        }
        File file = new File(dir,fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dir + File.separator + fileName;
    }
    /**
     * The fallback directories are returned without being created or checked, so the returned path
     * may not exist.
     */
    public static String createLogDir(Context context) {
        final String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "/skyappkj/skyappkpluslogs";
        String logDir=dir;
        if (!makeDir(dir)) {
            File externalFilesDir = context.getExternalFilesDir("/skyappkj/skyappkpluslogs");
            if (externalFilesDir != null) {
                logDir = externalFilesDir.getAbsolutePath();
            } else {
                logDir = context.getFilesDir().getAbsolutePath();
            }
        }
        return logDir;
    }
}
