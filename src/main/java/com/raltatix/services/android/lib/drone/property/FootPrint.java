package com.raltatix.services.android.lib.drone.property;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;

/**
 * The ground area a camera sees, as the corners of a polygon in WGS-84. An empty list means the
 * camera does not look at the ground; the maps then remove the drawn footprint.
 */
public class FootPrint {

    private final List<LatLong> vertexInGlobalFrame;

    public FootPrint(List<LatLong> vertexInGlobalFrame) {
        this.vertexInGlobalFrame = vertexInGlobalFrame == null
                ? new ArrayList<LatLong>() : new ArrayList<>(vertexInGlobalFrame);
    }

    public List<LatLong> getVertexInGlobalFrame() {
        return vertexInGlobalFrame;
    }
}
