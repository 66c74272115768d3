package com.zalvavel.station.chuanyun.joint;

/**
 * The unit joined to this ground device. SensorDevice only creates it; nothing in the app reads
 * it.
 */
public class JointDevice {
}
