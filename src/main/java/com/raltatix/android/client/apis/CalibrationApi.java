/*
 * Starts compass and IMU calibrations on a drone by posting a named action through the drone's
 * asynchronous action call with the caller's listener. getApi hands out one instance per drone,
 * built on first request.
 */
package com.raltatix.android.client.apis;

import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Sensor calibrations. The listener only tells whether the vehicle started one; progress comes
 * as CALIBRATION_IMU events.
 */
public class CalibrationApi extends Api {

    /**
     * Shared by all drones and keyed by Drone, so repeated getApi calls for one drone return the
     * same instance; the base class's putIfAbsent settles concurrent first requests.
     */
    private static final ConcurrentHashMap<Drone, CalibrationApi> instances = new ConcurrentHashMap<>();
    private static final Builder<CalibrationApi> builder = CalibrationApi::new;

    /**
     * Returns null when drone is null.
     */
    public static CalibrationApi getApi(Drone drone) {
        return Api.getApi(drone, instances, builder);
    }

    private final Drone drone;

    private CalibrationApi(Drone drone) {
        this.drone = drone;
    }

    public void startCompassCalibration(AbstractCommandListener listener) {
        drone.performAsyncActionOnDroneThread(
                new Action("com.raltatix.services.android.action.START_MAGNETOMETER_CALIBRATION"), listener);
    }

    public void startIMUCalibration(AbstractCommandListener listener) {
        drone.performAsyncActionOnDroneThread(
                new Action("com.raltatix.services.android.action.START_IMU_CALIBRATION"), listener);
    }
}
