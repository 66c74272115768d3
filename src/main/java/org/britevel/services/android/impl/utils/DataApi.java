package org.britevel.services.android.impl.utils;

/**
 * Process-wide link settings chosen on the connection screens, and the names of the RTK link
 * states reported to the cloud.
 */
public class DataApi {

    private DataApi() {
    }

    /** True when the link is the GPS box rather than a drone; the drone API is then not used. */
    public static boolean isGpsType;

    /** Baud rate of the USB-serial drone link (57600 or 115200). */
    public static int BAUDRATE = 57600;

    /** Number of parameters the current import or export asked for. */
    public static int parameters_count;

    /** RTK link states, reported by name. */
    public enum ERTK_STATE {
        connSvrSucc, connSvrFail, rtkAccountAuthOK, rtkAccountAuthFail, rtkFixChange
    }
}
