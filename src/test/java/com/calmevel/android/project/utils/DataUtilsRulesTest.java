/*
 * Calls helpers on the DataUtils singleton with fixed inputs and checks the results. The helpers
 * cover checksums and a built GGA sentence, the kind of a field from (value, type) pairs,
 * remote-controller binding, score levels, warnings, request codes and distance.
 */
package com.calmevel.android.project.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.List;

import kotlin.Pair;

/**
 * Rules of DataUtils (pending: DataUtils builds once MainData, RemoteData, DroneMap.getHomeMarker
 * and the drone client exist; move to src/test/java then).
 */
public class DataUtilsRulesTest {

    private final DataUtils d = DataUtils.INSTANCE;

    @Test
    public void checksums() {
        assertEquals("8F", d.Add_Check("#tpPG2rVER00".toCharArray()));
        // The second argument is the number of bytes to cover, here all 9.
        assertEquals(0x31C3, d.calculateCRC16("123456789".getBytes(), 9));
        // 3,723,000 ms is 1 h 2 min 3 s, hence 010203.00. 22.5° is 22° 30', giving 2230.000000,N,
        // and -113.25 gives 11315.000000,W. The 6 passed comes out as 4 in the fix field.
        String gga = d.buildGga("GP", 3_723_000L, 22.5, -113.25, 6, 12, 35.2);
        assertTrue(gga, gga.startsWith("$GPGGA,010203.00,2230.000000,N,11315.000000,W,4,12,"));
        int sum = 0;
        // The checksum after '*' must be the XOR of every character between '$' and '*', as two
        // upper-case hex digits.
        for (char c : gga.substring(1, gga.indexOf('*')).toCharArray()) sum ^= c;
        assertEquals(String.format("%02X", sum), gga.substring(gga.indexOf('*') + 1));
    }

    @Test
    public void fieldKinds() {
        // Each pair is a (value, type) pair.
        Pair<Float, Integer> flat = new Pair<>(0f, 1);
        Pair<Float, Integer> rtk = new Pair<>(12f, 2);
        Pair<Float, Integer> baro = new Pair<>(3f, 1);
        // Two points give -1, while three give a kind: 0 for flat, 2 for all type 2, and 1 for a
        // mix.
        assertEquals(-1, d.blockType(List.of(flat, flat)));
        assertEquals(0, d.blockType(List.of(flat, flat, flat)));
        assertEquals(2, d.blockType(List.of(rtk, rtk, rtk)));
        assertEquals(1, d.blockType(List.of(rtk, baro, rtk)));
        assertEquals(3, d.parseWorkarea("[[113.1,22.1],[113.2,22.1],[113.2,22.2]]").size());
        // Objects with type 2 parse into points that again classify as 2.
        assertEquals(2, d.blockType(d.parseWorkarea("[{\"lat\":1,\"atg\":5,\"type\":2},{\"lat\":2,\"atg\":5,\"type\":2},{\"lat\":3,\"atg\":6,\"type\":2}]")));
    }

    @Test
    public void bindingsAndLevels() {
        // Type 0 passes with no ids. For 9, only the first id being set passes and only the second
        // being set fails. For 10, both ids set fails.
        assertTrue(d.isRcEnable(0, null, null));
        assertFalse(d.isRcEnable(9, null, "RC1"));
        assertTrue(d.isRcEnable(9, "RC1", null));
        assertFalse(d.isRcEnable(10, "RC1", "RC2"));
        assertEquals(0, d.scoreLevel(0));
        assertEquals(5, d.scoreLevel(100));
        // warnings(3, 1, 1) yields only warn35; raising the first argument to 4 yields none.
        assertEquals(List.of(com.calmevel.android.project.R.string.warn35), d.warnings(3, 1, 1));
        assertEquals(List.of(), d.warnings(4, 1, 1));
        assertEquals(8, d.getHttpCode("/parts/get/info").length());
        // 0.01° of latitude is about 1112 m, checked to within half a metre.
        assertEquals(1112.0, d.distance(new com.raltatix.services.android.lib.coordinate.LatLong(0, 0),
                new com.raltatix.services.android.lib.coordinate.LatLong(0.01, 0)), 0.5);
    }
}
