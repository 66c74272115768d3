package com.raltatix.android.client.apis;

import android.os.Bundle;

import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Missions: upload and download of the route, the task parameters and id, and the commands that
 * start and steer the work.
 */
public class MissionApi extends Api {

    private static final String ACTION = "com.raltatix.services.android.action.";
    private static final ConcurrentHashMap<Drone, MissionApi> instances = new ConcurrentHashMap<>();
    private static final Builder<MissionApi> builder = MissionApi::new;

    public static MissionApi getApi(Drone drone) {
        return Api.getApi(drone, instances, builder);
    }

    private final Drone drone;

    private MissionApi(Drone drone) {
        this.drone = drone;
    }

    /**
     * Starts the uploaded mission. type 0, 1 and 2 are sent as 0, 2 and 3; altitude in metres.
     */
    public void startMission(AbstractCommandListener listener, float altitude, int type) {
        Bundle params = new Bundle();
        params.putFloat("extra_altitude", altitude);
        params.putInt("extra_mission_type", type);
        drone.performAsyncActionOnDroneThread(new Action(ACTION + "START_MISSION", params), listener);
    }

    /**
     * Steers the running work: action is the sub-command; cmd is sent unless action is 21;
     * direction only goes with cmd 3.
     */
    public void doControlMission(float cmd, byte direction, float action, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putFloat("extra_control_cmd", cmd);
        params.putByte("extra_control_direction", direction);
        params.putFloat("extra_control_action", action);
        drone.performAsyncActionOnDroneThread(new Action(ACTION + "CONTROL_MISSION", params), listener);
    }

    public void sendTaskParams(mavlink_set_task_param_t taskParams, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putSerializable("extra_task_params", taskParams);
        drone.performAsyncActionOnDroneThread(new Action(ACTION + "SEND_TASK_PARAMS", params), listener);
    }

    public void sendMissionId(long missionId, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putLong("extra_mission_id", missionId);
        drone.performAsyncActionOnDroneThread(new Action(ACTION + "SEND_MISSION_ID", params), listener);
    }

    /** Uploads the items (item 0 is home); progress and the end go to the listener. */
    public void sendMission(List<msg_mission_item> items, IMissionStateListener listener) {
        Bundle params = new Bundle();
        params.putSerializable("extra_mission", new ArrayList<>(items));
        drone.performAsyncMissionAction(new Action(ACTION + "SET_MISSION", params), listener);
    }

    /** Reads the mission back (home and the first two items). */
    public void loadWaypoints(IMissionStateListener listener) {
        drone.performAsyncMissionAction(new Action(ACTION + "LOAD_WAYPOINTS"), listener);
    }
}
