/*
 * Describes a dotted polyline of width 6 at z index 7, with colour and points supplied through
 * setters.
 */
package com.calmevel.android.project.map;

import com.calmevel.android.project.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HelpPolyline extends PolylineInfo {

    private int color;
    private List<LatLong> points;

    @Override
    public int getColor() {
        return color;
    }

    @Override
    @NotNull
    public List<LatLong> getPoints() {
        return points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show up in
     * getPoints.
     */
    public void setPoints(List<LatLong> points) {
        this.points = points;
    }

    @Override
    public boolean isdotLine() {
        return true;
    }

    @Override
    public float getWidth() {
        return 6;
    }

    @Override
    public float getZIndex() {
        return 7;
    }
}
