package com.calmevel.android.project.ivc.util;

/**
 * UDP addresses of the camera and gimbal control ports (UDPConnect). They are settings: code that
 * knows the module in use assigns them (CameraFragment sets CAMERA_CONTROL_Z10_IP to
 * "192.168.144.26" for the Z10 camera). The camera and gimbal addresses have no value in the app,
 * so they start at the loopback address until set; the Z10 one starts at the address the app sets.
 */
public class MoudleConfig {
    public static String CAMERA_CONTROL_IP = "127.0.0.1";
    public static String GinBall_CONTROL_IP = "127.0.0.1";
    public static String CAMERA_CONTROL_Z10_IP = "192.168.144.26";
}
