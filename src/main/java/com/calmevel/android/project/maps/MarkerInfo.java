package com.calmevel.android.project.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * Base for a marker drawn on the map. Subclasses supply position, icon and style; the map draws
 * the marker through a ProxyMarker held here. The getters below give the defaults a subclass may
 * override.
 */
public abstract class MarkerInfo {

    private ProxyMarker proxyMarker;

    public interface ProxyMarker {
        void setObject(BasePoint point);

        void setAlpha(float alpha);

        void setAnchor(float anchorU, float anchorV);

        void setInfoWindowAnchor(float anchorU, float anchorV);

        void setFlat(boolean flat);

        void setRotation(float rotation);

        void setTitle(String title);

        void setSnippet(String snippet);

        void setVisible(boolean visible);

        void setEnable(boolean enabled);

        void setzIndex(float zIndex);

        void setDraggable(boolean draggable);

        void setPosition(LatLong coord);

        void setIcon(Bitmap icon);

        void removeMarker();
    }

    public ProxyMarker getProxyMarker() {
        return proxyMarker;
    }

    public void setProxyMarker(ProxyMarker proxyMarker) {
        this.proxyMarker = proxyMarker;
    }

    /**
     * True while a map holds this marker (the map attached a proxy).
     */
    public boolean isOnMap() {
        return proxyMarker != null;
    }

    /**
     * Takes the marker off the map. The reference is cleared even when there was no proxy, so the
     * next updateMarker adds the marker again.
     */
    public final void removeProxyMarker() {
        if (proxyMarker != null) {
            proxyMarker.removeMarker();
        }
        proxyMarker = null;
    }

    /**
     * With no proxy the map is asked to add this marker. Otherwise every property is pushed to the
     * existing proxy in place; the icon is rendered again.
     */
    public final void updateMarker(DroneMap map) {
        if (proxyMarker == null) {
            map.addMarker(this);
            return;
        }
        ProxyMarker proxy = proxyMarker;
        LatLong position = getPosition();
        if (position != null) proxy.setPosition(position);
        proxy.setAlpha(getAlpha());
        proxy.setAnchor(getAnchorU(), getAnchorV());
        proxy.setFlat(isFlat());
        proxy.setRotation(getRotation());
        String title = getTitle();
        if (title != null) proxy.setTitle(title);
        proxy.setVisible(isVisible());
        proxy.setEnable(getEnable());
        proxy.setzIndex(getzIndex());
        proxy.setDraggable(isDraggable());
        BasePoint object = getObject();
        if (object != null) proxy.setObject(object);
        if (map.getContext() != null) {
            Bitmap icon = getIcon(map.getResources());
            if (icon != null) proxy.setIcon(icon);
        }
    }

    public abstract LatLong getPosition();

    /**
     * Markers whose position is fixed keep this no-op.
     */
    public void setPosition(LatLong position) {
    }

    /**
     * The point this marker stands for, or null.
     */
    public abstract BasePoint getObject();

    /**
     * null keeps the map's default marker icon.
     */
    public Bitmap getIcon(Resources res) {
        return null;
    }

    public float getAlpha() {
        return 1f;
    }

    /** Horizontal anchor, 0 (left) to 1 (right). */
    public float getAnchorU() {
        return 0.5f;
    }

    /** Vertical anchor, 0 (top) to 1 (bottom). */
    public float getAnchorV() {
        return 1f;
    }

    /** Degrees clockwise. */
    public float getRotation() {
        return 0;
    }

    public String getTitle() {
        return null;
    }

    public boolean isFlat() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isDraggable() {
        return false;
    }

    public boolean getEnable() {
        return true;
    }

    public float getzIndex() {
        return 0;
    }
}
