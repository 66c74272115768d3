/*
 * Map marker drawn with the ico_a_point drawable, centered, flat and always visible, holding the
 * BorderPoint given to setObject. getObject exposes it as a BasePoint. Rotation defaults to 0 and
 * position to null until their setters run.
 */
package com.calmevel.android.project.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class AbAMarker extends MarkerInfo{


    private LatLong position;
    private BorderPoint point;
    private float rotation;


    @Override
    public Bitmap getIcon(Resources resources) {
        // Each call decodes the resource into a fresh Bitmap.
        return BitmapFactory.decodeResource(resources, R.drawable.ico_a_point);
    }

    @Override
    public float getAnchorU() {
        // Together with the 0.5 from getAnchorV, this anchors the icon at its center rather than
        // at a corner or edge.
        return 0.5f;
    }

    @Override
    public float getAnchorV() {
        return 0.5f;
    }

    @Override
    public BasePoint getObject() {
        return point;
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public void setObject(BorderPoint point) {
        this.point = point;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
