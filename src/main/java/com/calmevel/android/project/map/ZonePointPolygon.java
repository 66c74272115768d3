/*
 * Supplies PolygonInfo values for a polygon whose points and stroke color the caller sets, with a
 * fill color read from resources through the context passed at construction, a stroke width of 8
 * and a z-index of 1.
 */
package com.calmevel.android.project.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;
import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

public class ZonePointPolygon extends PolygonInfo {

    private List<LatLong> points;
    /**
     * Kept for the lifetime of the polygon so getFillColor can resolve the color resource on each
     * call.
     */
    private Context context;
    /**
     * Stays 0, a fully transparent ARGB value, until setStrokeColor is called.
     */
    private int strokeColor;

    public ZonePointPolygon(Context context) {

        this.context = context;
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
    public int getFillColor() {
        return ContextCompat.getColor(context, R.color.color_polygon_fill);
    }

    @Override
    public float getStrokeWidth() {
        return 8;
    }

    @Override
    public BarrierPoint getObject() {
        return null;
    }

    @Override
    public float getzIndex() {
        return 1;
    }

    public void setPoints(List<LatLong> latLongs) {
        this.points = latLongs;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }
}
