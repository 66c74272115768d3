/*
 * Static helpers that hand a Parameters set to a ParameterManager, either to read or to write it.
 * The manager gets a sender that packs each message it builds and sends it over the multi-drone
 * TCP connection. Both methods return without doing anything when any of the three arguments is
 * null.
 */
package org.britevel.services.android.impl.utils;

import com.raltatix.services.android.lib.drone.property.Parameters;

import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;
import org.britevel.services.android.impl.core.drone.profiles.ParameterManager;

/**
 * Parameter reads and writes for one drone of the multi-drone link.
 */
public class CommonApiUtils {

    private CommonApiUtils() {
    }

    /** Reads the named parameters; nothing happens without parameters or manager. */
    public static void readMultiParameters(Parameters parameters, ParameterManager parameterManager,
                                           MulitiTcpConnection connection) {
        if (parameters == null || parameterManager == null || connection == null) {
            return;
        }
        // A read passes the list through ParameterManager.names. The write below passes the full
        // list, so the values go with it.
        parameterManager.readParameters(ParameterManager.names(parameters.getParametersList()),
                msg -> connection.sendMavPacket(msg.pack()), ParameterManager.KIND_READ);
    }

    /** Writes the parameters with their values. */
    public static void writeMultiParameters(Parameters parameters, ParameterManager parameterManager,
                                            MulitiTcpConnection connection) {
        if (parameters == null || parameterManager == null || connection == null) {
            return;
        }
        parameterManager.writeParameters(parameters.getParametersList(),
                msg -> connection.sendMavPacket(msg.pack()), ParameterManager.KIND_WRITE);
    }
}
