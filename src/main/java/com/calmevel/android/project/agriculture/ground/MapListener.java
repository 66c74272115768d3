/*
 * Callbacks for map clicks, long clicks, marker clicks and marker drags. Each one returns a
 * boolean to its caller.
 */
package com.calmevel.android.project.agriculture.ground;

import com.calmevel.android.project.maps.MarkerInfo;
import com.raltatix.services.android.lib.coordinate.LatLong;

public interface MapListener {
    boolean onMapClick(LatLong point);

    boolean onMapLongClick(LatLong point);

    boolean onMapMarkerClick(MarkerInfo markerInfo);

    boolean onMarkerDrag(MarkerInfo markerInfo);
}
