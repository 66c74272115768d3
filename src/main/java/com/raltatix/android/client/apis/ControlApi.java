package com.raltatix.android.client.apis;

import android.os.Bundle;

import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Flight control: take-off and guided flight to a point.
 */
public class ControlApi extends Api {

    private static final ConcurrentHashMap<Drone, ControlApi> instances = new ConcurrentHashMap<>();
    private static final Builder<ControlApi> builder = ControlApi::new;

    public static ControlApi getApi(Drone drone) {
        return Api.getApi(drone, instances, builder);
    }

    private final Drone drone;

    private ControlApi(Drone drone) {
        this.drone = drone;
    }

    /** Takes off to the altitude (metres); the vehicle refuses while disarmed. */
    public void takeoff(double altitude, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putDouble("extra_altitude", altitude);
        drone.performAsyncActionOnDroneThread(
                new Action("com.raltatix.services.android.action.DO_GUIDED_TAKEOFF", params), listener);
    }

    /** Flies to the point at the current altitude. force is kept for the caller's intent. */
    public void goTo(LatLong point, boolean force, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putParcelable("extra_guided_point", point);
        params.putBoolean("extra_force_guided_point", force);
        drone.performAsyncActionOnDroneThread(
                new Action("com.raltatix.services.android.action.SEND_GUIDED_POINT", params), listener);
    }

    /** Flies to the point at the given altitude (metres). */
    public void sendGuidePoint(LatLong point, float altitude, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putParcelable("extra_guided_point", point);
        params.putFloat("extra_altitude", altitude);
        drone.performAsyncActionOnDroneThread(
                new Action("com.raltatix.services.android.action.SEND_GUIDED_POINT", params), listener);
    }
}
