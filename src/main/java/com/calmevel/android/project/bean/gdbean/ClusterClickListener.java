/*
 * Callback that receives a tapped map marker together with the cluster items it stands for.
 */
package com.calmevel.android.project.bean.gdbean;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Marker点击事件
 *
 */

public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
