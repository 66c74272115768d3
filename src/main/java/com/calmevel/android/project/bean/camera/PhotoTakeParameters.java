/*
 * Describes one photo request: a take mode plus either a burst count or a delay. Each constructor
 * fills only the fields for its mode and leaves the rest at 0 and ZERO.
 */
package com.calmevel.android.project.bean.camera;

public class PhotoTakeParameters {
    private PhotoTakeMode mode =   PhotoTakeMode.SINGLE;

    private  int snapshotCount = 0;

    private DelayTime time = DelayTime.ZERO;

    public PhotoTakeParameters() {
    }

    public PhotoTakeParameters(PhotoTakeMode mode) {
        this.mode = mode;
    }
    /**
     * Meant for SUCCESSIVE; the count is not checked, so 0 or a negative value is kept as given.
     */
    public PhotoTakeParameters(PhotoTakeMode mode, int snapshotCount) {
        this.mode = mode;
        this.snapshotCount = snapshotCount;
    }

    /**
     * Meant for DELAY; every other constructor leaves time at ZERO.
     */
    public PhotoTakeParameters(PhotoTakeMode mode, DelayTime time) {
        this.mode = mode;
        this.time = time;
    }

    public PhotoTakeMode getMode() {
        return mode;
    }

    public int getSnapshotCount() {
        return snapshotCount;
    }

    public DelayTime getTime() {
        return time;
    }

    public void setMode(PhotoTakeMode mode) {
        this.mode = mode;
    }

    public void setSnapshotCount(int snapshotCount) {
        this.snapshotCount = snapshotCount;
    }

    public void setTime(DelayTime time) {
        this.time = time;
    }
}
