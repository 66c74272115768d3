package com.data.data.kit.algorithm.routeplan;

/**
 * Progress of a route plan: percent done, and at 100 the route as "x,y;x,y;…" in flight order
 * (empty before that).
 */
public interface OnPlanListener {
    void onProgress(int percent, String routeString);
}
