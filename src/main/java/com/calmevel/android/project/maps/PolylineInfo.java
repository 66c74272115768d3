package com.calmevel.android.project.maps;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * Base for a polyline drawn on the map. Subclasses supply points and style, and the map draws it
 * through a ProxyPolyline held here.
 */
public abstract class PolylineInfo {

    private ProxyPolyline proxyPolyline;

    public interface ProxyPolyline {
        void visible(boolean visible);

        void width(float width);

        void geodesic(boolean geodesic);

        void color(int color);

        void clickable(boolean clickable);

        void remove();

        void setPoints(List<LatLong> points);

        void setDotLine(boolean dotLine);

        void zIndex(float zIndex);
    }

    public ProxyPolyline getProxyPolyline() {
        return proxyPolyline;
    }

    public void setProxyPolyline(ProxyPolyline proxyPolyline) {
        this.proxyPolyline = proxyPolyline;
    }

    public boolean isOnMap() {
        return proxyPolyline != null;
    }

    /**
     * Takes the line off the map; the next updatePolyline adds it again.
     */
    public final void removeProxy() {
        if (proxyPolyline != null) {
            proxyPolyline.remove();
        }
        proxyPolyline = null;
    }

    /**
     * With no proxy the map is asked to add this line. Otherwise style and points are pushed to
     * the existing proxy.
     */
    public final void updatePolyline(DroneMap map) {
        if (proxyPolyline == null) {
            map.addPolyline(this);
            return;
        }
        proxyPolyline.color(getColor());
        proxyPolyline.width(getWidth());
        proxyPolyline.zIndex(getZIndex());
        proxyPolyline.visible(isVisible());
        proxyPolyline.setDotLine(isdotLine());
        List<LatLong> points = getPoints();
        if (points != null) proxyPolyline.setPoints(points);
    }

    public abstract int getColor();

    public abstract List<LatLong> getPoints();

    public abstract float getWidth();

    public abstract float getZIndex();

    public boolean isVisible() {
        return true;
    }

    /** Dashed instead of solid. */
    public boolean isdotLine() {
        return false;
    }
}
