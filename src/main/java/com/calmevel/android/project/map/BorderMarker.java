/*
 * Map marker for one BorderPoint, rendered from a View as a bitmap and centered on its position.
 * Dragging is off until setDraggable(true), and the point, position and view stay null until set.
 */
package com.calmevel.android.project.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BorderMarker extends MarkerInfo{


    private boolean draggable;
    private BorderPoint borderPoint;
    private LatLong position;
    private View view;
    private Context context;

    public BorderMarker(Context context) {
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
        // Converts the view from setView each time the icon is requested, so setView must run
        // first.
        return ViewUtils.convertViewToBitmap(view);
    }

    @Override
    public BorderPoint getObject() {
        return borderPoint;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getzIndex() {
        // At 4, this is the lowest explicit z-index among these map shapes, below the barrier
        // marker and polygon (6), the barrier circle (7) and the area marker (8).
        return 4;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setObject(BorderPoint borderPoint) {
        this.borderPoint = borderPoint;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }
}
