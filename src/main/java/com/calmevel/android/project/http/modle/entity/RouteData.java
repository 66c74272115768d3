/*
 * Declares an index and a state for route items, and supplies the state values through RouteState
 * constants and a shared RouteState instance.
 */
package com.calmevel.android.project.http.modle.entity;

public interface RouteData {

    /**
     * Interface fields are implicitly public static final, so RouteData.Companion is that one
     * shared instance.
     */
    RouteState Companion = RouteState.instance;

    int getIndex();

    int getState();

    class RouteState {
        /**
         * The values are distinct powers of two, so they can be combined with | and tested with &;
         * IDLE|DONE, for example, is 0x05.
         */
        public static final int STATE_IDLE = 0x01;
        public static final int STATE_ACTIVE = 0x02;
        public static final int STATE_DONE = 0x04;
        public static final RouteState instance = new RouteState();

        public final int stateIdle() {
            return STATE_IDLE;
        }

        public final int stateActive() {
            return STATE_ACTIVE;
        }

        public final int stateDone() {
            return STATE_DONE;
        }
    }
}
