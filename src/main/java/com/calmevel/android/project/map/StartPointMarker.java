/*
 * Map marker centered at z-index 9, the same fixed level the line marker uses. It carries the
 * start point as a BorderPoint payload and draws its icon from a view set with setIcon.
 */
package com.calmevel.android.project.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class StartPointMarker extends MarkerInfo {

    private View icon;
    private BasePoint startPoint;
    private boolean draggable;
    private LatLong position;

    @Override
    public float getzIndex() {
        return 9f;
    }

    @Override
    public Bitmap getIcon(Resources resources) {
        // Converts the view given to setIcon into a bitmap through ViewUtils on each icon request.
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BasePoint getObject() {
        return startPoint;
    }

    @Override
    public LatLong getPosition() {
        return position;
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
    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIcon(View icon) {
        this.icon = icon;
    }

    /**
     * Accepts only a BorderPoint but stores it in a BasePoint field, so getObject returns it typed
     * as BasePoint.
     */
    public void setObject(BorderPoint object) {
        this.startPoint = object;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }
}
