/*
 * Plain mutable holder of six LatLong references, each with its own getter and setter; nothing is
 * checked, copied or defaulted beyond null.
 */
package com.calmevel.android.project.http.modle.entity;

import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * Latest SDR direction-finder packet: the plane position and the five located points.
 */
public class SdrData {

    /**
     * Stays null until setFPos is called, and each getter returns the very reference its setter
     * stored.
     */
    private LatLong fPos;
    /**
     * The five located points are independent slots, so a reader between setter calls sees a mix
     * of old and new points.
     */
    private LatLong sdP1;
    private LatLong sdP2;
    private LatLong sdP3;
    private LatLong sdP4;
    private LatLong sdP5;

    public LatLong getFPos() {
        return fPos;
    }

    public void setFPos(LatLong fPos) {
        this.fPos = fPos;
    }

    public LatLong getSdP1() {
        return sdP1;
    }

    public void setSdP1(LatLong sdP1) {
        this.sdP1 = sdP1;
    }

    public LatLong getSdP2() {
        return sdP2;
    }

    public void setSdP2(LatLong sdP2) {
        this.sdP2 = sdP2;
    }

    public LatLong getSdP3() {
        return sdP3;
    }

    public void setSdP3(LatLong sdP3) {
        this.sdP3 = sdP3;
    }

    public LatLong getSdP4() {
        return sdP4;
    }

    public void setSdP4(LatLong sdP4) {
        this.sdP4 = sdP4;
    }

    public LatLong getSdP5() {
        return sdP5;
    }

    public void setSdP5(LatLong sdP5) {
        this.sdP5 = sdP5;
    }
}
