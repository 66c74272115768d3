/*
 * Holds two public int indices, both zero until assigned.
 */
package com.calmevel.android.project.map;

public class LineMarkerObject {
    public int startLineIndex;
    public int startPointIndex;
}
