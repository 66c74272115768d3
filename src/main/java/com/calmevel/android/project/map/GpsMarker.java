/*
 * Describes a map marker with a view-based image, centred by 0.5 anchors, for a point held as a
 * BasePoint. The setters store position, icon view, drag flag and object, which are returned as
 * stored. Drag stays false until setDraggable(true) is called.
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

public class GpsMarker extends MarkerInfo {

    private View icon;

    private LatLong position;

    private boolean draggable;

    private BasePoint basePoint;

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
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BasePoint getObject() {
        return basePoint;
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


    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIcon(View icon) {
        this.icon = icon;
    }

    /**
     * Accepts only a BorderPoint but stores it in a BasePoint field, so getObject hands it back
     * typed as BasePoint.
     */
    public void setObject(BorderPoint basePoint) {
        this.basePoint = basePoint;
    }

    @Override
    public void setPosition(LatLong latlng) {
        this.position = latlng;
    }
}
