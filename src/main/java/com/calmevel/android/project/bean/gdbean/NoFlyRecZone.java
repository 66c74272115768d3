/*
 * Stores a no-fly area as four corner points A to D, each kept as a separate latitude and
 * longitude. The coordinates are set all at once in the constructor or one at a time through
 * setters, and toString prints all eight.
 */
package com.calmevel.android.project.bean.gdbean;

/**
 * 由四个角点 A、B、C、D 的经纬度组成的禁飞区
 */
public class NoFlyRecZone {
    /**
     * 坐标点
     */
    private double alatitude;
    /**
     * The class does not check that latitudes lie in -90 to 90 or longitudes in -180 to 180, or
     * that the four corners form a rectangle.
     */
    private double alongitude;
    /**
     * 坐标点
     */
    private double blatitude;
    private double blongitude;
    /**
     * 坐标点
     */
    private double clatitude;
    private double clongitude;
    /**
     * 坐标点
     */
    private double dlatitude;
    private double dlongitude;

    /**
     * Arguments alternate latitude then longitude for A, B, C and D in turn; a swapped pair is
     * stored as passed, with no error.
     */
    public NoFlyRecZone(double alatitude, double alongitude, double blatitude, double blongitude, double clatitude, double clongitude, double dlatitude, double dlongitude) {
        this.alatitude = alatitude;
        this.alongitude = alongitude;
        this.blatitude = blatitude;
        this.blongitude = blongitude;
        this.clatitude = clatitude;
        this.clongitude = clongitude;
        this.dlatitude = dlatitude;
        this.dlongitude = dlongitude;
    }

    public double getAlatitude() {
        return alatitude;
    }

    public double getAlongitude() {
        return alongitude;
    }

    public double getBlatitude() {
        return blatitude;
    }

    public double getBlongitude() {
        return blongitude;
    }

    public double getClatitude() {
        return clatitude;
    }

    public double getClongitude() {
        return clongitude;
    }

    public double getDlatitude() {
        return dlatitude;
    }

    public double getDlongitude() {
        return dlongitude;
    }

    /**
     * Each setter moves one coordinate only, so moving a corner takes both its latitude and its
     * longitude setter.
     */
    public void setAlatitude(double alatitude) {
        this.alatitude = alatitude;
    }

    public void setAlongitude(double alongitude) {
        this.alongitude = alongitude;
    }

    public void setBlatitude(double blatitude) {
        this.blatitude = blatitude;
    }

    public void setBlongitude(double blongitude) {
        this.blongitude = blongitude;
    }

    public void setClatitude(double clatitude) {
        this.clatitude = clatitude;
    }

    public void setClongitude(double clongitude) {
        this.clongitude = clongitude;
    }

    public void setDlatitude(double dlatitude) {
        this.dlatitude = dlatitude;
    }

    public void setDlongitude(double dlongitude) {
        this.dlongitude = dlongitude;
    }

    /**
     * Doubles print through string concatenation, so corner A at latitude 1 and longitude 2
     * appears as "NoFlyRecZone{alatitude=1.0, alongitude=2.0, ..." followed by the other six
     * values in B, C, D order.
     */
    @Override
    public String toString() {
        return "NoFlyRecZone{" +
                "alatitude=" + alatitude +
                ", alongitude=" + alongitude +
                ", blatitude=" + blatitude +
                ", blongitude=" + blongitude +
                ", clatitude=" + clatitude +
                ", clongitude=" + clongitude +
                ", dlatitude=" + dlatitude +
                ", dlongitude=" + dlongitude +
                '}';
    }
}
