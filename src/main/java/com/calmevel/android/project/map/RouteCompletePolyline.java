/*
 * Polyline with width 6 at z-index 7. It does not override isdotLine, so PolylineInfo decides
 * whether it is dotted. Color and points come from the caller.
 */
package com.calmevel.android.project.map;

import com.calmevel.android.project.maps.PolylineInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RouteCompletePolyline extends PolylineInfo {

    private int color;
    private List<LatLong> points;

    @Override
    public int getColor() {
        return this.color;
    }

    @NotNull
    @Override
    public List<LatLong> getPoints() {
        // Returns the list set by setPoints; it is null until that call.
        return this.points;
    }

    @Override
    public float getWidth() {
        return 6;
    }

    @Override
    public float getZIndex() {
        return 7f;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }
}
