package org.britevel.services.android.impl.communication.model;

import java.util.HashMap;
import java.util.UUID;

/**
 * GATT UUIDs of the BLE serial modules the app talks to (short-band link, RTK box, radio station).
 *
 * <p>The modules' own UUIDs are not written down anywhere in the app, so the common Nordic UART
 * Service layout is used: service 6E400001, RX 6E400002 (the module receives), TX 6E400003 (the
 * module sends), plus a FUNCTION characteristic for module settings (passwords, dot commands) at
 * the next number of the same base, 6E400004. CLIENT_CHARACTERISTIC_CONFIG is the standard CCCD
 * 0x2902. Change these constants to match the modules in use.
 */
public class SampleGattAttributes {

    private static final HashMap<String, String> attributes = new HashMap<>();

    public static final String Service_uuid = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String Characteristic_uuid_RX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String Characteristic_uuid_TX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String Characteristic_uuid_FUNCTION = "6e400004-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";

    public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString(HEART_RATE_MEASUREMENT);

    static {
        attributes.put(Service_uuid, "UART Service");
        attributes.put(Characteristic_uuid_RX, "RX");
        attributes.put(Characteristic_uuid_TX, "TX");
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
