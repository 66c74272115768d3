/*
 * Holds the drone's flight flags, its flight mode number and a calibration text, and carries them
 * over Binder in compact form. The three booleans share one byte, followed by the mode int and
 * then the status string.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Flight state of the drone. armed and armed2 are two separate arming flags reported by the
 * service. A calibration is in progress while its last status text is set; setting null ends it.
 */
public class State implements DroneAttribute {

    private boolean flying;
    private boolean armed;
    private boolean armed2;
    private int flightMode;
    private String calibrationStatus;

    public State() {
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isArmed() {
        return armed;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    public boolean isArmed2() {
        return armed2;
    }

    public void setArmed2(boolean armed2) {
        this.armed2 = armed2;
    }

    public int getFlightMode() {
        return flightMode;
    }

    public void setFlightMode(int flightMode) {
        this.flightMode = flightMode;
    }

    /**
     * Calibration is derived, not stored: it is true exactly while calibrationStatus is non-null,
     * so even an empty string counts as calibrating.
     */
    public boolean isCalibrating() {
        return calibrationStatus != null;
    }

    public String getCalibrationStatus() {
        return calibrationStatus;
    }

    public void setCalibrationStatus(String calibrationStatus) {
        this.calibrationStatus = calibrationStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Bit 0 holds flying, bit 1 armed and bit 2 armed2. For example, flying and armed2 with
        // armed clear gives 1 | 4 = 5.
        dest.writeByte((byte) ((flying ? 1 : 0) | (armed ? 2 : 0) | (armed2 ? 4 : 0)));
        dest.writeInt(flightMode);
        dest.writeString(calibrationStatus);
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel in) {
            State s = new State();
            // These masks mirror the packing in writeToParcel; bits 3 to 7 of the byte are
            // ignored.
            byte bits = in.readByte();
            s.flying = (bits & 1) != 0;
            s.armed = (bits & 2) != 0;
            s.armed2 = (bits & 4) != 0;
            s.flightMode = in.readInt();
            // A null status is carried through as null, so isCalibrating stays false after the
            // round trip.
            s.calibrationStatus = in.readString();
            return s;
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
