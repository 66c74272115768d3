/*
 * Plain mutable bean with a getter and setter pair per field and the implicit no-argument
 * constructor, so every value starts at null or 0.0 until a setter runs.
 */
package com.calmevel.android.project.http.modle.entity;

/**
 * Position of the RTK base station saved in AppPrefs: a name, latitude, longitude and two
 * altitudes.
 */
public class GpsPoint {

    private String name;
    private double lat;
    private double lon;
    private double alt;
    private double alt2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public double getAlt2() {
        return alt2;
    }

    public void setAlt2(double alt2) {
        this.alt2 = alt2;
    }

    @Override
    public String toString() {
        // Debug text of all five fields; a name never set prints as null, and doubles use Java's
        // default form, such as 22.5.
        return "GpsPoint{name='" + name + "', lat=" + lat + ", lon=" + lon + ", alt=" + alt + ", alt2=" + alt2 + '}';
    }
}
