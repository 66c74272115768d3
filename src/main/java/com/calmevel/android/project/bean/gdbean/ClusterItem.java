package com.calmevel.android.project.bean.gdbean;

import com.amap.api.maps.model.LatLng;

/**
 * 聚合中的元素，必须实现此接口，否则不能聚合
 * Marker点，必须有经纬度，其它作为你以后需要扩展的属性
 *
 */

public interface ClusterItem {
    /**
     * 地图聚合时，需要的经纬度对象
     */
    LatLng getPosition();
}
