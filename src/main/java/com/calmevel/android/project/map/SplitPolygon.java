/*
 * Polygon with the same structure as the no-fly polygon. Fill and stroke are color resource ids
 * resolved through the Context on each read, the stroke width is 8, the z-index is set by the
 * caller, and there is no payload.
 */
package com.calmevel.android.project.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

public class SplitPolygon extends PolygonInfo {

    private Context context;
    private int fillColor;
    private int strokeColor;
    private float zIndex;
    private List<LatLong> points;

    public SplitPolygon(Context context) {
        this.context = context;
    }

    @Override
    public int getFillColor() {
        // fillColor must be a color resource id; ContextCompat.getColor throws for an id that
        // names no color.
        return ContextCompat.getColor(context, this.fillColor);
    }

    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public float getStrokeWidth() {
        return 8f;
    }

    @Override
    public int getStrokeColor() {
        // Resolved the same way as the fill color, so setStrokeColor needs a color resource id.
        return ContextCompat.getColor(context, this.strokeColor);
    }

    @Override
    public float getzIndex() {
        // Stays 0 until setzIndex is called.
        return zIndex;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setPoints(List<LatLong> points) {
        this.points = points;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public BarrierPoint getObject() {
        // Returns null, so no payload can be read from this polygon.
        return null;
    }
}
