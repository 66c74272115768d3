package org.britevel.services.android.impl.core.firmware;

/**
 * Flight-controller families, told apart by the autopilot value of their heartbeat
 * (MavLinkMsgHandler). getType is the name shown and stored as the firmware version; parameter
 * lists test it for "K++" and "K3A".
 */
public enum FirmwareType {
    K3A("K3A"),
    K3APRO("K3A PRO"),
    KPLUS("K++"),
    KXLite("KX Lite"),
    KX("KX"),
    P3("P3"),
    P2PRO("P2 PRO"),
    GENERIC("GENERIC");

    private final String type;

    FirmwareType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
