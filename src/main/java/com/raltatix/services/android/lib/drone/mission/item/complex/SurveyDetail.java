package com.raltatix.services.android.lib.drone.mission.item.complex;

/**
 * Photo survey settings for one camera: flight altitude in metres and front (overlap) and side
 * (sidelap) overlap in percent. From them and the camera it gives the ground footprint of one
 * photo (pinhole model: altitude × sensor size / focal length), the distance between photos along
 * the line and between lines, and the ground area per pixel.
 */
public class SurveyDetail {

    private double altitude;
    private double overlap;
    private double sidelap;
    private CameraDetail cameraDetail;

    public SurveyDetail() {
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getOverlap() {
        return overlap;
    }

    public void setOverlap(double overlap) {
        this.overlap = overlap;
    }

    public double getSidelap() {
        return sidelap;
    }

    public void setSidelap(double sidelap) {
        this.sidelap = sidelap;
    }

    public CameraDetail getCameraDetail() {
        return cameraDetail;
    }

    public void setCameraDetail(CameraDetail cameraDetail) {
        this.cameraDetail = cameraDetail;
    }

    private double getLateralFootPrint() {
        return altitude * cameraDetail.getSensorLateralSize() / cameraDetail.getFocalLength();
    }

    private double getLongitudinalFootPrint() {
        return altitude * cameraDetail.getSensorLongitudinalSize() / cameraDetail.getFocalLength();
    }

    /** Distance between neighbouring flight lines, in metres. */
    public double getLateralPictureDistance() {
        return getLateralFootPrint() * (1 - sidelap * .01);
    }

    /** Distance between two photos along a line, in metres. */
    public double getLongitudinalPictureDistance() {
        return getLongitudinalFootPrint() * (1 - overlap * .01);
    }

    /** Ground area of one pixel, in square metres (resolution is in megapixels). */
    public double getGroundResolution() {
        return getLateralFootPrint() * getLongitudinalFootPrint() / (cameraDetail.getSensorResolution() * 1e6);
    }
}
