/*
 * Holds one snapshot of the drone's IoT box and network RTK account as plain fields, each with a
 * getter and setter, and carries that snapshot across Binder as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel walk the same ten fields in the same order, so the two must always be
 * changed together. Adding, removing or reordering a field on one side shifts every later read
 * into the wrong field.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * State of the drone's 4G IoT box and of its network RTK account.
 */
public class JrtkStatus implements DroneAttribute {

    /** Flight-controller id of the drone, on multi-drone links. */
    private String fcid;
    /** IoT box link: 0 disconnected, 1 connected. */
    private byte connected_kox;
    /** IoT box network type; 0 is 2G. */
    private int version;
    /** SIM card id, ASCII. */
    private byte[] sim_id = new byte[0];
    /** Mobile signal strength (0..31). */
    private byte signal;
    /** Internet reachable: 0 no, 1 yes. */
    private byte internet;
    /** SIM activated: 0 no, 1 yes. */
    private byte sim_atived;
    /** Network RTK state: 0 disconnected, 1 or more connected, 3 fixed. */
    private byte connected;
    /** RTK account set: 1 yes. */
    private byte account_set;
    /** RTK account status code. */
    private short account_status;

    /**
     * In a fresh instance fcid is null, sim_id is an empty array and every numeric field is 0. By
     * the field codes that reads as box disconnected, SIM not activated and RTK disconnected.
     */
    public JrtkStatus() {
    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public byte getConnected_kox() {
        return connected_kox;
    }

    public void setConnected_kox(byte connected_kox) {
        this.connected_kox = connected_kox;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this status.
     */
    public byte[] getSim_id() {
        return sim_id;
    }

    /**
     * Keeps the given array by reference; later changes to the caller's array show up here.
     */
    public void setSim_id(byte[] sim_id) {
        this.sim_id = sim_id;
    }

    public byte getSignal() {
        return signal;
    }

    public void setSignal(byte signal) {
        this.signal = signal;
    }

    public byte getInternet() {
        return internet;
    }

    public void setInternet(byte internet) {
        this.internet = internet;
    }

    public byte getSim_atived() {
        return sim_atived;
    }

    public void setSim_atived(byte sim_atived) {
        this.sim_atived = sim_atived;
    }

    public byte getConnected() {
        return connected;
    }

    public void setConnected(byte connected) {
        this.connected = connected;
    }

    public byte getAccount_set() {
        return account_set;
    }

    public void setAccount_set(byte account_set) {
        this.account_set = account_set;
    }

    public short getAccount_status() {
        return account_status;
    }

    public void setAccount_status(short account_status) {
        this.account_status = account_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fcid);
        dest.writeByte(connected_kox);
        dest.writeInt(version);
        // The array is written with its length first, and createByteArray below reads that length
        // back. An empty array therefore returns as an empty array, and a null one as null.
        dest.writeByteArray(sim_id);
        dest.writeByte(signal);
        dest.writeByte(internet);
        dest.writeByte(sim_atived);
        dest.writeByte(connected);
        dest.writeByte(account_set);
        // The short is widened to an int for the parcel and cast back to a short on read, so every
        // short survives unchanged; for example, -2 goes out as int -2 and comes back as -2.
        dest.writeInt(account_status);
    }

    public static final Creator<JrtkStatus> CREATOR = new Creator<JrtkStatus>() {
        @Override
        public JrtkStatus createFromParcel(Parcel in) {
            JrtkStatus d = new JrtkStatus();
            d.fcid = in.readString();
            d.connected_kox = in.readByte();
            d.version = in.readInt();
            d.sim_id = in.createByteArray();
            d.signal = in.readByte();
            d.internet = in.readByte();
            d.sim_atived = in.readByte();
            d.connected = in.readByte();
            d.account_set = in.readByte();
            d.account_status = (short) in.readInt();
            return d;
        }

        @Override
        public JrtkStatus[] newArray(int size) {
            return new JrtkStatus[size];
        }
    };
}
