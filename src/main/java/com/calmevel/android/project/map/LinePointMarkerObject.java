/*
 * Holds a line index and a point index, both zero until set.
 */
package com.calmevel.android.project.map;

public class LinePointMarkerObject {
    public int startLineIndex;
    public int pointIndex;
}
