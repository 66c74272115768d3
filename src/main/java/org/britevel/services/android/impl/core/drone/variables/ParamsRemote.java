package org.britevel.services.android.impl.core.drone.variables;

/**
 * EventBus message saying that a remote-parameter exchange ended: "0x11" after a read, "0x12"
 * after a write, "0x13" after a read-and-write. The values are then in the drone's
 * PARAMETERS_REMOTE attribute.
 */
public class ParamsRemote {

    private final String msg;

    public ParamsRemote(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
