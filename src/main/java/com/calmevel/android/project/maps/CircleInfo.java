/*
 * Describes a circle for the map. Subclasses supply its center, radius and style through the
 * abstract getters, and the class holds a proxy handle to the circle as drawn. updateCircle asks
 * the map to add the circle while no proxy is set; otherwise it pushes the current values to that
 * proxy. removeProxyMarker removes the drawn circle and drops the handle.
 */
package com.calmevel.android.project.maps;

import com.raltatix.services.android.lib.coordinate.LatLong;

public abstract class CircleInfo {

    private CircleProxy circleProxy;

    public CircleProxy getCircleProxy() {
        return circleProxy;
    }

    public final void removeProxyMarker() {
        if (circleProxy != null) {
            circleProxy.removeCircle();
        }
        // Clearing the handle even when it was already null means repeat calls do nothing, and the
        // next updateCircle goes through map.addCircle again.
        circleProxy = null;
    }

    public void setCircleProxy(CircleProxy circleProxy) {
        this.circleProxy = circleProxy;
    }

    public interface CircleProxy {
        void removeCircle();

        void strokeColor(int color);

        void fillColor(int fillColor);

        void zIndex(float zIndex);

        void center(LatLong center);

        void radius(float radius);

        void strokeWidth(float width);

        void setDraggable(boolean draggable);
    }

    /**
     * Once a proxy exists, every update pushes all seven properties from the getters, so the drawn
     * circle always matches the subclass's current values.
     */
    public final void updateCircle(DroneMap map) {
        if (circleProxy == null) {
            map.addCircle(this);
        } else {
            circleProxy.strokeColor(getStrokeColor());
            circleProxy.fillColor(getFillColor());
            circleProxy.zIndex(getzIndex());
            circleProxy.center(getCenter());
            circleProxy.strokeWidth(getStrokeWidth());
            circleProxy.setDraggable(isDraggable());
            circleProxy.radius(getRadius());
        }
    }

    public abstract LatLong getCenter();

    public abstract int getFillColor();

    public abstract float getzIndex();

    public abstract float getRadius();

    public abstract int getStrokeColor();

    public abstract float getStrokeWidth();

    public abstract boolean isDraggable();
}
