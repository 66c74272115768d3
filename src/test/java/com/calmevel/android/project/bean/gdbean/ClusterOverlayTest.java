package com.calmevel.android.project.bean.gdbean;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ClusterOverlayTest {

    @Test
    public void itemsJoinTheFirstClusterWithinReach() {
        // 0.0005° of latitude is about 55 m
        RegionItem a = new RegionItem(new LatLng(30, 120), "a");
        RegionItem far = new RegionItem(new LatLng(30.005, 120), "far");
        RegionItem near = new RegionItem(new LatLng(30.0005, 120), "near");
        List<Cluster> clusters = ClusterOverlay.group(Arrays.<ClusterItem>asList(a, far, near), 100);
        assertEquals(2, clusters.size());
        assertEquals(Arrays.<ClusterItem>asList(a, near), clusters.get(0).getItems());
        assertEquals(1, clusters.get(1).getItemCount());
        assertEquals(3, ClusterOverlay.group(Arrays.<ClusterItem>asList(a, far, near), 50).size());
    }
}
