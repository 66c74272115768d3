/*
 * Holds one snapshot of a drone's radar readings as plain fields with getters and setters, and
 * carries it over Binder. writeToParcel sends the eighteen fields in declaration order, and
 * createFromParcel reads them back in that order. A field added or moved on one side must be added
 * or moved on the other, or every later value lands in the wrong field. Distances travel as
 * floats, while connection states and the avoidance switch travel as bytes. The four directions go
 * as ints, and the ADC channels go as ints that are cast back to shorts on read.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

/**
 * Radar readings of one drone: terrain radar, forward and backward obstacle radars, the
 * four obstacle directions and the raw ADC channels.
 */
public class Radar implements DroneAttribute {

    /** Flight-controller id of the drone, on multi-drone links. */
    private String fcid;
    /** Terrain radar distance. */
    private float radarDis;
    /** Terrain radar connection state. */
    private byte radarState;
    /** Forward obstacle radar distance. */
    private float avoidRadarDis;
    /** Forward obstacle radar connection state. */
    private byte avoidRadarState;
    /** Backward obstacle radar distance. */
    private float backWardDistance;
    /** Backward obstacle radar connection state. */
    private byte backWarConnected;
    /** Obstacle distances in four directions, unsigned 0..255 (callers divide by 10). */
    private int dir_1;
    /**
     * The other three directions follow the same 0..255 rule; a stored 37 becomes 3.7 after the
     * callers' division.
     */
    private int dir_2;
    private int dir_3;
    private int dir_4;
    /** Whether multi-direction obstacle avoidance is on. */
    private byte multAvoidOn;
    /** Raw ADC channels. */
    private short adc1;
    private short adc2;
    private short adc3;
    private short adc4;
    private short adc5;
    private short adc6;

    public Radar() {
    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public float getRadarDis() {
        return radarDis;
    }

    public void setRadarDis(float radarDis) {
        this.radarDis = radarDis;
    }

    public byte getRadarState() {
        return radarState;
    }

    public void setRadarState(byte radarState) {
        this.radarState = radarState;
    }

    public float getAvoidRadarDis() {
        return avoidRadarDis;
    }

    public void setAvoidRadarDis(float avoidRadarDis) {
        this.avoidRadarDis = avoidRadarDis;
    }

    public byte getAvoidRadarState() {
        return avoidRadarState;
    }

    public void setAvoidRadarState(byte avoidRadarState) {
        this.avoidRadarState = avoidRadarState;
    }

    public float getBackWardDistance() {
        return backWardDistance;
    }

    public void setBackWardDistance(float backWardDistance) {
        this.backWardDistance = backWardDistance;
    }

    public byte getBackWarConnected() {
        return backWarConnected;
    }

    public void setBackWarConnected(byte backWarConnected) {
        this.backWarConnected = backWarConnected;
    }

    public int getDir_1() {
        return dir_1;
    }

    public void setDir_1(int dir_1) {
        this.dir_1 = dir_1;
    }

    public int getDir_2() {
        return dir_2;
    }

    public void setDir_2(int dir_2) {
        this.dir_2 = dir_2;
    }

    public int getDir_3() {
        return dir_3;
    }

    public void setDir_3(int dir_3) {
        this.dir_3 = dir_3;
    }

    public int getDir_4() {
        return dir_4;
    }

    public void setDir_4(int dir_4) {
        this.dir_4 = dir_4;
    }

    /**
     * This accessor pair for multAvoidOn keeps the underscored name Mult_avoid_on while the field
     * is camel case.
     */
    public byte getMult_avoid_on() {
        return multAvoidOn;
    }

    public void setMult_avoid_on(byte multAvoidOn) {
        this.multAvoidOn = multAvoidOn;
    }

    public short getAdc1() {
        return adc1;
    }

    public void setAdc1(short adc1) {
        this.adc1 = adc1;
    }

    public short getAdc2() {
        return adc2;
    }

    public void setAdc2(short adc2) {
        this.adc2 = adc2;
    }

    public short getAdc3() {
        return adc3;
    }

    public void setAdc3(short adc3) {
        this.adc3 = adc3;
    }

    public short getAdc4() {
        return adc4;
    }

    public void setAdc4(short adc4) {
        this.adc4 = adc4;
    }

    public short getAdc5() {
        return adc5;
    }

    public void setAdc5(short adc5) {
        this.adc5 = adc5;
    }

    public short getAdc6() {
        return adc6;
    }

    public void setAdc6(short adc6) {
        this.adc6 = adc6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fcid string goes first; Parcel.writeString and readString carry a null fcid through
        // as null.
        dest.writeString(fcid);
        dest.writeFloat(radarDis);
        dest.writeByte(radarState);
        dest.writeFloat(avoidRadarDis);
        dest.writeByte(avoidRadarState);
        dest.writeFloat(backWardDistance);
        dest.writeByte(backWarConnected);
        // Directions are written as full ints, so the parcel itself does not hold them to 0..255;
        // only whatever sets them does.
        dest.writeInt(dir_1);
        dest.writeInt(dir_2);
        dest.writeInt(dir_3);
        dest.writeInt(dir_4);
        dest.writeByte(multAvoidOn);
        // Each short channel is widened to an int here and cast back on read, which returns the
        // same value for every short, negative ones included.
        dest.writeInt(adc1);
        dest.writeInt(adc2);
        dest.writeInt(adc3);
        dest.writeInt(adc4);
        dest.writeInt(adc5);
        dest.writeInt(adc6);
    }

    public static final Creator<Radar> CREATOR = new Creator<Radar>() {
        @Override
        public Radar createFromParcel(Parcel in) {
            Radar d = new Radar();
            d.fcid = in.readString();
            d.radarDis = in.readFloat();
            d.radarState = in.readByte();
            d.avoidRadarDis = in.readFloat();
            d.avoidRadarState = in.readByte();
            d.backWardDistance = in.readFloat();
            d.backWarConnected = in.readByte();
            d.dir_1 = in.readInt();
            d.dir_2 = in.readInt();
            d.dir_3 = in.readInt();
            d.dir_4 = in.readInt();
            d.multAvoidOn = in.readByte();
            // The cast undoes the widening in writeToParcel. Each channel takes a full int slot in
            // the parcel, so reading anything smaller would misalign every channel after it.
            d.adc1 = (short) in.readInt();
            d.adc2 = (short) in.readInt();
            d.adc3 = (short) in.readInt();
            d.adc4 = (short) in.readInt();
            d.adc5 = (short) in.readInt();
            d.adc6 = (short) in.readInt();
            return d;
        }

        @Override
        public Radar[] newArray(int size) {
            return new Radar[size];
        }
    };
}
