package com.calmevel.android.project.agriculture.ground;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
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
import java.util.List;

/**
 * The field toolbar (GroundMod) of the flight screen the home tab's field button opens, fresh and on
 * a field picked from the field list, at 1280 x 800.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class GroundModTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();

    private FlightActivity activity;
    /**
     * Id the cloud gave the added field; the password test asks the cloud about this id.
     */
    private long field;

    @Before
    public void openFlightScreen() throws Exception {
        ShellStands.isolate();
        ShellStands.network(true);
        ShellStands.loggedIn("13800000031", "pw", "Li");
        // The border is [longitude, latitude] pairs, three corners 0.001 degrees apart. The data
        // comes back untyped, so it is read as a Number, whatever numeric type the reply holds.
        field = ((Number) BuildApi.getAPIService().addBlcok("13800000031", "Orchard", "Li", "13800000031", "[]", "20",
                "[[-90,30],[-89.999,30],[-89.999,30.001]]", "[]", "-90,30", "null", 0).blockingFirst().getData()).longValue();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The field button is tapped only after the home tab has laid it out.
        ShellStands.waitFor("home tab", () -> home.findViewById(R.id.tvBlock) != null);
        Screens.tap(home, R.id.tvBlock);
        // The FlightActivity is built from the intent the tap started, so it opens as the home tab
        // asked.
        activity = Robolectric.buildActivity(FlightActivity.class, ShellStands.waitForStart(FlightActivity.class)).setup().get();
    }

    /** Picks the field from the field list. */
    private void pickField() {
        activity.showFragment(0);
        Screens.openPage(activity);
        // Takes the first row of the field list.
        Screens.tap(Screens.row(activity.getGroundListComp().getView(), 0).findViewById(R.id.ll_item));
    }

    /**
     * shownButtons reports ids in this order, so the expected lists in the tests follow it.
     */
    private static final int[] BUTTONS = {R.id.tv_edit_ground, R.id.tv_cancel, R.id.tv_split_ground, R.id.tv_set_psw,
            R.id.tv_task_upload, R.id.tv_share_ground, R.id.tv_new_ground, R.id.tv_save_ground};

    private List<Integer> shownButtons() {
        List<Integer> shown = new ArrayList<>();
        for (int id : BUTTONS) {
            // isShown needs the button and every ancestor to be visible, so a button inside a
            // hidden panel counts as not shown.
            if (activity.findViewById(id).isShown()) shown.add(id);
        }
        return shown;
    }

    /** Taps the toolbar's control that shows this label, through the window, where the flight screen lays it out. */
    private void tapToolbar(int id, String label) {
        ArrayList<View> labels = new ArrayList<>();
        // The assertion fails with the label as its message if the control does not show that
        // text, and it does so before the tap.
        activity.findViewById(id).findViewsWithText(labels, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(label, labels.isEmpty());
        Screens.tap(activity, id);
    }

    @Test
    public void panelOffersNewGroundUntilAFieldIsPickedAndAgainWhenTheListRefreshes() throws Exception {
        // The list is ordered as BUTTONS is.
        List<Integer> fresh = List.of(R.id.tv_set_psw, R.id.tv_new_ground); // no split without a field
        assertEquals(fresh, shownButtons());
        pickField();
        assertEquals(List.of(R.id.tv_edit_ground, R.id.tv_cancel, R.id.tv_set_psw, R.id.tv_task_upload), shownButtons());
        // Reloading the list's first page drops the picked field, so the toolbar is polled until
        // it goes back to the fresh set, and the picked item is null.
        Screens.tap(activity.getGroundListComp().getView().findViewById(R.id.sortByTimeTV)); // the list's first page again
        assertTrue(Screens.await(() -> fresh.equals(shownButtons())));
        assertNull(activity.getGroundItem());
    }

    @Test
    public void setSharePasswordChecksItsLengthAndSetsTheFieldsPasswordOnTheCloud() {
        pickField();
        // "123456789" is 9 characters, one over the limit, so confirm only shows the length toast.
        tapToolbar(R.id.tv_set_psw, "Set share password");
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_group_name)).setText("123456789");
        Screens.tap(password.findViewById(R.id.dialog_tv_confirm));
        assertEquals("The password must be at most 8 characters", ShellStands.lastToast());
        // The toolbar is tapped again and the newest dialog taken for the second, valid attempt.
        tapToolbar(R.id.tv_set_psw, "Set share password");
        password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_group_name)).setText("123456");
        Screens.tap(password.findViewById(R.id.dialog_tv_confirm));
        // Runs the main looper's queued work so that the password request started by confirm has
        // finished before the cloud is asked about it.
        shadowOf(Looper.getMainLooper()).idle();
        // A reply code of 0 from checkCode is taken as the field now having this password.
        assertEquals(0, BuildApi.getAPIService().checkCode(field + "", "123456").blockingFirst().getCode());
    }
}
