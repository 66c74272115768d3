package com.calmevel.android.project.http.modle.entity;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.Objects;

/**
 * One located SDR point: where it is, how far from the plane (m), its label and the bearing from
 * the plane. Two entities are equal when position and label are.
 */
public class SdrEntity {

    private LatLong latLong;
    private double distance;
    private String name;
    private float yaw;

    public SdrEntity(LatLong latLong, double distance, String name) {
        this.latLong = latLong;
        this.distance = distance;
        this.name = name;
    }

    public LatLong getLatLong() {
        return latLong;
    }

    public double getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SdrEntity other = (SdrEntity) o;
        return Objects.equals(latLong, other.latLong) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latLong, name);
    }
}
