/*
 * Holds one exposure setup: the chosen Exposure mode plus lower and upper limits for gain, iris
 * and shutter. It is a plain holder with getters and setters, and nothing ties a minimum to its
 * maximum. A new instance starts in AUTO with every limit at zero.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public class ExposureDetail {
    private Exposure exposure = Exposure.AUTO;
    private int gainMax = 0;
    private int gainMin = 0;
    private int irisMax = 0;
    private int irisMin = 0;
    /**
     * The shutter limits are doubles, while the gain and iris limits are whole numbers.
     */
    private double shutterMax = 0;
    private double shutterMin = 0;

    public ExposureDetail()
    {

    }

    public Exposure getExposure() {
        return exposure;
    }

    public int getGainMax() {
        return gainMax;
    }

    public int getGainMin() {
        return gainMin;
    }

    public int getIrisMax() {
        return irisMax;
    }

    public int getIrisMin() {
        return irisMin;
    }

    public double getShutterMax() {
        return shutterMax;
    }

    public double getShutterMin() {
        return shutterMin;
    }

    public void setExposure(Exposure exposure) {
        this.exposure = exposure;
    }

    public void setGainMax(int gainMax) {
        this.gainMax = gainMax;
    }

    public void setGainMin(int gainMin) {
        this.gainMin = gainMin;
    }

    public void setIrisMax(int irisMax) {
        this.irisMax = irisMax;
    }

    public void setIrisMin(int irisMin) {
        this.irisMin = irisMin;
    }

    public void setShutterMax(double shutterMax) {
        this.shutterMax = shutterMax;
    }

    public void setShutterMin(double shutterMin) {
        this.shutterMin = shutterMin;
    }
}
