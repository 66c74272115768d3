package com.calmevel.android.project.http.modle.entity;

/**
 * One waypoint slot of the route range bar: its index and its RouteData state.
 */
public class RoutePoint implements RouteData {

    private int index;
    private int state;

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
