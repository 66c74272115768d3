/*
 * Describes a flat, always-visible map marker for a HelpPoint, drawn from an Android View and
 * turned by a stored rotation. The setters store position, rotation, icon view and object, and
 * getObject returns the HelpPoint typed as BasePoint. Rotation is 0 and the other fields are null
 * until set.
 */
package com.calmevel.android.project.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.map.geotransport.HelpPoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class HelpMarker extends MarkerInfo {

    private LatLong position;
    private float rotation;
    private View icon;
    private HelpPoint helpPoint;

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
    public LatLong getPosition() {
        return position;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    public void setObject(HelpPoint helpPoint) {
        this.helpPoint = helpPoint;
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

    /**
     * The only setter for the icon here is named setView rather than setIcon.
     */
    public void setView(View icon) {
        this.icon = icon;
    }

    @Override
    public BasePoint getObject() {
        return helpPoint;
    }
}
