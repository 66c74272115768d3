/*
 * Plain value holder for an int lat and lng pair and a float radius.
 */
package com.calmevel.android.project.bean;

public class SpecialAreaStructure {
    private int lat;
    private int lng;
    private float radius;

    public SpecialAreaStructure() {
    }

    /**
     * Stores the values as given with no range checks; the no-argument constructor leaves all
     * three at zero.
     */
    public SpecialAreaStructure(int lat, int lng, float radius) {
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
    }

    public int getLat() {
        return lat;
    }

    public int getLng() {
        return lng;
    }

    public float getRadius() {
        return radius;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public void setLng(int lng) {
        this.lng = lng;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Prints all three fields, e.g. SpecialAreaStructure{lat=1, lng=2, radius=3.0}.
     */
    @Override
    public String toString() {
        return "SpecialAreaStructure{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", radius=" + radius +
                '}';
    }
}
