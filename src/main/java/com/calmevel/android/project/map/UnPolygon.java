/*
 * Supplies PolygonInfo values for a polygon whose points the caller sets; the stroke color is read
 * from resources, the fill color is 0, the stroke width is 0 and the z-index is 1, and no
 * BarrierPoint is attached.
 */
package com.calmevel.android.project.map;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.maps.PolygonInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

public class UnPolygon extends PolygonInfo {

    private List<LatLong> points;

    @Override
    public List<LatLong> getPoints() {
        return points;
    }

    @Override
    public int getStrokeColor() {
        // Looked up through the application context on every call rather than cached in a field.
        return ContextCompat.getColor(BaseApp.context(), R.color.color_unplan_polygon);
    }

    @Override
    public int getFillColor() {
        // 0 as an ARGB color int is fully transparent.
        return 0;
    }

    @Override
    public float getStrokeWidth() {
        return 0;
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
}
