/*
 * One map cluster: a fixed position, the items gathered at it and the marker drawn for it. All
 * members are package-private, so only code in this package builds clusters, adds items and
 * attaches markers.
 */
package com.calmevel.android.project.bean.gdbean;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义marker类，包含了一个marker基础属性，和一个List，包含所有聚合元素，即地图上点的元素。
 * Marker类私有化，能是现在项目中使用到，外方不可能设置
 */
public class Cluster {

    /**
     * Null until setMarker is called.
     */
    private Marker marker;
    private LatLng position;
    private List<ClusterItem> items;

    Cluster(LatLng position) {
        this.position = position;
        items = new ArrayList<>();
    }

    /**
     * 设置marker
     * @param marker .
     */
    void setMarker(Marker marker) { this.marker = marker; }

    void addItem(ClusterItem item) { items.add(item); }

    /**
     * Equals the number of addItem calls, duplicates included; 0 for a new cluster.
     */
    int getItemCount() {
        return items.size();
    }

    LatLng getPosition() {
        return position;
    }

    List<ClusterItem> getItems() {
        return items;
    }

    Marker getMarker() {
        return marker;
    }

}
