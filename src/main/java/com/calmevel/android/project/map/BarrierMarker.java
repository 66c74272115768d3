/*
 * Map marker for one BarrierPoint, drawn from a View converted to a bitmap and centered on its
 * position at z-index 6. That is the same z-index the barrier polygon uses. Dragging is off until
 * setDraggble(true), and position and object stay null until their setters run.
 */
package com.calmevel.android.project.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BarrierMarker extends MarkerInfo{


    private Context context;
    private boolean draggable;
    private LatLong position;
    private BarrierPoint barrierPoint;
    private View icon;

    public BarrierMarker(Context context) {
        this.context = context;
    }

    @Override
    public float getAnchorU() {
        return 0.5f;
    }

    @Override
    public float getAnchorV() {
        return 0.5f;
    }

    @Override
    public Bitmap getIcon(Resources resources) {

        // A bitmap is produced from the stored view on each call, so setIcon must run before the
        // map first asks for the icon.
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BarrierPoint getObject() {
        // The return type narrows the parent's to BarrierPoint, so callers get the barrier point
        // without a cast.
        return barrierPoint;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getzIndex() {
        return 6;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggble(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIcon(View icon) {
        this.icon = icon;
    }

    public void setObject(BarrierPoint barrierPoint) {
        this.barrierPoint =barrierPoint;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }
}
