/*
 * Holds one path point as integer lng and lat plus an int flag, and parses JSON arrays of such
 * points into lists through Gson. The coordinates are kept as raw ints exactly as received, and no
 * scaling is applied here.
 */
package com.calmevel.android.project.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PathCommon {

    /**
     {
     "lng":1143186688,
     "lat":243271182,
     "flg":0
     }
     */


        private int lng;
        private int lat;
        private int flg;

        public int getLng() {
            return lng;
        }

        public int getLat() {
            return lat;
        }

        public int getFlg() {
            return flg;
        }

        public void setLat(int lat) {
            this.lat = lat;
        }

        public void setLng(int lng) {
            this.lng = lng;
        }

        public void setFlg(int flg) {
            this.flg = flg;
        }
    /**
     * The TypeToken subclass keeps the ArrayList<PathCommon> element type; a null or empty string
     * returns null rather than an empty list.
     */
    public static List<PathCommon> arrayPathCommonFromData(String str) {

        Type listType = new TypeToken<ArrayList<PathCommon>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }
}
