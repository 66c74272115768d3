/*
 * Holds the drone event catalogue and its listener contract. Each DroneEventsType carries a full
 * attribute event string. Drone code passes that string to OnDroneListener.onDroneEvent together
 * with a Bundle of extras and the drone that raised it, so listeners switch on strings rather than
 * on enum values.
 */
package org.britevel.services.android.impl.core.drone;

import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

/**
 * The events a drone raises, and who hears them.
 */
public class DroneInterfaces {

    /**
     * The private constructor stops this holder of nested types from being instantiated from
     * outside.
     */
    private DroneInterfaces() {
    }

    /**
     * Each value maps to one attribute event string the app listens for.
     */
    public enum DroneEventsType {
        /**
         * The first heartbeat maps to the connected-state event, so listeners treat it as the
         * connection signal; timeout and restore have their own strings.
         */
        HEARTBEAT_FIRST("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED"),
        HEARTBEAT_NORMAL("com.raltatix.services.android.lib.attribute.event.HEART_NORMAL"),
        HEARTBEAT_TIMEOUT("com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT"),
        HEARTBEAT_RESTORED("com.raltatix.services.android.lib.attribute.event.HEARTBEAT_RESTORED"),
        ARMING("com.raltatix.services.android.lib.attribute.event.STATE_ARMING"),
        ARMING_LAND("com.raltatix.services.android.lib.attribute.event.STATE_ARMING_LAND"),
        MODE("com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_MODE"),
        GPS("com.raltatix.services.android.lib.attribute.event.GPS_POSITION"),
        ALTITUDE("com.raltatix.services.android.lib.attribute.event.ALTITUDE_UPDATED"),
        SPEED("com.raltatix.services.android.lib.attribute.event.SPEED_UPDATED"),
        PARAMETERS_RECEIVED("com.raltatix.services.android.lib.attribute.event.PARAMETERS_RECEIVED"),
        MISSION_RECEIVED("com.raltatix.services.android.lib.attribute.event.MISSION_RECEIVED"),
        MISSION_SENT("com.raltatix.services.android.lib.attribute.event.MISSION_SENT"),
        CALIBRATION_IMU("com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU"),
        RC_IN("com.raltatix.services.android.lib.attribute.event.RC_IN"),
        DRONE_STATUS("com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED"),
        RADAR("com.raltatix.services.android.lib.attribute.event.RADAR_UPDATED"),
        SMART_STATUS("com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE"),
        TASK_STATUS("com.raltatix.services.android.lib.attribute.event.TASK_STATUS_UPDATE"),
        DEBUG_DATA("com.raltatix.services.android.lib.attribute.event.DEBUG_DATA_UPDATE");

        /**
         * This string is what listeners receive; the enum constant's name never reaches them, so
         * renaming a constant does not change what listeners see.
         */
        private final String attributeEvent;

        DroneEventsType(String attributeEvent) {
            this.attributeEvent = attributeEvent;
        }

        public String getAttributeEvent() {
            return attributeEvent;
        }
    }

    /**
     * Hears the drone's events, with the extras that go with them (never null).
     */
    public interface OnDroneListener {
        /**
         * extras holds the values specific to an event, such as calibration text or warning id and
         * severity. Events that carry none are raised with an empty Bundle.
         */
        void onDroneEvent(String attributeEvent, android.os.Bundle extras, MavLinkDrone drone);
    }
}
