/*
 * Map marker centered on its position, carrying a BasePoint payload. The caller sets its icon
 * view, position, drag flag and z-index. Unlike the other markers in this package, its z-index is
 * not fixed.
 */
package com.calmevel.android.project.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class SplitMarker extends MarkerInfo {

    private Context context;
    private View view;
    private boolean draggable;
    private LatLong position;
    private BasePoint basePoint;
    private float zIndex;

    public SplitMarker(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap getIcon(Resources resources) {
        // Converts the view from setView into a bitmap on each icon request.
        return ViewUtils.convertViewToBitmap(view);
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
    public float getAnchorU() {
        return 0.5f;
    }

    @Override
    public float getAnchorV() {
        return 0.5f;
    }

    @Override
    public float getzIndex() {
        // Stays 0 until setzIndex is called, which is below the fixed 6, 7 and 9 used by the other
        // overlays in this package.
        return zIndex;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * This is the payload the map hands back through getObject.
     */
    public void setObject(BasePoint object) {
        this.basePoint = object;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }

}
