/*
 * Probes CircleSteeringWheelView.regionAt at fixed points of a 200 × 200 view to check which pad
 * region each touch falls in. It also checks that hiding the centre icon removes the centre
 * region.
 */
package com.calmevel.android.project.view;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Regions of the four-way pad: 1 up, 2 down, 3 left, 4 right, 0 centre (when shown). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleSteeringWheelViewTest {

    @Test
    public void regions() {
        CircleSteeringWheelView pad = new CircleSteeringWheelView(RuntimeEnvironment.getApplication());
        // Measuring and laying out the view at exactly 200 px square gives it a size before any
        // point is tested, with the centre at (100, 100).
        pad.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 200, 200);
        assertEquals(1, pad.regionAt(100, 20));
        assertEquals(2, pad.regionAt(110, 180));
        assertEquals(3, pad.regionAt(20, 90));
        assertEquals(4, pad.regionAt(180, 100));
        assertEquals(0, pad.regionAt(100, 100));
        // A corner point far from the centre belongs to no region.
        assertEquals(-1, pad.regionAt(5, 5));
        pad.setShowCenterIcon(false);
        assertEquals(-1, pad.regionAt(100, 100));
    }
}
