/*
 * Describes a map marker for a BorderPoint whose image comes from an Android View converted to a
 * Bitmap, centred by 0.5 anchors. The setters store the icon, position, drag flag and object, and
 * the getters return them unchanged. The drag flag is false until setDraggable(true) is called.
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

public class EndPointMarker extends MarkerInfo {

    private View icon;

    private LatLong position;

    private boolean draggable;

    private BorderPoint borderPoint;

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
        return borderPoint;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getzIndex() {
        return 9;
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

    public void setObject(BorderPoint borderPoint) {
        this.borderPoint = borderPoint;
    }

    @Override
    public void setPosition(LatLong latlng) {
        this.position = latlng;
    }
}
