/*
 * Wraps the drone's yaw, in degrees, as a single double that crosses a Parcel by itself.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Heading of the drone in degrees.
 */
public class Attitude implements DroneAttribute {

    private double yaw;

    public Attitude() {
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only yaw is written, so any field added to this class must also be written here and read
        // back in the same order in createFromParcel.
        dest.writeDouble(yaw);
    }

    public static final Creator<Attitude> CREATOR = new Creator<Attitude>() {
        @Override
        public Attitude createFromParcel(Parcel in) {
            Attitude a = new Attitude();
            a.yaw = in.readDouble();
            return a;
        }

        @Override
        public Attitude[] newArray(int size) {
            return new Attitude[size];
        }
    };
}
