/*
 * Holds twelve int pairs named a1 to a4, b1 to b4 and c1 to c4, each defaulting to a zero-filled
 * two-element array. The full constructor and the setters keep the given array references, and the
 * getters return them, so changing an array outside the object changes the object too. compareTo
 * orders instances by element 0 of a1 only.
 */
package com.calmevel.android.project.bean;

import java.util.Arrays;

public class AirportAreaStructure implements Comparable<AirportAreaStructure> {
    /**
     * Every field starts as new int[2], so a default-built object holds zeros, not nulls.
     */
    private int[] a1_lat_lng = new int[2];
    private int[] a2_lat_lng = new int[2];
    private int[] a3_lat_lng = new int[2];
    private int[] a4_lat_lng = new int[2];

    private int[] b1_lat_lng = new int[2];
    private int[] b2_lat_lng = new int[2];
    private int[] b3_lat_lng = new int[2];
    private int[] b4_lat_lng = new int[2];

    private int[] c1_lat_lng = new int[2];
    private int[] c2_lat_lng = new int[2];
    private int[] c3_lat_lng = new int[2];
    private int[] c4_lat_lng = new int[2];

    public AirportAreaStructure() {
    }

    /**
     * Arrays are stored as passed, not copied; a null one prints as "null" in toString, but
     * compareTo needs a1 to be non-null.
     */
    public AirportAreaStructure(int[] a1_lat_lng, int[] a2_lat_lng, int[] a3_lat_lng, int[] a4_lat_lng, int[] b1_lat_lng, int[] b2_lat_lng, int[] b3_lat_lng, int[] b4_lat_lng, int[] c1_lat_lng, int[] c2_lat_lng, int[] c3_lat_lng, int[] c4_lat_lng) {
        this.a1_lat_lng = a1_lat_lng;
        this.a2_lat_lng = a2_lat_lng;
        this.a3_lat_lng = a3_lat_lng;
        this.a4_lat_lng = a4_lat_lng;
        this.b1_lat_lng = b1_lat_lng;
        this.b2_lat_lng = b2_lat_lng;
        this.b3_lat_lng = b3_lat_lng;
        this.b4_lat_lng = b4_lat_lng;
        this.c1_lat_lng = c1_lat_lng;
        this.c2_lat_lng = c2_lat_lng;
        this.c3_lat_lng = c3_lat_lng;
        this.c4_lat_lng = c4_lat_lng;
    }

    /**
     * Returns the stored array itself, so writes through it change this object.
     */
    public int[] getA1_lat_lng() {
        return a1_lat_lng;
    }

    public int[] getA2_lat_lng() {
        return a2_lat_lng;
    }

    public int[] getA3_lat_lng() {
        return a3_lat_lng;
    }

    public int[] getA4_lat_lng() {
        return a4_lat_lng;
    }

    public int[] getB1_lat_lng() {
        return b1_lat_lng;
    }

    public int[] getB2_lat_lng() {
        return b2_lat_lng;
    }

    public int[] getB3_lat_lng() {
        return b3_lat_lng;
    }

    public int[] getB4_lat_lng() {
        return b4_lat_lng;
    }

    public int[] getC1_lat_lng() {
        return c1_lat_lng;
    }

    public int[] getC2_lat_lng() {
        return c2_lat_lng;
    }

    public int[] getC3_lat_lng() {
        return c3_lat_lng;
    }

    public int[] getC4_lat_lng() {
        return c4_lat_lng;
    }

    /**
     * Replaces the reference; setting a1 to null or to an empty array makes compareTo fail.
     */
    public void setA1_lat_lng(int[] a1_lat_lng) {
        this.a1_lat_lng = a1_lat_lng;
    }

    public void setA2_lat_lng(int[] a2_lat_lng) {
        this.a2_lat_lng = a2_lat_lng;
    }

    public void setA3_lat_lng(int[] a3_lat_lng) {
        this.a3_lat_lng = a3_lat_lng;
    }

    public void setA4_lat_lng(int[] a4_lat_lng) {
        this.a4_lat_lng = a4_lat_lng;
    }

    public void setB1_lat_lng(int[] b1_lat_lng) {
        this.b1_lat_lng = b1_lat_lng;
    }

    public void setB2_lat_lng(int[] b2_lat_lng) {
        this.b2_lat_lng = b2_lat_lng;
    }

    public void setB3_lat_lng(int[] b3_lat_lng) {
        this.b3_lat_lng = b3_lat_lng;
    }

    public void setB4_lat_lng(int[] b4_lat_lng) {
        this.b4_lat_lng = b4_lat_lng;
    }

    public void setC1_lat_lng(int[] c1_lat_lng) {
        this.c1_lat_lng = c1_lat_lng;
    }

    public void setC2_lat_lng(int[] c2_lat_lng) {
        this.c2_lat_lng = c2_lat_lng;
    }

    public void setC3_lat_lng(int[] c3_lat_lng) {
        this.c3_lat_lng = c3_lat_lng;
    }

    public void setC4_lat_lng(int[] c4_lat_lng) {
        this.c4_lat_lng = c4_lat_lng;
    }

    /**
     * Arrays.toString renders each pair in the form [12, 34].
     */
    @Override
    public String toString() {
        return "AirportAreaStructure{" +
                "a1_lat_lng=" + Arrays.toString(a1_lat_lng) +
                ", a2_lat_lng=" + Arrays.toString(a2_lat_lng) +
                ", a3_lat_lng=" + Arrays.toString(a3_lat_lng) +
                ", a4_lat_lng=" + Arrays.toString(a4_lat_lng) +
                ", b1_lat_lng=" + Arrays.toString(b1_lat_lng) +
                ", b2_lat_lng=" + Arrays.toString(b2_lat_lng) +
                ", b3_lat_lng=" + Arrays.toString(b3_lat_lng) +
                ", b4_lat_lng=" + Arrays.toString(b4_lat_lng) +
                ", c1_lat_lng=" + Arrays.toString(c1_lat_lng) +
                ", c2_lat_lng=" + Arrays.toString(c2_lat_lng) +
                ", c3_lat_lng=" + Arrays.toString(c3_lat_lng) +
                ", c4_lat_lng=" + Arrays.toString(c4_lat_lng) +
                '}';
    }

    /**
     * Negating compare(o, this) gives ascending order by a1[0]: with this.a1[0]=10 and o.a1[0]=20,
     * compare(20, 10) is 1, so -1 is returned and this sorts first. Equal a1[0] values return 0
     * whatever the other fields hold. Both objects need a non-null a1 with at least one element.
     */
    @Override
    public int compareTo(AirportAreaStructure o) {
        return 0 - Integer.compare(o.a1_lat_lng[0], this.a1_lat_lng[0]);
    }
}
