/*
 * Wraps the drone's altitude as a single double that crosses a Parcel by itself.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Altitude of the drone above its home point, in metres.
 */
public class Altitude implements DroneAttribute {

    private double altitude;

    public Altitude() {
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel carries only this double, so createFromParcel must read back exactly what is
        // written here, in the same order.
        dest.writeDouble(altitude);
    }

    public static final Creator<Altitude> CREATOR = new Creator<Altitude>() {
        @Override
        public Altitude createFromParcel(Parcel in) {
            Altitude a = new Altitude();
            // A fresh Altitude starts at 0.0 until this value overwrites it.
            a.altitude = in.readDouble();
            return a;
        }

        @Override
        public Altitude[] newArray(int size) {
            return new Altitude[size];
        }
    };
}
