/*
 * Map marker centered on its position at z-index 6. It carries a PolygonBarrierPointUnit payload
 * and draws its icon from a view the caller supplies. Each getter returns its field exactly as set
 * and none has a default, so setView, setPosition and setObject should be called before the map
 * reads the marker.
 */
package com.calmevel.android.project.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.calmevel.android.project.map.geotransport.PolygonBarrierPointUnit;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.utils.ViewUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class PolygonBarrierMarker extends MarkerInfo {

    private LatLong position;
    private View view;
    private boolean draggable;
    private PolygonBarrierPointUnit pointUnit;

    @Override
    public Bitmap getIcon(Resources resources) {
        // Converts whatever view is held at the moment the map asks for the icon.
        return ViewUtils.convertViewToBitmap(view);
    }

    @Override
    public PolygonBarrierPointUnit getObject() {
        return pointUnit;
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
        return 6f;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    /**
     * Sets the flag that isDraggable reports; the flag is false until this is called with true.
     */
    public void setDraggble(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * This is the payload the map hands back through getObject.
     */
    public void setObject(PolygonBarrierPointUnit object) {
        this.pointUnit = object;
    }

    @Override
    public void setPosition(LatLong position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }

}
