package com.calmevel.android.project.agriculture.ground;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.main.ui.MainActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.util.BuildApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The field toolbar (GroundMod) of the flight screen the home tab's field button opens, on a field
 * picked from the field list, at 1280 x 800.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class GroundModTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();

    private FlightActivity activity;
    private long field;

    @Before
    public void pickField() throws Exception {
        ShellStands.isolate();
        ShellStands.network(true);
        ShellStands.loggedIn("13800000031", "pw", "Li");
        field = ((Number) BuildApi.getAPIService().addBlcok("13800000031", "Orchard", "Li", "13800000031", "[]", "20",
                "[[-90,30],[-89.999,30],[-89.999,30.001]]", "[]", "-90,30", "null", 0).blockingFirst().getData()).longValue();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShellStands.waitFor("home tab", () -> home.findViewById(R.id.tvBlock) != null);
        tap(home.getWindow().getDecorView(), home.findViewById(R.id.tvBlock));
        activity = Robolectric.buildActivity(FlightActivity.class, ShellStands.waitForStart(FlightActivity.class)).setup().get();
        activity.showFragment(0);
        Screens.openPage(activity);
        Screens.row(activity.getGroundListComp().getView(), 0).findViewById(R.id.ll_item).performClick();
    }

    /** A finger's press and lift at the view's centre, dispatched to root, which holds it. */
    private static void tap(View root, View v) {
        int[] r = new int[2];
        int[] c = new int[2];
        root.getLocationInWindow(r);
        v.getLocationInWindow(c);
        float x = c[0] - r[0] + v.getWidth() / 2f;
        float y = c[1] - r[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the toolbar's control that shows this label. The flight layout gives the toolbar's frame
     * (modsFL) no height yet, so the toolbar is laid out on its own at the screen's size.
     */
    private void tapToolbar(int id, String label) {
        View bar = activity.getMod(GroundMod.class);
        View screen = activity.getWindow().getDecorView();
        bar.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        ArrayList<View> labels = new ArrayList<>();
        bar.findViewById(id).findViewsWithText(labels, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(label, labels.isEmpty());
        tap(bar, bar.findViewById(id));
    }

    @Test
    public void shareGroundSetsTheFieldsSharePasswordOnTheCloud() {
        tapToolbar(R.id.tv_share_ground, "Share ground");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_group_name)).setText("123456");
        password.findViewById(R.id.dialog_tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, BuildApi.getAPIService().checkCode(field + "", "123456").blockingFirst().getCode());
    }

    @Test
    public void passwordAndSplitButtonsTakeTaps() {
        tapToolbar(R.id.tv_set_psw, "Set share password");
        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.et_group_name)).setText("123456789");
        password.findViewById(R.id.dialog_tv_confirm).performClick();
        assertEquals("The password must be at most 8 characters", ShellStands.lastToast());
        tapToolbar(R.id.tv_split_ground, "Split ground");
        assertNotNull(activity.getMod(SplitGroundMod.class));
    }
}
