package com.calmevel.android.project.map.geotransport;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A polygon obstacle: its vertices in drawing order.
 */
public class PolygonBarrierPoint implements Serializable {
    @Expose
    private List<PolygonBarrierPointUnit> poly = new ArrayList<>();

    public PolygonBarrierPoint() {
    }

    /**
     * The live vertex list (never null, also after Gson left the field out).
     */
    public List<PolygonBarrierPointUnit> getPoly() {
        if (poly == null) {
            poly = new ArrayList<>();
        }
        return poly;
    }
}
