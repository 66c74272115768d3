/*
 * Polygon shape whose outline points and colors are set by the caller. It draws with stroke width
 * 6 at z-index 6 and carries no data object.
 */
package com.calmevel.android.project.map;

import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

public class BarrierPolygon extends PolygonInfo{

    private List<LatLong> points;
    /**
     * Plain ARGB ints with no resource lookup; both stay 0, which is fully transparent, until set.
     */
    private int fillColor;
    private int strokeColor;


    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public float getStrokeWidth() {
        return 6;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setPoints(List<LatLong> points) {
        // The list is kept by reference, so later edits by the caller change the polygon's points.
        this.points = points;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public BarrierPoint getObject() {
        return null;
    }

    @Override
    public float getzIndex() {
        return 6;
    }
}
