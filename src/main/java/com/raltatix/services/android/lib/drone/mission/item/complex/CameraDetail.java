package com.raltatix.services.android.lib.drone.mission.item.complex;

/**
 * A survey camera: sensor size in millimetres, resolution in megapixels, focal length in
 * millimetres, the default front (overlap) and side (sidelap) overlap in percent, and whether the
 * long sensor side lies across the flight line (landscape). Stored with Gson in AppPrefs.
 */
public class CameraDetail {

    private String name;
    private double sensorWidth;
    private double sensorHeight;
    private double sensorResolution;
    private double focalLength;
    private double overlap;
    private double sidelap;
    private boolean isInLandscapeOrientation;

    public CameraDetail(String name, double sensorWidth, double sensorHeight, double sensorResolution,
                        double focalLength, double overlap, double sidelap, boolean isInLandscapeOrientation) {
        this.name = name;
        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;
        this.sensorResolution = sensorResolution;
        this.focalLength = focalLength;
        this.overlap = overlap;
        this.sidelap = sidelap;
        this.isInLandscapeOrientation = isInLandscapeOrientation;
    }

    public String getName() {
        return name;
    }

    public double getSensorWidth() {
        return sensorWidth;
    }

    public double getSensorHeight() {
        return sensorHeight;
    }

    public double getSensorResolution() {
        return sensorResolution;
    }

    public double getFocalLength() {
        return focalLength;
    }

    /** Sensor side across the flight line: the width in landscape, else the height. */
    double getSensorLateralSize() {
        return isInLandscapeOrientation ? sensorWidth : sensorHeight;
    }

    /** Sensor side along the flight line. */
    double getSensorLongitudinalSize() {
        return isInLandscapeOrientation ? sensorHeight : sensorWidth;
    }

    @Override
    public String toString() {
        return "CameraDetail{name='" + name + "', sensorWidth=" + sensorWidth + ", sensorHeight=" + sensorHeight
                + ", sensorResolution=" + sensorResolution + ", focalLength=" + focalLength
                + ", overlap=" + overlap + ", sidelap=" + sidelap
                + ", isInLandscapeOrientation=" + isInLandscapeOrientation + '}';
    }
}
