/*
 * Declares a single callback for a request for the waypoint list.
 */
package com.raltatix.android.client.utils.connection.uart;

public interface IShortListener {
    void onRequestWaypointsList();
}
