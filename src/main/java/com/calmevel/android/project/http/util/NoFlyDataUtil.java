package com.calmevel.android.project.http.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.bean.AirportAreaStructure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Airport no-fly areas: read from the asset no_fly_airports.json (a JSON list of
 * AirportAreaStructure, corners as [lat, lon] x 1e7) and drawn on the AMap map as the three
 * nested areas A, B and C of each airport.
 */
public class NoFlyDataUtil {

    private static final String ASSET = "no_fly_airports.json";
    private static final int[] FILL = {0x40FF0000, 0x30FF8000, 0x20FFFF00};

    /** A fresh list of every airport area (callers add and sort entries of their own). */
    public static List<AirportAreaStructure> getAirArea() {
        try (Reader reader = new InputStreamReader(BaseApp.context().getAssets().open(ASSET),
                StandardCharsets.UTF_8)) {
            List<AirportAreaStructure> list = new Gson().fromJson(reader,
                    new TypeToken<List<AirportAreaStructure>>() { }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static void showAirPortOnMap(AMap map, Context context, List<AirportAreaStructure> list) {
        for (AirportAreaStructure item : list) {
            showAirPortOnMap(map, context, item);
        }
    }

    public static void showAirPortOnMap(AMap map, Context context, AirportAreaStructure item) {
        int[][][] areas = {
                {item.getA1_lat_lng(), item.getA2_lat_lng(), item.getA3_lat_lng(), item.getA4_lat_lng()},
                {item.getB1_lat_lng(), item.getB2_lat_lng(), item.getB3_lat_lng(), item.getB4_lat_lng()},
                {item.getC1_lat_lng(), item.getC2_lat_lng(), item.getC3_lat_lng(), item.getC4_lat_lng()}};
        CoordinateConverter converter = new CoordinateConverter(context);
        for (int i = 0; i < areas.length; i++) {
            PolygonOptions options = new PolygonOptions().strokeWidth(2).strokeColor(Color.RED).fillColor(FILL[i]);
            for (int[] corner : areas[i]) {
                converter.coord(new LatLng(corner[0] / 1e7, corner[1] / 1e7, false));
                options.add(converter.from(CoordinateConverter.CoordType.GPS).convert());
            }
            map.addPolygon(options);
        }
    }
}
