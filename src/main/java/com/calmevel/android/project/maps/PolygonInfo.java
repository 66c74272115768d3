/*
 * Describes a polygon for the map. Subclasses supply its points, colours, z-index, stroke width
 * and an associated BarrierPoint, and the class holds a proxy handle to the polygon as drawn.
 * updatePolygon asks the map to add the polygon while no proxy is set; otherwise it pushes stroke
 * colour, fill colour, z-index and points to that proxy. removeProxyMarker removes the drawn
 * polygon and drops the handle.
 */
package com.calmevel.android.project.maps;

import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

public abstract class PolygonInfo {

    private ProxyPolygon polygonProxy;

    public PolygonInfo(){

    }

    public ProxyPolygon getProxyPolygon() {
        return polygonProxy;
    }

    public final void removeProxyMarker() {
        if (polygonProxy != null) {
            polygonProxy.removePolygon();
        }
        // Clearing the handle even when it was already null means repeat calls do nothing, and the
        // next updatePolygon goes through map.addPolygon again.
        polygonProxy = null;
    }

    public void setProxyPolygon(ProxyPolygon proxyPolygon) {
        this.polygonProxy = proxyPolygon;
    }

    public interface ProxyPolygon {
        void removePolygon();

        void strokeColor(int color);

        void fillColor(int fillColor);

        void zIndex(float zIndex);

        void setPoints(List<LatLong> points);

        void strokeWidth(float width);
    }

    public abstract List<LatLong> getPoints();

    public abstract int getStrokeColor();

    public abstract int getFillColor();

    public abstract float getzIndex();

    public abstract float getStrokeWidth();

    public abstract BarrierPoint getObject();

    public final void updatePolygon(DroneMap map) {
        if (polygonProxy == null) {
            map.addPolygon(this);
        } else {
            polygonProxy.strokeColor(getStrokeColor());
            polygonProxy.fillColor(getFillColor());
            polygonProxy.zIndex(getzIndex());
            polygonProxy.setPoints(getPoints());
        }
    }


}
