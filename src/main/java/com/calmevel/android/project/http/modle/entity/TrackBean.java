/*
 * Holds one track sample: position as lat, lng and altitude, plus direction, speed, six numeric
 * values named I0 to I12, and two timestamps kept as unparsed strings. Every field has a plain
 * getter and setter with no checks, and toString prints all thirteen in declaration order.
 */
package com.calmevel.android.project.http.modle.entity;

public class TrackBean {
    /**
     * Field names keep their capital I; any mapping by field name needs keys spelled exactly I0,
     * I1, I11, I12, I8 and I9.
     */
    private double I0;
    private double I1;
    private double I11;
    private double I12;
    private double I8;
    private double I9;
    private double altitude;
    /**
     * devicetime and servertime stay strings; no method here parses or compares them.
     */
    private String devicetime;
    private double direction;
    /**
     * lat and lng are doubles with no range check; setLat and setLng accept any value.
     */
    private double lat;
    private double lng;
    private String servertime;
    private double speed;

    public double getAltitude() {
        return altitude;
    }

    public String getDevicetime() {
        return devicetime;
    }

    public double getDirection() {
        return direction;
    }

    public double getI0() {
        return I0;
    }

    public double getI1() {
        return I1;
    }

    public double getI11() {
        return I11;
    }

    public double getI12() {
        return I12;
    }

    public double getI8() {
        return I8;
    }

    public double getI9() {
        return I9;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getServertime() {
        return servertime;
    }

    public double getSpeed() {
        return speed;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setDevicetime(String devicetime) {
        this.devicetime = devicetime;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    /**
     * The parameter is lower-case, so the assignment reaches the capitalised field without this.
     */
    public void setI0(double i0) {
        I0 = i0;
    }

    public void setI1(double i1) {
        I1 = i1;
    }

    public void setI11(double i11) {
        I11 = i11;
    }

    public void setI12(double i12) {
        I12 = i12;
    }

    public void setI8(double i8) {
        I8 = i8;
    }

    public void setI9(double i9) {
        I9 = i9;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "TrackBean{" +
                "I0=" + I0 +
                ", I1=" + I1 +
                ", I11=" + I11 +
                ", I12=" + I12 +
                ", I8=" + I8 +
                ", I9=" + I9 +
                ", altitude=" + altitude +
                ", devicetime='" + devicetime + '\'' +
                ", direction=" + direction +
                ", lat=" + lat +
                ", lng=" + lng +
                ", servertime='" + servertime + '\'' +
                ", speed=" + speed +
                '}';
    }
}
