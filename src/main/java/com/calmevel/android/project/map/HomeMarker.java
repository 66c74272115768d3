/*
 * Describes the draggable home marker titled "Home", centred by 0.5 anchors, with its image
 * decoded from R.drawable.ic_home. Position and HomePoint are stored by the setters and returned
 * unchanged. getObject returns the HomePoint type itself.
 */
package com.calmevel.android.project.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calmevel.android.project.R;
import com.calmevel.android.project.map.geotransport.HomePoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class HomeMarker extends MarkerInfo {
    private LatLong position;
    private HomePoint homePoint;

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
        return BitmapFactory.decodeResource(resources, R.drawable.ic_home);
    }

    @Override
    public LatLong getPosition() {
        return position;
    }

    public void setObject(HomePoint homePoint) {
        this.homePoint = homePoint;
    }

    @Override
    public void setPosition(LatLong latlng) {
        this.position = latlng;
    }

    @Override
    public String getTitle() {
        return "Home";
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public HomePoint getObject() {
        return homePoint;
    }
}
