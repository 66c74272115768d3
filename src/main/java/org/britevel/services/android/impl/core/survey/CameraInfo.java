package org.britevel.services.android.impl.core.survey;

/**
 * A survey camera's sensor and lens, with the photo overlaps a survey uses. A new CameraInfo holds
 * a common 1/2.3" 12 MP camera; the camera dialog overwrites the fields the user fills in.
 */
public class CameraInfo {
    public String name = "Camera";
    /** Sensor width and height in millimetres. */
    public Double sensorWidth = 6.17;
    public Double sensorHeight = 4.55;
    /** Sensor resolution in megapixels. */
    public Double sensorResolution = 12.0;
    /** Focal length in millimetres. */
    public Double focalLength = 4.5;
    /** Forward and side overlap of neighbouring photos, in percent. */
    public Double overlap = 50.0;
    public Double sidelap = 60.0;
    public Boolean isInLandscapeOrientation = true;
}
