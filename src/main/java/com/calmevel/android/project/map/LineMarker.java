/*
 * Stores a line-point marker's icon view, position, drag flag and two payload objects, all set
 * through setters. The map layer reads them back through the MarkerInfo overrides.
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

/**
 * This marker is centered on its position and drawn at z 9, above the z 7 lines. It carries two
 * payloads: getObject gives the BorderPoint and getLineMarkerObject gives the LineMarkerObject.
 */
public class LineMarker extends MarkerInfo {

    private View icon;
    private boolean draggable;
    private LatLong position;
    private BasePoint pointObject;
    private LineMarkerObject lineObject;

    @Override
    public float getzIndex() {
        return 9f;
    }

    @Override
    public Bitmap getIcon(Resources resources) {
        // Converts the view given to setIcon into a bitmap through ViewUtils whenever the map asks
        // for the icon.
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BasePoint getObject() {
        return pointObject;
    }

    public LineMarkerObject getLineMarkerObject() {
        return lineObject;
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
     * The two setObject overloads differ only in parameter type. A BorderPoint goes into the field
     * returned by getObject. A LineMarkerObject goes into the field returned by
     * getLineMarkerObject.
     */
    public void setObject(BorderPoint object) {
        this.pointObject = object;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }

    public void setObject(LineMarkerObject object) {
        this.lineObject = object;
    }
}
