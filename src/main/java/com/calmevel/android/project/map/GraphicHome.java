package com.calmevel.android.project.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calmevel.android.project.R;
import com.calmevel.android.project.map.geotransport.HomePoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.maps.MarkerWithText;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * The drone's home (return) point. In multi-drone mode each home carries the drone's name under
 * an "H". The providers do not move it while it is dragged.
 */
public class GraphicHome extends MarkerInfo {

    private HomePoint homePoint;
    private final String name;

    /**
     * name: shown under the marker, or null for the single drone's home.
     */
    public GraphicHome(HomePoint homePoint, String name) {
        this.homePoint = homePoint;
        this.name = name;
    }

    public void setObject(HomePoint homePoint) {
        this.homePoint = homePoint;
    }

    @Override
    public HomePoint getObject() {
        return homePoint;
    }

    @Override
    public LatLong getPosition() {
        return homePoint == null ? null : homePoint.getLatLngForMap();
    }

    @Override
    public void setPosition(LatLong position) {
        if (homePoint != null && position != null) homePoint.updateLatLngFromMap(position);
    }

    @Override
    public Bitmap getIcon(Resources res) {
        if (name == null) return BitmapFactory.decodeResource(res, R.drawable.ic_home);
        return MarkerWithText.getMarkerWithTextAndDetail(R.drawable.ic_home, "H", name, res);
    }

    @Override
    public float getAnchorV() {
        return 0.5f;
    }

    @Override
    public String getTitle() {
        return name == null ? "Home" : name;
    }

    @Override
    public float getzIndex() {
        return 5;
    }
}
