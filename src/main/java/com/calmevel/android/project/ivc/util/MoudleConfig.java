package com.calmevel.android.project.ivc.util;

/**
 * UDP addresses of the camera and gimbal control ports (UDPConnect). They start at the camera's
 * address the code names (CameraipConfig.X30_IP); CameraFragment sets CAMERA_CONTROL_Z10_IP for
 * the Z10 camera. One setting moves every camera and gimbal address (these, CameraipConfig's and
 * the Z10 one): the system property "camera.host" (unset on a device), as "cloud.server" moves
 * the cloud; runs and tests on this machine set it to 127.0.0.1.
 */
public class MoudleConfig {
    public static final String HOST = System.getProperty("camera.host");
    public static String CAMERA_CONTROL_IP = at("192.168.144.108");
    public static String GinBall_CONTROL_IP = at("192.168.144.108");
    public static String CAMERA_CONTROL_Z10_IP = at("192.168.144.26");

    /** The address the code names, or the camera.host setting when it is set. */
    public static String at(String address) {
        return HOST != null ? HOST : address;
    }
}
