/*
 * Holds the spray pump's flow rate and sprayed volume and parcels them as two floats, rate first,
 * which createFromParcel reads back in that same order.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Spray pump readings: flow rate and the volume sprayed so far.
 */
public class Pump implements DroneAttribute {

    private float sprayerVel;
    private float sprayerVol;

    public Pump() {
    }

    /**
     * The accessors use underscored names while the fields are camel case; each accessor pair maps
     * to exactly one field.
     */
    public float getSprayer_vel() {
        return sprayerVel;
    }

    public void setSprayer_vel(float sprayer_vel) {
        this.sprayerVel = sprayer_vel;
    }

    public float getSprayer_vol() {
        return sprayerVol;
    }

    public void setSprayer_vol(float sprayer_vol) {
        this.sprayerVol = sprayer_vol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping the reads below would exchange rate and
        // volume.
        dest.writeFloat(sprayerVel);
        dest.writeFloat(sprayerVol);
    }

    public static final Creator<Pump> CREATOR = new Creator<Pump>() {
        @Override
        public Pump createFromParcel(Parcel in) {
            Pump p = new Pump();
            p.sprayerVel = in.readFloat();
            p.sprayerVol = in.readFloat();
            return p;
        }

        @Override
        public Pump[] newArray(int size) {
            return new Pump[size];
        }
    };
}
