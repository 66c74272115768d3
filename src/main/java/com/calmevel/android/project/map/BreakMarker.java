/*
 * Describes one map marker for a BreakPoint. It holds the point, its coordinate and a rotation,
 * and answers the MarkerInfo queries with fixed values for the 0.5 anchors, flatness and
 * visibility. Callers set position, rotation and the BreakPoint through the setters before the
 * marker is read. Until then position and object are null and rotation is 0.
 */
package com.calmevel.android.project.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calmevel.android.project.R;
import com.calmevel.android.project.map.geotransport.BreakPoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BreakMarker extends MarkerInfo {

    private LatLong position;
    private float rotation;
    private BreakPoint breakPoint;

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
        return BitmapFactory.decodeResource(resources,R.drawable.bp);
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    public void setObject(BreakPoint breakPoint) {
        this.breakPoint = breakPoint;
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void setPosition(LatLong latlng) {
        this.position = latlng;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public BreakPoint getObject() {
        return breakPoint;
    }
}
