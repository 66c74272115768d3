/*
 * Holds the app's build flags and network endpoints as mutable static fields, which other classes
 * read directly. readConfig overwrites the endpoint fields from cameraip.properties in the
 * external storage root, and saveConfig writes that file. Saving does not change the fields, so
 * new values take effect only after the next readConfig. Both methods return 0 on success and -1
 * on an I/O error.
 */
package com.calmevel.android.project.gimbal.setting;

import android.os.Environment;

import com.calmevel.android.project.ivc.util.MoudleConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class CameraipConfig {

    public static int VERSION_CODE = 1;
    public static String VERSION_NAME = "1.0";

    public static boolean DEBUG = false;
    public static String API_ENV = "RELEASE";

    public static String BUILD_TYPE = "release";

    public static String FLAVOR = "";

    /**
     * Defaults apply until readConfig succeeds. RAINBOW_PORT is never read from the file, so it
     * stays 2000.
     */
    public static String RAINBOW_IP = MoudleConfig.at("192.168.144.200");
    public static int RAINBOW_PORT = 2000;
    public static String X30_IP = MoudleConfig.at("192.168.144.108");
    /**
     * Built from X30_IP once, at class initialization. Assigning X30_IP later does not update
     * X30_HTTP or X30_RTSP; readConfig sets all three from separate keys.
     */
    public static String X30_HTTP = "http://" + X30_IP + "/";
    public static String X30_RTSP = "rtsp://" + X30_IP + ":554";
    public static String X30_USER = "admin";
    public static String X30_PASSWORD = "admin";
    public static String X30_HELP_URL = "file:///android_asset/help/index.html";

    /**
     * Properties.getProperty returns null for a missing key, so a file that lacks, say, X30_RTSP
     * leaves that field null rather than at its default. Any IOException, including a missing
     * file, returns -1 with all fields unchanged.
     */
    public static int readConfig() {
        Properties properties = new Properties();
        File dir = Environment.getExternalStorageDirectory();

        String DIR = dir.getAbsolutePath();
        System.out.println("savebtn click ---" + DIR);

        try (FileInputStream input = new FileInputStream(DIR + "/cameraip.properties")) {
            properties.load(input);

            RAINBOW_IP = properties.getProperty("RAINBOW_IP");
            X30_HTTP = properties.getProperty("X30_HTTP");
            X30_IP = properties.getProperty("X30_IP");
            X30_RTSP = properties.getProperty("X30_RTSP");
        } catch (IOException e) {
             e.printStackTrace();
            System.out.println("loadfail555");
            return -1;
        }

        return 0;
    }

    public static int saveConfig(String pVideoIp, String pRainbowIp) throws FileNotFoundException {
        Properties properties = new Properties();

        File dir = Environment.getExternalStorageDirectory();

        String DIR = dir.getAbsolutePath();
        System.out.println("savebtn click --- DIR" + DIR);
        String fielPath = DIR + "/cameraip.properties";
        OutputStream output = new FileOutputStream(fielPath);
        properties.setProperty("RAINBOW_IP", pRainbowIp);
        properties.setProperty("X30_HTTP", "http://" + pVideoIp + "/");
        properties.setProperty("X30_IP", pVideoIp);
        properties.setProperty("X30_RTSP", "rtsp://" + pVideoIp + ":554");

        try (OutputStream out = output) {
            properties.store(out, "app配置");
            System.out.println("save file 666");
        } catch (IOException e) {
             e.printStackTrace();
            System.out.println("save fail 555");
            return -1;
        }
        return 0;
    }

}
