/*
 * Map marker whose image is rendered from an Android View rather than from a drawable. It is
 * centered on its position, always visible and drawn at z-index 8. It carries no data object, and
 * dragging stays off until setDrag(true) is called.
 */
package com.calmevel.android.project.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class AreaMarker extends MarkerInfo{

    private boolean draggable;
    private LatLong position;
    private View icon;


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
        // Converts the view last given to setIcon on every call, so setIcon must come first and
        // later changes to that view appear on the next call.
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BasePoint getObject() {
        // Null means no point object is attached to this marker.
        return null;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getzIndex() {
        return 8;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public void setDrag(boolean draggable) {
        this.draggable = draggable;
    }

    public void setIcon(View icon) {
        this.icon = icon;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }
}
