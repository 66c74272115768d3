package com.raltatix.services.android.lib.model;

/**
 * Which mission transfer phase a waypoint event belongs to.
 */
public class MissionState {

    public enum AllMissionState {
        WP_UPLOAD,
        WP_DOWNLOAD,
        WP_RETRY,
        WP_CONTINUE,
        WP_TIMED_OUT
    }

    public AllMissionState allMissionState;
}
