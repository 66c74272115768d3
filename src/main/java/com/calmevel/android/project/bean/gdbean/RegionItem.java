/*
 * A cluster item holding a map position and a title, both fixed at construction; getPosition
 * supplies the coordinates used for clustering.
 */
package com.calmevel.android.project.bean.gdbean;

import com.amap.api.maps.model.LatLng;

public class RegionItem implements ClusterItem {
    private LatLng position;

    public RegionItem(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    private String title;

    @Override
    public LatLng getPosition() {
        return position;
    }

    /**
     * Null when the constructor was given null, since it is stored unchanged.
     */
    public String getTitle() {
        return title;
    }
}
