/*
 * Checks that toGGA writes its time field as UTC hhmmss.sss, writes N and E for the positive
 * latitude and longitude, and writes the set satellite count.
 */
package org.britevel.services.android.impl.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GgaDataTest {

    @Test
    public void timeFieldIsUtcWithMilliseconds() {
        GgaData gga = new GgaData();
        gga.setLat(22.5);
        gga.setLon(113.9);
        gga.setSalitenum(12);
        SimpleDateFormat hour = new SimpleDateFormat("HHmm", Locale.US);
        hour.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Reading the UTC hour and minute both before and after the call lets the test pass even
        // if a minute boundary falls during toGGA.
        String before = hour.format(new Date());
        String[] f = gga.toGGA().split(",");
        String after = hour.format(new Date());
        assertTrue(f[1], f[1].matches("\\d{6}\\.\\d{3}"));
        assertTrue(f[1], f[1].startsWith(before) || f[1].startsWith(after));
        assertEquals("N", f[3]);
        assertEquals("E", f[5]);
        assertEquals("12", f[7]);
    }
}
