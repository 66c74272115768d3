/*
 * Map marker for a ReferencePoint, centered at z-index 6. Its position is given at construction
 * and can be moved later through setPosition. Its icon comes from a view set afterwards with
 * setView, and the ReferencePoint payload is set with setObject.
 */
package com.calmevel.android.project.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.project.map.geotransport.ReferencePoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class ReferenceMarker extends MarkerInfo {

    private Context context;
    private View view;
    private ReferencePoint referencePoint;
    private boolean draggable;
    private LatLong position;

    public ReferenceMarker(Context context, LatLong position) {
        this.context = context;
        this.position = position;
    }

    @Override
    public Bitmap getIcon(Resources resources) {
        // Converts the view from setView; that view is null until setView is called.
        return ViewUtils.convertViewToBitmap(view);
    }

    @Override
    public ReferencePoint getObject() {
        return referencePoint;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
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
        return 6f;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    /**
     * Dragging stays off until this is called with true.
     */
    public void setDraggble(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * This is the payload the map hands back through getObject.
     */
    public void setObject(ReferencePoint object) {
        this.referencePoint = object;
    }

    public void setView(View view) {
        this.view = view;
    }

}
