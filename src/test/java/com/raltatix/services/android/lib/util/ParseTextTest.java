/*
 * Checks CommonUtils.parseText, which turns a vehicle text into a pair of severity and string
 * resource id. Trailing text after the severity is ignored, an unknown number keeps its severity
 * but gives resource 0, and text without a leading number gives 4 and 0.
 */
package com.raltatix.services.android.lib.util;

import static org.junit.Assert.assertEquals;

import com.calmevel.android.project.R;

import org.junit.Test;

import kotlin.Pair;

/** Vehicle texts: warning number first, optional ",severity" (4 when absent). */
public class ParseTextTest {

    @Test
    public void numberAndSeverityGiveTheWarningString() {
        assertEquals(new Pair<>(2, R.string.warn151), CommonUtils.INSTANCE.parseText("151,2 device"));
        assertEquals(new Pair<>(4, R.string.warn35), CommonUtils.INSTANCE.parseText("35"));
        assertEquals("no such warning", new Pair<>(5, 0), CommonUtils.INSTANCE.parseText("9999,5"));
        assertEquals("no number", new Pair<>(4, 0), CommonUtils.INSTANCE.parseText("accel-start"));
    }
}
