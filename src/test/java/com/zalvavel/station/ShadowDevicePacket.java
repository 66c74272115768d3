package com.zalvavel.station;

import com.zalvavel.station.chuanyun.DevicePacket;
import com.zalvavel.station.prorocol.Crc16;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Supplies DevicePacket's native crc16 (libzalvavel.so is not in the tree) in Java. */
@Implements(DevicePacket.class)
public class ShadowDevicePacket {
    @Implementation
    protected static byte[] crc16(byte[] bytes, int length) {
        return Crc16.crc16(bytes, length);
    }
}
