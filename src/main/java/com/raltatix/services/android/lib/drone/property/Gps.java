/*
 * Holds the drone's GPS position and satellite count and parcels them field by field, position
 * first.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * GPS state of the drone: its position, null until a fix has been reported, and the number of
 * satellites in use.
 */
public class Gps implements DroneAttribute {

    private LatLong position;
    private int satCount;

    public Gps() {
    }

    public LatLong getPosition() {
        return position;
    }

    public void setPosition(LatLong position) {
        this.position = position;
    }

    public int getSatellitesCount() {
        return satCount;
    }

    public void setSatCount(int satCount) {
        this.satCount = satCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null position is written as a null marker and reads back as null; a present one goes
        // through LatLong's own serializing writeToParcel.
        dest.writeParcelable(position, flags);
        dest.writeInt(satCount);
    }

    public static final Creator<Gps> CREATOR = new Creator<Gps>() {
        @Override
        public Gps createFromParcel(Parcel in) {
            Gps g = new Gps();
            // The LatLong class loader lets the Parcel find the CREATOR; satCount must be read
            // after position because that is the order writeToParcel uses.
            g.position = in.readParcelable(LatLong.class.getClassLoader());
            g.satCount = in.readInt();
            return g;
        }

        @Override
        public Gps[] newArray(int size) {
            return new Gps[size];
        }
    };
}
