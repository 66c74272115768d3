package org.britevel.services.android.impl.core.drone;

import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

/**
 * Base of the parts of a drone's state. The ones built without a drone (multi-drone and
 * short-band links) keep myDrone null and must not take the drone paths.
 */
public class DroneVariable {

    protected MavLinkDrone myDrone;

    public DroneVariable(MavLinkDrone myDrone) {
        this.myDrone = myDrone;
    }

    public DroneVariable() {
        this(null);
    }
}
