package org.britevel.services.android.impl.core.drone;

/**
 * Receives the text messages of the vehicle that are not reported as warnings.
 */
public interface LogMessageListener {

    /**
     * @param logLevel MAVLink severity of the message (0 emergency ... 7 debug)
     * @param message  the text
     */
    void onMessageLogged(int logLevel, String message);
}
