/*
 * Describes a polyline for the map layer through the PolylineInfo getters: the caller sets the
 * color and the point list, while the width and z-index stay fixed at 6.
 */
package com.calmevel.android.project.map;

import com.calmevel.android.project.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StartPolyline extends PolylineInfo {

    private int color;
    /**
     * Starts null, so setPoints has to run before the map reads getPoints.
     */
    private List<LatLong> points;

    @NotNull
    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getZIndex() {
        return 6;
    }

    @Override
    public float getWidth() {
        return 6;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }
}
