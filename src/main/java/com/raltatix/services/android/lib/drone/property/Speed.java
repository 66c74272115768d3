/*
 * Holds ground and vertical speed and parcels them as two doubles, ground speed first, which
 * createFromParcel reads back in the same order.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Ground and vertical speed of the drone, in metres per second.
 */
public class Speed implements DroneAttribute {

    /**
     * Both values start at 0 until a setter is called. Nothing here checks range or sign, so any
     * double, NaN included, is stored and parcelled as given.
     */
    private double groundSpeed;
    private double verticalSpeed;

    public Speed() {
    }

    public double getGroundSpeed() {
        return groundSpeed;
    }

    public void setGroundSpeed(double groundSpeed) {
        this.groundSpeed = groundSpeed;
    }

    public double getVerticalSpeed() {
        return verticalSpeed;
    }

    public void setVerticalSpeed(double verticalSpeed) {
        this.verticalSpeed = verticalSpeed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(groundSpeed);
        dest.writeDouble(verticalSpeed);
    }

    public static final Creator<Speed> CREATOR = new Creator<Speed>() {
        @Override
        public Speed createFromParcel(Parcel in) {
            Speed s = new Speed();
            s.groundSpeed = in.readDouble();
            s.verticalSpeed = in.readDouble();
            return s;
        }

        @Override
        public Speed[] newArray(int size) {
            return new Speed[size];
        }
    };
}
