/*
 * Stores a circular no-fly area as a centre latitude and longitude and a float radius, all given
 * at construction and changeable through setters.
 */
package com.calmevel.android.project.bean.gdbean;

/**
 *
 * 以中心点经纬度和半径表示的圆形禁飞区
 */

public class NoFlyZone {
    /**
     * 坐标点经纬度
     */
    private double latitude;
    private double longitude;
    /**
     * 半径
     */
    private float radius;

    /**
     * No value is checked, so a zero or negative radius or an out-of-range coordinate is stored as
     * given.
     */
    public NoFlyZone(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * A float, so it carries less precision than the double centre coordinates.
     */
    public float getRadius() {
        return radius;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
