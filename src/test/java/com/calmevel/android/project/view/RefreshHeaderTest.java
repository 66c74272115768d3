/*
 * Checks that RefreshHeader measures to 70 dp high when given a fixed width and up to 1600 px of
 * height. Its own dp2px performs the density conversion for the expected value.
 */
package com.calmevel.android.project.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pull-to-refresh header of the list screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshHeaderTest {

    @Test
    public void headerIsSeventyDpHigh() {
        RefreshHeader header = new RefreshHeader(RuntimeEnvironment.getApplication());
        header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        assertEquals(header.dp2px(70), header.getMeasuredHeight());
    }
}
