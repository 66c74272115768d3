package com.data.data.kit.algorithm.geometry;

import java.io.Serializable;

/**
 * A directed segment from begin to end.
 */
public class Segment implements Serializable {
    private static final long serialVersionUID = 1L;

    public Point begin;
    public Point end;

    public Segment(Point begin, Point end) {
        this.begin = begin;
        this.end = end;
    }
}
