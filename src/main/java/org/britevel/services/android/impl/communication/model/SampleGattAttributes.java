package org.britevel.services.android.impl.communication.model;

import java.util.HashMap;
import java.util.UUID;

/**
 * GATT UUIDs of the BLE serial modules the app talks to (short-band link, RTK box, radio station).
 *
 * <p>The modules' own UUIDs are not written down anywhere in the app; the code treats them as
 * JDY-style transparent-serial modules (enable_JDY_ble_uuid, writes to TX and notifications from
 * TX), so the usual layout of such modules is used: service FFE0, data characteristic FFE1 (both
 * TX and RX), and the FUNCTION characteristic for module settings (passwords, dot commands) at
 * FFE2. CLIENT_CHARACTERISTIC_CONFIG is the standard CCCD 0x2902.
 */
public class SampleGattAttributes {

    private static final HashMap<String, String> attributes = new HashMap<>();

    public static final String Service_uuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String Characteristic_uuid_RX = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String Characteristic_uuid_TX = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String Characteristic_uuid_FUNCTION = "0000ffe2-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";

    public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString(HEART_RATE_MEASUREMENT);

    static {
        attributes.put(Service_uuid, "UART Service");
        attributes.put(Characteristic_uuid_TX, "TX/RX");
        attributes.put(Characteristic_uuid_FUNCTION, "FUNCTION");
        attributes.put(CLIENT_CHARACTERISTIC_CONFIG, "Client Characteristic Configuration");
        attributes.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
    }

    /** The name of a known UUID (lower-case string), else defaultName. */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
