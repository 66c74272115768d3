package com.calmevel.android.project.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import com.amap.api.maps.model.LatLng;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the app's LatLong and the map SDKs' LatLng types. Only the type changes:
 * points reach the maps already in the map's own datum (BasePoint.getLatLngForMap), and come
 * back in it.
 */
public class MapUtils {

    private MapUtils() {
    }

    public static LatLng coordToBaiduLatLng(LatLong coord) {
        return new LatLng(coord.getLatitude(), coord.getLongitude());
    }

    public static List<LatLng> coordToBaiduLatLng(List<? extends LatLong> coords) {
        List<LatLng> points = new ArrayList<>(coords.size());
        for (LatLong coord : coords) {
            points.add(coordToBaiduLatLng(coord));
        }
        return points;
    }

    public static LatLong baiduLatLngToCoord(LatLng point) {
        return new LatLong(point.latitude, point.longitude);
    }

    public static LatLong latLngToCoord(com.google.android.gms.maps.model.LatLng point) {
        return new LatLong(point.latitude, point.longitude);
    }

    /** dp to px as a float, for line widths. */
    public static float scaleDpToPixels(double value, Resources res) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value, res.getDisplayMetrics());
    }
}
