package com.raltatix.services.android.lib.model;

import android.os.RemoteException;

/**
 * Progress of a mission upload or download.
 */
public interface IMissionStateListener {

    void onBeginWaypointEvent(MissionState missionState) throws RemoteException;

    /**
     * @param index the item just transferred, or the retry number for WP_CONTINUE
     * @param count the total item count, or the retry limit for WP_CONTINUE
     */
    void onWaypointEvent(MissionState missionState, int index, int count) throws RemoteException;

    void onEndWaypointEvent(MissionState missionState) throws RemoteException;
}
