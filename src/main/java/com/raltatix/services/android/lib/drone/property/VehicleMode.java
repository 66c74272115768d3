package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Flight modes the app asks for, each with the custom_mode number the flight controller takes.
 * The multi-drone and short-band links send the same numbers directly (4 guided, 6 return,
 * 9 land, 19 return to the break point).
 */
public enum VehicleMode implements Parcelable {
    PLANE_ACRO(4),
    ROTOR_RTL(6),
    PLANE_MANUAL(9),
    COPTER_LAND(19);

    private final int mode;

    VehicleMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<VehicleMode> CREATOR = new Creator<VehicleMode>() {
        @Override
        public VehicleMode createFromParcel(Parcel in) {
            return VehicleMode.valueOf(in.readString());
        }

        @Override
        public VehicleMode[] newArray(int size) {
            return new VehicleMode[size];
        }
    };
}
