/*
 * Holds a mutable latitude and longitude in decimal degrees, with value-based equals and hashCode
 * and Android parcelling. writeToParcel hands the whole object to Java serialization and CREATOR
 * casts what it reads back, so a LatLongAlt stays a LatLongAlt after a Parcel round trip.
 */
package com.raltatix.services.android.lib.coordinate;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A position in decimal degrees. It is parcelled through Java serialization, so subclasses
 * (LatLongAlt and the app's SpaceTime) come back out of a Parcel with their own class and fields.
 */
public class LatLong implements Parcelable, Serializable {

    /**
     * Changing this value makes bytes serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Copies the latitude and longitude of another position.
     */
    public void set(LatLong other) {
        this.latitude = other.latitude;
        this.longitude = other.longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a LatLong never equals a LatLongAlt at the same position,
        // which keeps equals symmetric with the subclass override.
        if (o == null || getClass() != o.getClass()) return false;
        LatLong other = (LatLong) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // bits that Double.hashCode uses.
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLong{latitude=" + latitude + ", longitude=" + longitude + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LatLong> CREATOR = new Parcelable.Creator<LatLong>() {
        @Override
        public LatLong createFromParcel(Parcel source) {
            return (LatLong) source.readSerializable();
        }

        @Override
        public LatLong[] newArray(int size) {
            return new LatLong[size];
        }
    };
}
