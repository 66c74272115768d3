package com.calmevel.android.project.bean.gdbean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups map points into clusters: an item joins the first cluster whose centre lies within
 * clusterSize screen pixels (converted to metres at the current zoom), otherwise it starts a new
 * cluster at its own position. One marker per cluster shows the item count on the drawable the
 * ClusterRender gives for that count. Clusters are rebuilt when the camera stops moving; a
 * click on a cluster marker hands its items to the ClusterClickListener.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    private final AMap map;
    private final List<ClusterItem> items;
    private final int clusterSize;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private ClusterRender clusterRender;
    private ClusterClickListener clickListener;

    public ClusterOverlay(AMap map, List<ClusterItem> items, int clusterSize, Context context) {
        this.map = map;
        this.items = items == null ? new ArrayList<ClusterItem>() : new ArrayList<>(items);
        this.clusterSize = clusterSize;
        this.context = context;
        map.addOnCameraChangeListener(this);
        map.addOnMarkerClickListener(this);
        refresh();
    }

    public void setClusterRenderer(ClusterRender render) {
        this.clusterRender = render;
        refresh();
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        this.clickListener = listener;
    }

    /** Items within distance metres of a cluster's centre join that cluster, in list order. */
    static List<Cluster> group(List<ClusterItem> items, double distance) {
        List<Cluster> clusters = new ArrayList<>();
        for (ClusterItem item : items) {
            Cluster target = null;
            for (Cluster cluster : clusters) {
                if (AMapUtils.calculateLineDistance(cluster.getPosition(), item.getPosition()) < distance) {
                    target = cluster;
                    break;
                }
            }
            if (target == null) {
                target = new Cluster(item.getPosition());
                clusters.add(target);
            }
            target.addItem(item);
        }
        return clusters;
    }

    private void refresh() {
        final List<Cluster> clusters = group(items, map.getScalePerPixel() * clusterSize);
        mainHandler.post(() -> draw(clusters));
    }

    private void draw(List<Cluster> clusters) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Cluster cluster : clusters) {
            TextView label = new TextView(context);
            int count = cluster.getItemCount();
            label.setText(count > 1 ? String.valueOf(count) : "");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            if (clusterRender != null) {
                Drawable drawable = clusterRender.getDrawAble(count);
                label.setBackground(drawable);
            }
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromView(label)).position(cluster.getPosition());
            Marker marker = map.addMarker(options);
            marker.setObject(cluster);
            cluster.setMarker(marker);
            markers.add(marker);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        refresh();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        if (!(object instanceof Cluster) || !markers.contains(marker)) {
            return false;
        }
        if (clickListener != null) {
            clickListener.onClick(marker, ((Cluster) object).getItems());
        }
        return true;
    }
}
