/*
 * Map circle tied to one BarrierPoint, with center and radius supplied through setters. Its colors
 * are looked up from resources through the Context given at construction. It draws with stroke
 * width 6 at z-index 7 and can be made draggable.
 */
package com.calmevel.android.project.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;
import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.maps.CircleInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BarrierCircle extends CircleInfo{


    /**
     * Held for the color lookups, so this object keeps that Context reachable for as long as it
     * lives.
     */
    private Context context;
    private boolean draggable;
    private LatLong center;
    private float radius;
    private BarrierPoint barrierPoint;

    public BarrierCircle(Context context) {
        this.context = context;
    }

    @Override
    public LatLong getCenter() {
        return center;
    }

    @Override
    public int getFillColor() {
        // Colors are resolved from resources on each call rather than stored.
        return ContextCompat.getColor(context, R.color.color_circle_fill);
    }

    /**
     * Not an override; returns the BarrierPoint set through setObject, or null before that.
     */
    public BarrierPoint getObject() {
        return barrierPoint;
    }

    @Override
    public float getRadius() {
        // 0 until setRadius is called.
        return radius;
    }

    @Override
    public int getStrokeColor() {
        return ContextCompat.getColor(context, R.color.color_circle_stroke);
    }

    @Override
    public float getStrokeWidth() {
        return 6;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public float getzIndex() {
        return 7;
    }

    public void setCenter(LatLong center) {
        this.center = center;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setObject(BarrierPoint barrierPoint) {
        this.barrierPoint =barrierPoint;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
