/*
 * Exercises three UI pieces under Robolectric: StandardRouteRangeBar clamping thumb moves and
 * reporting range changes, UploadImage sending its edit callbacks and dropping its bitmap, and
 * AppManager's activity stack. Each test records callbacks into a list and compares the whole
 * sequence, so both extra and missing callbacks fail.
 */
package com.calmevel.android.project.view;

import static org.junit.Assert.*;

import android.app.Application;

import com.calmevel.android.project.base.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;


/** Route range picking, photo slots and the screen stack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeBarTest {

    @Test
    public void thumbsStayInOrderAndReport() {
        StandardRouteRangeBar bar = new StandardRouteRangeBar(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        bar.setThumbStartAndEnd(0, 9);
        bar.setRangeStart(2);
        bar.setRangeEnd(7);
        // The listener is attached after the range is set to 2..7, so those setup calls cannot
        // appear in seen. The single-argument callback never fires in this test.
        bar.setOnRangeChangedListener(new StandardRouteRangeBar.OnRangeChange() {
            public void onRangeChanged(StandardRouteRangeBar b) { seen.add("end"); }
            public void onRangeChanged(StandardRouteRangeBar b, int l, int r) { seen.add(l + ".." + r); }
        });
        // Worked through: the range 2..7 becomes 7..7 here and 7..9 on the next line. The third
        // move leaves 7..9 as it is.
        bar.moveTo(1, 8);   // start past the end stops at the end
        bar.moveTo(2, 20);  // end past the route stops at its last point
        bar.moveTo(2, 9);   // no change, no report
        assertEquals(List.of("7..7", "7..9"), seen);
    }

    @Test
    public void photoSlotReportsAndClears() {
        UploadImage slot = new UploadImage(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        slot.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            public void onAddImage() { seen.add("add"); }
            public void onClickDefaultIV() { seen.add("ask"); }
            public void onClearImage() { seen.add("clear"); }
        });
        // The three callbacks must arrive in the order ask, add, clear across these clicks and
        // edit-mode changes.
        slot.getChildAt(1).performClick();
        slot.inEditAble();
        slot.getChildAt(1).performClick();
        slot.editAble();
        slot.setCurIVBitmap(android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
        slot.getChildAt(2).performClick();
        assertEquals(List.of("ask", "add", "clear"), seen);
        assertNull(slot.getCurBitmap());
    }

    @Test
    public void screenStackClosesAll() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.app.Activity b = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // AppManager is one shared instance. Finishing all activities at the end leaves it with no
        // top activity.
        AppManager m = AppManager.getInstance();
        m.addActivity(a);
        m.addActivity(b);
        assertSame(b, m.getTopActivity());
        m.finishAllActivity();
        assertTrue(a.isFinishing() && b.isFinishing());
        assertNull(m.getTopActivity());
    }
}
