package com.raltatix.services.android.lib.drone.attribute;

/**
 * Names under which the drone service hands out its attributes.
 */
public class AttributeType {

    private AttributeType() {
    }

    /**
     * {@link com.raltatix.services.android.lib.drone.property.DroneStatus}
     */
    public static final String DRONESTATUS = "com.raltatix.services.android.lib.attribute.DRONESTATUS";
}
