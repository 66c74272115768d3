/*
 * Describes a map marker tied to a BorderPoint whose image is drawn from an Android View, such as
 * a DistanceMarkerView, rather than from a drawable. The setters store the anchor, enable flag,
 * drag flag, icon view, position and object, and the getters hand them back unchanged; nothing is
 * derived. Enable and drag stay false until set.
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

public class DistanceMarker extends MarkerInfo {

    private View icon;

    private LatLong position;

    private boolean enable;

    /**
     * Both anchors stay 0 until setAnchor is called, unlike the other markers here, which return a
     * fixed 0.5.
     */
    private float anchorU;

    private float anchorV;

    private boolean draggable;

    private BorderPoint borderPoint;

    @Override
    public float getAnchorU() {
        return anchorU;
    }

    @Override
    public float getAnchorV() {
        return anchorV;
    }

    @Override
    public boolean getEnable() {
        return enable;
    }

    @Override
    public Bitmap getIcon(Resources resources) {
        return ViewUtils.convertViewToBitmap(icon);
    }

    @Override
    public BasePoint getObject() {
        return borderPoint;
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

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setDrag(boolean draggable) {
        this.draggable = draggable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIcon(View icon) {
        this.icon = icon;
    }

    public void setObject(BorderPoint borderPoint) {
        this.borderPoint = borderPoint;
    }

    @Override
    public void setPosition(LatLong latlng) {
        this.position = latlng;
    }
}
