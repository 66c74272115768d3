/*
 * Exercises the device tab's plane-list entry against the cloud rule's server. An account is
 * signed up and logged in, two planes are added over the API, and MainActivity's llPlaneList click
 * is checked twice: first it must refuse the account, then, after the server moves the account to
 * group 1 and it logs in again, it must open PlaneListActivity. The test then binds one plane from
 * the unbound list through PlaneDetailActivity and its dialog, and checks that the list reloaded
 * on return no longer holds that plane.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.main.ui.MainActivity;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.modle.api.ApiService;
import com.calmevel.android.project.http.util.BuildApi;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Device tab → plane list against the cloud stand-in: the account type gate, the account's planes, and a bind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class PlaneListActivityTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();

    @Test
    public void planeListShowsTheAccountsPlanesAndABindMovesOneOutOfTheUnboundList() {
        ApiService api = BuildApi.getAPIService();
        api.signup("13800000011", "pw", "Lee", "13800000011").blockingFirst();
        // The login reply stored in AppPrefs is what the screens read as the signed-in account.
        AppPrefs.getInstance().setLoginInfo(api.login("13800000011", "pw").blockingFirst().getData());
        api.addPlane("D-1", "North", "N1", "K3", "Farm", "", 0).blockingFirst();
        api.addPlane("D-2", "South", "S2", "K3", "Farm", "", 0).blockingFirst();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabSelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Launches made during setup are cleared, so getNextStartedActivity below sees only what
        // the click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.llPlaneList).performClick(); // an account of no plane-managing type
        assertEquals(main.getString(R.string.account_error), ShellStands.lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        cloud.server.setGroup("13800000011", 1);
        // Logging in again replaces the stored login info with one that carries the new group, so
        // the next click sees the changed account.
        AppPrefs.getInstance().setLoginInfo(api.login("13800000011", "pw").blockingFirst().getData());
        main.findViewById(R.id.llPlaneList).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        PlaneListActivity list = Screens.startList(PlaneListActivity.class, open);
        assertEquals(List.of("North", "South"), Screens.shownTexts(list.getWindow().getDecorView(), R.id.tv_drone_name));

        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_not_bind, 0);
        assertEquals(List.of("North", "South"), Screens.shownTexts(list.getWindow().getDecorView(), R.id.tv_drone_name));
        // findViewById returns the first ll_content row, North, so North is the plane opened and
        // later bound.
        Screens.touch(list.findViewById(R.id.ll_content));
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PlaneListActivity.PLANE_TYPE_NOT_BIND, detail.getIntExtra("type", -1));
        PlaneDetailActivity planeDetail = Robolectric.buildActivity(PlaneDetailActivity.class, detail).setup().get();
        planeDetail.findViewById(R.id.bind_fc).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_new_drone_host)).setText("FC-77");
        ((EditText) dialog.findViewById(R.id.custom_password)).setText("pw");
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
        assertEquals("success", ShellStands.lastToast()); // isZH() holds for every language: the cloud's own message

        planeDetail.onBackPressed(); // the list reloads on return, whatever the result
        shadowOf(list).receiveResult(detail, Activity.RESULT_CANCELED, null);
        // Idling a second of looper time lets the reload triggered by the result finish before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // North was bound to FC-77, so only South stays in the unbound list.
        assertEquals(List.of("South"), Screens.shownTexts(list.getWindow().getDecorView(), R.id.tv_drone_name));
    }
}
