package com.calmevel.android.project.gimbal.pojo.R1;

/**
 * Two values parsed from one radio reply (for example the two bandwidths or frequencies).
 */
public class GenericPair<A, B> {

    private A first;
    private B second;

    public A getFirst() {
        return first;
    }

    public void setFirst(A first) {
        this.first = first;
    }

    public B getSecond() {
        return second;
    }

    public void setSecond(B second) {
        this.second = second;
    }
}
