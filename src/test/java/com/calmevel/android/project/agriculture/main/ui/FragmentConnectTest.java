package com.calmevel.android.project.agriculture.main.ui;

import static com.calmevel.android.project.base.ShellStands.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.AppService;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.sim.DroneSimulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab's link button, the connect picker behind it and the link state it shows, with the
 * drone stand-in on the app's UDP port (connection type 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class FragmentConnectTest {

    private CloudServer cloud;
    private DroneSimulator drone;
    private BaseApp app;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
        drone = DroneSimulator.overUdp(14550);
        drone.start();
        app = BaseApp.getInstance();
        app.remoteType = 8;
    }

    @After
    public void tearDown() throws Exception {
        app.disconnectFromDrone();
        drone.close();
        cloud.stop();
    }

    private TextView linkState(MainActivity main) {
        return main.findViewById(R.id.tvState);
    }

    private MainActivity homeTab() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitFor("home tab", () -> main.findViewById(R.id.mRelativeLayout) != null);
        return main;
    }

    /** Logged in after the maker's review has certified the account (idStatus 1). */
    private void certifiedUser(String account) {
        loggedIn(account, "secret1", "Di");
        cloud.certify(account);
        AppPrefs.getInstance().setLoginInfo(BuildApi.getAPIService().login(account, "secret1").blockingFirst().getData());
    }

    @Test
    public void uncertifiedAccountCannotOpenThePicker() {
        loggedIn("13800000051", "secret1", "Di");
        MainActivity main = homeTab();
        main.findViewById(R.id.mRelativeLayout).performClick();
        assertEquals(BaseApp.getResString(R.string.certification_msg2), lastToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unboundRemoteKeepsThePickerShut() {
        certifiedUser("13800000052");
        MainActivity main = homeTab();
        main.findViewById(R.id.mRelativeLayout).performClick();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(BaseApp.getResString(R.string.remote_not_bind),
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        assertFalse(app.getDrone().isConnected());
    }

    /**
     * The picker opens for the handset (no remote to bind); its UDP row links to the drone
     * stand-in on the app's UDP port, and the home tab follows the link, after a pause too. The
     * AppService the link starts hears it end and stops.
     */
    @Test
    public void homeTabFollowsTheLinkToTheDrone() {
        certifiedUser("13800000053");
        app.remoteType = 0;
        MainActivity main = homeTab();
        main.findViewById(R.id.mRelativeLayout).performClick();
        waitFor("picker", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 4, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("UDP stored", () -> AppPrefs.getInstance().getConnectionParameterType() == 1);
        waitFor("connected", () -> BaseApp.getResString(R.string.state_connect_success).equals(linkState(main).getText().toString()));
        home.pause().resume();
        waitFor("connected after a pause", () -> BaseApp.getResString(R.string.state_connect_success).equals(linkState(main).getText().toString()));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        AppService service = Robolectric.buildService(AppService.class, started).create().get();
        app.disconnectFromDrone();
        waitFor("disconnected", () -> BaseApp.getResString(R.string.state_disconnect).equals(linkState(main).getText().toString()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
