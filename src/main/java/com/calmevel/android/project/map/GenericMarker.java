/*
 * Static helper producing Google Maps MarkerOptions at a given LatLng, draggable and centred on
 * that point by a 0.5, 0.5 anchor.
 */
package com.calmevel.android.project.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GenericMarker {

    public static MarkerOptions build(LatLng latLng) {
        MarkerOptions opts = new MarkerOptions();

        opts.position(latLng);
        opts.draggable(true);
        opts.anchor(0.5f, 0.5f);
        return opts;
    }
}
