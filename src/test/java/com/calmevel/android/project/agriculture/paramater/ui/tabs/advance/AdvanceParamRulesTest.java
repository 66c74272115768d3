/*
 * Checks two static helpers: how GateSetFragment.modeSlot maps a mode-channel value to a
 * flight-mode slot, and how AdvanceParamFragment.format prints a double.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Pending until BaseApp and the base fragment compile. */
public class AdvanceParamRulesTest {

    @Test
    public void modeChannelBandsPickTheFlightModeSlot() {
        assertEquals(0, GateSetFragment.modeSlot(0));
        assertEquals(1, GateSetFragment.modeSlot(1100));
        // 1230 and 1231 sit on either side of the boundary between slots 1 and 2, so moving that
        // band edge by one makes one of these two checks fail.
        assertEquals(1, GateSetFragment.modeSlot(1230));
        assertEquals(2, GateSetFragment.modeSlot(1231));
        assertEquals(4, GateSetFragment.modeSlot(1620));
        assertEquals(5, GateSetFragment.modeSlot(1749));
        assertEquals(6, GateSetFragment.modeSlot(1900));
    }

    @Test
    public void valuesShowWithoutNeedlessDecimals() {
        assertEquals("3", AdvanceParamFragment.format(3.0));
        assertEquals("0.15", AdvanceParamFragment.format(0.15));
        assertEquals("-2.5", AdvanceParamFragment.format(-2.5));
    }
}
