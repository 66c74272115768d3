package com.calmevel.android.project.agriculture.ground;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The field toolbar (GroundMod) of the flight screen, on a field picked from the field list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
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
        activity = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup().get();
        activity.showFragment(0);
        Screens.openPage(activity);
        Screens.row(activity.getGroundListComp().getView(), 0).findViewById(R.id.ll_item).performClick();
    }

    @Test
    public void shareGroundSetsTheFieldsSharePasswordOnTheCloud() {
        activity.findViewById(R.id.tv_share_ground).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_group_name)).setText("123456");
        password.findViewById(R.id.dialog_tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, BuildApi.getAPIService().checkCode(field + "", "123456").blockingFirst().getCode());
    }

    @Test
    public void passwordAndSplitButtonsTakeClicks() {
        activity.findViewById(R.id.tv_set_psw).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.tv_split_ground).performClick();
        assertNotNull(activity.getMod(SplitGroundMod.class));
    }
}
