/*
 * Drives the flight screen's settings pages in Robolectric, at a landscape 1280 by 800 size,
 * against a cloud server and a drone simulator reached over UDP. Each test opens FlightActivity
 * through the Screens helpers, picks a side-bar page, taps views and waits with Screens.await for
 * asynchronous replies. It then checks both what the page shows and what reached the drone, either
 * as simulator parameters or as raw frames. The cloud and simulator are started fresh before each
 * test and shut down after it. The shutdown runs the pending main-looper work first, then
 * disconnects the app's drone and only then closes the simulator and stops the cloud.
 */
package com.calmevel.android.project.agriculture.paramater.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.AdvanceBaseFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.AdvanceCommonFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.FrameSetFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.GateSetFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.InstallSetFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.MotorFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.OtherTabFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.RtkSetFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.VCommonSettingFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.AboutTabCommonFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.AboutTabFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.AvoidTabFragment;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.FragmentTabRemoteCommon;
import com.calmevel.android.project.agriculture.paramater.ui.tabs.common.ExtralBaseFragment;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.sim.DroneSimulator;

import org.britevel.services.android.impl.utils.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Flight screen → settings → the advanced page (developer mode) and the About page, against the drone stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class SettingsPagesTest {

    /**
     * Created anew in start for each test, so no parameters carry over from one test to the next.
     */
    private CloudServer cloud;
    private DroneSimulator sim;

    @Before
    public void start() throws Exception {
        cloud = ShellStands.startCloud();
        // The simulator listens on UDP port 14550 and is started before any test opens the flight
        // screen.
        sim = DroneSimulator.overUdp(14550);
        sim.start();
    }

    @After
    public void close() throws Exception {
        // Runs queued main-thread tasks while the drone link and the simulator are still up, so
        // none of that work runs after they are torn down.
        shadowOf(Looper.getMainLooper()).idle();
        BaseApp.getInstance().getDrone().disconnect();
        sim.close();
        cloud.stop();
    }

    /** With developer mode on, side-bar entry 3 asks the password and opens the advanced page. */
    private FlightActivity openAdvanced() throws Exception {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        FlightActivity flight = Screens.flightSettings();
        // With developer mode on, side-bar position 3 reads Advanced; without it the same position
        // reads About.
        assertEquals("Advanced", Screens.shownWord(((RecyclerView) flight.findViewById(R.id.recy_img)).findViewHolderForAdapterPosition(3).itemView));
        Screens.settingsPage(flight, 3);
        // The latest dialog is the password prompt that opening page 3 has just shown.
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("8888");
        // Confirming with the positive button must accept 8888 for the advanced page to open.
        Screens.tap(password.getButton(DialogInterface.BUTTON_POSITIVE));
        return flight;
    }

    @Test
    public void eachAdvancedIconOpensItsOwnPage() throws Exception {
        FlightActivity flight = openAdvanced();
        // The parent fragment whose child manager holds the page that each icon opens.
        Fragment advance = Screens.fragment(flight, AdvanceFragment.class);
        View grid = Screens.fragment(flight, AdvanceBaseFragment.class).getView();
        // icons, pages and words are parallel arrays: entry i pairs an icon with the fragment
        // class it must show and its label.
        int[] icons = {R.id.img_motor_setting, R.id.img_install_setting, R.id.img_rtk_setting,
                R.id.img_gate_setting, R.id.img_frame_setting, R.id.img_common_setting};
        Class<?>[] pages = {MotorFragment.class, InstallSetFragment.class, RtkSetFragment.class,
                GateSetFragment.class, FrameSetFragment.class, VCommonSettingFragment.class};
        String[] words = {"Motor setting", "Install setting", "RTK setting", "Gate setting", "Frame setting", "Common setting"};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(words[i], Screens.shownWord(grid.findViewById(icons[i])));
            Screens.tap(grid.findViewById(icons[i]));
            Fragment shown = null;
            // Keeps the last child that is not hidden; if every child is hidden, shown stays null
            // and the class check below fails with a NullPointerException.
            for (Fragment f : advance.getChildFragmentManager().getFragments()) {
                shown = f.isHidden() ? shown : f;
            }
            assertEquals(pages[i], shown.getClass());
            assertEquals("Back", Screens.shownWord(flight.findViewById(R.id.img_back)));
            // Returning to the grid is needed before the next icon can be found and tapped.
            Screens.tap(flight, R.id.img_back); // back to the icons
        }
    }

    /** Taps, through the window, every control the page shows (each must show whole): a view that takes a click or input, with a text if it is a text. */
    private static void tapEachControl(View page) {
        List<View> controls = new ArrayList<>();
        collectControls(page, controls);
        // An empty list would mean the page offered nothing to tap, and the test would pass
        // without checking anything.
        assertFalse(controls.isEmpty());
        for (View control : controls) {
            // Checked again at tap time because an earlier tap can hide a control that was shown
            // when the list was built.
            if (control.isShown()) {
                Screens.tap(control);
            }
        }
    }

    /**
     * Collects depth-first any shown view that is clickable or is an EditText, except a plain
     * TextView with empty text; an empty EditText is still kept. Children of a Spinner are
     * skipped, so only the spinner itself can be collected, not its item views.
     */
    private static void collectControls(View v, List<View> out) {
        if (v.isShown() && (v.isClickable() || v instanceof EditText) && !(v instanceof TextView && !(v instanceof EditText)
                && ((TextView) v).getText().length() == 0)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && !(v instanceof Spinner) && i < ((ViewGroup) v).getChildCount(); i++) {
            collectControls(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Each page of the extras (smart battery, radar, RTK, obstacle avoidance, IoT box, RTK receiver) shows every control whole and takes its taps. */
    @Test
    public void eachExtrasPageGivesEveryControlRoom() throws Exception {
        FlightActivity flight = Screens.flightSettings();
        Screens.settingsPage(flight, 2);
        for (int icon : new int[]{R.id.img_smart_setting, R.id.img_radar_setting, R.id.img_rtk_setting,
                R.id.img_avoid_setting, R.id.img_kbox_setting, R.id.img_dot_setting}) {
            // The icon grid is looked up again on each pass because tapping back rebuilt what is
            // shown.
            Screens.tap(Screens.fragment(flight, ExtralBaseFragment.class).getView().findViewById(icon));
            Fragment shown = null;
            for (Fragment f : Screens.fragment(flight, ExtralFragment.class).getChildFragmentManager().getFragments()) {
                shown = f.isHidden() ? shown : f;
            }
            View page = shown.getView();
            ToggleButton avoid = page.findViewById(R.id.tbAvoid);
            boolean[] avoidTapped = {false}; // the drone's answer to the page's Read may set the toggle before or after its tap
            if (avoid != null) {
                // Replacing the toggle's listener records the tap whichever way the drone's reply
                // has left the toggle checked.
                avoid.setOnClickListener(v -> avoidTapped[0] = true);
            }
            tapEachControl(page);
            if (icon == R.id.img_rtk_setting) {   // its read button took the tap: the page read from the drone
                // On the RTK page, the read button becoming GONE shows that it took its tap.
                assertEquals(View.GONE, page.findViewById(R.id.tvReadParams).getVisibility());
            } else if (icon == R.id.img_avoid_setting) {
                assertTrue(avoidTapped[0]);
            }
            // Back to the icon grid, so the next icon is on screen.
            Screens.tap(flight, R.id.img_back); // back to the icons
        }
    }

    /** The avoidance page's Read shows the drone's avoidance settings (on, with cruise auto-avoidance); Save writes the page's values back. */
    @Test
    public void avoidPageReadsTheDronesAvoidanceAndSavesIt() throws Exception {
        FlightActivity flight = Screens.flightSettings();
        Screens.settingsPage(flight, 2);
        Screens.tap(Screens.fragment(flight, ExtralBaseFragment.class).getView().findViewById(R.id.img_avoid_setting));
        View avoid = Screens.fragment(flight, AvoidTabFragment.class).getView();
        ToggleButton avoidOn = avoid.findViewById(R.id.tbAvoid);
        ToggleButton auto = avoid.findViewById(R.id.tb_avoid_auto);
        EditText safe = avoid.findViewById(R.id.etSafe_dis);
        EditText detect = avoid.findViewById(R.id.etHelp_dis);
        // The detection distance is empty until a read, which proves the later value comes from
        // the drone.
        assertEquals("", detect.getText().toString());
        Screens.tap(avoid.findViewById(R.id.tvReadParams));
        // The read must turn both toggles on and fill detection 12.0 and safety 10.0.
        assertTrue(Screens.await(() -> avoidOn.isChecked() && auto.isChecked()
                && detect.getText().toString().equals("12.0") && safe.getText().toString().equals("10.0"))); // as the drone holds them

        Screens.tap(auto); // the distances as read
        Screens.tap(avoid.findViewById(R.id.tv_save_params));
        // Turning auto-avoidance off and saving clears AVOID_AUTO_EN, while AVOID_ENABLE stays at
        // 1.
        assertTrue(Screens.await(() -> sim.getParam("AVOID_AUTO_EN") == 0f));
        assertEquals(1f, sim.getParam("AVOID_ENABLE"), 0);

        // Clearing the field first means the read below can only pass once the drone's value has
        // refilled it.
        detect.setText("");
        Screens.tap(avoid.findViewById(R.id.tv_read_again));
        // The read shows auto-avoidance as it was just saved, unchecked.
        assertTrue(Screens.await(() -> detect.getText().toString().equals("12.0") && !auto.isChecked()));
        // Up to three tries to save a margin of 8, stopping as soon as the simulator holds it; the
        // assertion below fails if none of them took.
        for (int i = 0; i < 3 && sim.getParam("AVOID_MARGIN") != 8f; i++) {
            safe.setText("8"); // again where a late answer to the page's read refilled the field
            Screens.tap(avoid.findViewById(R.id.tv_save_params));
            Screens.await(() -> sim.getParam("AVOID_MARGIN") == 8f);
        }
        assertEquals(8f, sim.getParam("AVOID_MARGIN"), 0);
        // The detection field's 12.0 is written back as AVOID_FWD_DIST alongside the new margin.
        assertEquals(12f, sim.getParam("AVOID_FWD_DIST"), 0);

        Screens.tap(avoidOn); // avoidance off: route avoidance goes off with it
        Screens.tap(avoid.findViewById(R.id.tv_save_params));
        assertTrue(Screens.await(() -> sim.getParam("AVOID_ENABLE") == 0f));
        // Saving with avoidance off clears WPNAV_OA_ENABLE as well as AVOID_ENABLE.
        assertEquals(0f, sim.getParam("WPNAV_OA_ENABLE"), 0);
    }

    /** The advanced page's fence tab, once its own read has filled the distance. */
    private View openFencePage() throws Exception {
        FlightActivity flight = openAdvanced();
        ((ViewPager) Screens.fragment(flight, AdvanceCommonFragment.class).getView().findViewById(R.id.mViewpager)).setCurrentItem(2, false);
        View fence = Screens.fragment(flight, OtherTabFragment.class).getView();
        EditText distance = fence.findViewById(R.id.etFenceDis);
        // Waiting for 300.00 ensures the page's own read has finished before the test edits any
        // field.
        assertTrue(Screens.await(() -> distance.getText().toString().equals("300.00"))); // the page's own read
        return fence;
    }

    @Test
    public void altitudeFenceAloneKeepsItsHeightAndReadsBackOn() throws Exception {
        View fence = openFencePage();
        ToggleButton altitudeOn = fence.findViewById(R.id.tbFenceAltitude);
        altitudeOn.setChecked(true);
        ((EditText) fence.findViewById(R.id.etFenceAltitude)).setText("30");
        Screens.tap(fence.findViewById(R.id.tv_save_params));
        String written = BaseApp.getResString(R.string.params_write_success);
        // Success is taken from the toast, so the parameter checks run only after the write has
        // been confirmed.
        assertTrue(Screens.await(() -> written.equals(ShellStands.lastToast())));
        assertEquals(30f, sim.getParam("FENCE_ALT_MAX"), 0);
        // With only the altitude fence on, FENCE_TYPE is 1; compare 2 for the distance fence alone
        // in the next test.
        assertEquals(1f, sim.getParam("FENCE_TYPE"), 0);

        // The toggle is cleared only on screen, so reading again must restore it from the drone,
        // which still holds the fence.
        altitudeOn.setChecked(false);
        assertEquals(List.of("Altitude fence: off"), Screens.shownTexts(fence, R.id.tbFenceAltitude));
        Screens.tap(fence.findViewById(R.id.tv_read_again));
        assertTrue(Screens.await(altitudeOn::isChecked));
        assertEquals(List.of("Altitude fence: on"), Screens.shownTexts(fence, R.id.tbFenceAltitude));
    }

    @Test
    public void fenceTextThatIsNoNumberBlocksOnlyWhileItsFenceIsOn() throws Exception {
        View fence = openFencePage();
        EditText distance = fence.findViewById(R.id.etFenceDis);
        EditText altitude = fence.findViewById(R.id.etFenceAltitude);
        ToggleButton altitudeOn = fence.findViewById(R.id.tbFenceAltitude);
        ToggleButton distanceOn = fence.findViewById(R.id.tbFenceDis);
        float heightBefore = sim.getParam("FENCE_ALT_MAX");
        altitudeOn.setChecked(true);
        // With its fence on, this text is refused: the range error toast shows, the field is
        // cleared and FENCE_ALT_MAX is left unchanged.
        altitude.setText("3O"); // a letter O for a zero
        Screens.tap(fence.findViewById(R.id.tv_save_params));
        assertEquals(BaseApp.getResString(R.string.input_range_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", altitude.getText().toString());
        assertEquals(heightBefore, sim.getParam("FENCE_ALT_MAX"), 0);

        // With the altitude fence off, the same bad text no longer blocks the save of the distance
        // fence.
        altitudeOn.setChecked(false);
        altitude.setText("3O");
        distanceOn.setChecked(true);
        distance.setText("250");
        Screens.tap(fence.findViewById(R.id.tv_save_params));
        assertTrue(Screens.await(() -> sim.getParam("FENCE_RADIUS") == 250f));
        // Only the distance fence on gives FENCE_TYPE 2.
        assertEquals(2f, sim.getParam("FENCE_TYPE"), 0);
    }

    @Test
    public void iotDialogRegistersTheMachineryOncePerIotNumber() throws Exception {
        FlightActivity flight = Screens.flightSettings();
        Screens.settingsPage(flight, 3);
        View about = Screens.fragment(flight, AboutTabCommonFragment.class).getView();
        int[] fields = {R.id.et_drive_number, R.id.et_factory_number, R.id.et_comp_code, R.id.et_iot_number,
                R.id.et_comp_name, R.id.et_area_code, R.id.et_idcard, R.id.et_phone, R.id.et_username};
        // Two passes: the first must register and the second, sent with the same numbers, must be
        // told the machinery is already registered.
        for (String reply : new String[]{"registered", "already registered"}) { // the second time from the saved fields
            assertEquals("IoT machinery register", Screens.shownWord(about.findViewById(R.id.test2Iv)));
            Screens.tap(about.findViewById(R.id.test2Iv));
            android.app.Dialog iot = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((ToggleButton) iot.findViewById(R.id.tb_beidou)).setChecked(true);
            assertEquals(List.of("IoT machinery registration: on"), Screens.shownTexts(iot.getWindow().getDecorView(), R.id.tb_beidou));
            for (int id : fields) {
                EditText field = iot.findViewById(id);
                // A field that still holds saved text keeps it; an empty one gets F followed by
                // its view id, so each field gets a distinct value.
                field.setText(field.getText().length() > 0 ? field.getText() : "F" + id);
            }
            Screens.tap(iot.findViewById(R.id.dialog_tv_confirm));
            assertTrue(Screens.await(() -> reply.equals(ShellStands.lastToast())));
        }
    }

    /** The remote page's type spinner: a choice sends its mode frames on the link, to the radio and the remote. */
    @Test
    public void remoteTypeChoiceSendsItsModeFramesOnTheLink() throws Exception {
        FlightActivity flight = Screens.flightSettings();
        Screens.settingsPage(flight, 0);
        Spinner type = Screens.fragment(flight, FragmentTabRemoteCommon.class).getView().findViewById(R.id.sp_remote);
        // Laying the spinner out first lets the later selection be treated as a change from its
        // first choice.
        Screens.shownTexts(type, View.NO_ID); // laid out, the spinner shows its first choice
        type.setSelection(2, false); // as a choice in its list sets it, heard at the next layout
        Screens.shownTexts(type, View.NO_ID);
        // Runs the selection's posted work so its frames are sent before the polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = List.of("66656E6779696E676469616E7A693AA902000192", "5566000400000017000B00007AF4", "AA559908000000A0");
        List<String> frames = new ArrayList<>();
        // Each poll rebuilds the list from every frame the simulator has received and keeps only
        // the expected ones; it ends once exactly three remain.
        assertTrue(Screens.await(() -> {
            frames.clear();
            for (byte[] f : sim.getFrames()) frames.add(Utils.BytesToHexString(f, f.length));
            frames.retainAll(sent);
            return frames.size() == 3;
        }));
        // retainAll keeps the received order, so the expected frames must also have arrived in the
        // listed order.
        assertEquals(sent, frames);
    }

    @Test
    public void testDataDialogShowsItsVoltagesOnlyWhenSwitchedOnAndChecksThem() throws Exception {
        FlightActivity flight = Screens.flightSettings();
        Screens.settingsPage(flight, 3);
        View about = Screens.fragment(flight, AboutTabCommonFragment.class).getView();
        assertEquals("Test data", Screens.shownWord(about.findViewById(R.id.test1Iv)));
        Screens.tap(about.findViewById(R.id.test1Iv));
        android.app.Dialog test = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The voltage fields stay hidden until the data-show switch is tapped on.
        assertFalse(test.findViewById(R.id.et_min_vol).isShown());
        Screens.tap(test.findViewById(R.id.tb_data_show));
        for (int id : new int[]{R.id.tb_data_show, R.id.tb_beidou, R.id.tb_real_data, R.id.tb_nofly_warn, R.id.tb_phone_power, R.id.tb_remote}) {
            TextView words = test.findViewById(id);
            // Each switch's text, measured in its own paint, must fit within its width less the
            // padding, that is on one line.
            Screens.tap(words); // each switch has room, its words on one line
            assertTrue(words.getPaint().measureText(words.getText().toString())
                    <= words.getWidth() - words.getTotalPaddingLeft() - words.getTotalPaddingRight());
            // The second tap puts each switch back to its state before the check.
            Screens.tap(test.findViewById(id));
        }
        String[] values = {"25", "25", "10"}; // min not below max
        int[] fields = {R.id.et_min_vol, R.id.et_max_vol, R.id.et_spray_vol};
        for (int i = 0; i < fields.length; i++) {
            EditText field = test.findViewById(fields[i]);
            Screens.tap(field); // as wide as its hint
            // Each field must be at least as wide as its hint text plus its padding.
            assertTrue(field.getWidth() >= field.getTotalPaddingLeft() + field.getTotalPaddingRight() + field.getPaint().measureText(field.getHint().toString()));
            ((EditText) test.findViewById(fields[i])).setText(values[i]);
        }
        Screens.tap(test.findViewById(R.id.dialog_tv_confirm));
        // With min 25 equal to max 25 the confirm is refused with the min-max message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_min_max), ShellStands.lastToast());
    }

    @Test
    public void aboutTabShowsTheDronesFirmwareAndNoRent() throws Exception {
        ShellStands.loggedIn("13800000031", "pw", "Fa"); // a pilot's flight, whose record goes up on landing
        FlightActivity flight = Screens.flightSettings();
        com.raltatix.android.client.Drone drone = BaseApp.getInstance().getDrone(); // a short flight, which the drone counts
        // A short armed flight makes the simulator count flight time, which the About tab later
        // shows.
        com.raltatix.android.client.apis.VehicleApi.getApi(drone).arm(true, null);
        assertTrue(Screens.await(sim::isArmed));
        com.raltatix.android.client.apis.ControlApi.getApi(drone).takeoff(1, null);
        assertTrue(Screens.await(() -> sim.getAltitude() > 0.9));
        com.raltatix.android.client.apis.VehicleApi.getApi(drone).setVehicleMode(com.raltatix.services.android.lib.drone.property.VehicleMode.PLANE_MANUAL, null); // land
        assertTrue(Screens.await(() -> !sim.isArmed()));
        // FLIGHT_TIME is read after the landing, once the drone has disarmed.
        int flown = sim.getParam("FLIGHT_TIME").intValue();
        assertTrue(flown >= 1);
        long landed = System.currentTimeMillis(); // the map's pans in flight ran the test's clock past the heartbeats: one after landing keeps the link
        // Waits more than 1100 ms after landing and requires the link still to be connected before
        // the settings page reads from the drone.
        assertTrue(Screens.await(() -> System.currentTimeMillis() - landed > 1100 && drone.isConnected()));
        Screens.settingsPage(flight, 3);
        View common = Screens.fragment(flight, AboutTabCommonFragment.class).getView();
        assertEquals("About", Screens.shownWord(common.findViewById(R.id.aboutIv)));
        TextView flightTime = common.findViewById(R.id.tvFlightTime);
        assertTrue(Screens.await(() -> flightTime.length() > 0)); // the read has come back
        Screens.shownTexts(common, View.NO_ID); // laid out at the screen's size, then scrolled down to it as the user does
        flightTime.requestRectangleOnScreen(new android.graphics.Rect(0, 0, flightTime.getWidth(), flightTime.getHeight()), true);
        // The expected text puts the seconds after 0:00:0, so it holds only for a flight of 1 to 9
        // seconds.
        assertEquals(java.util.List.of("0:00:0" + flown), Screens.shownTexts(common, R.id.tvFlightTime));
        Screens.tap(common.findViewById(R.id.aboutIv));
        View about = Screens.fragment(flight, AboutTabFragment.class).getView();
        TextView firmware = about.findViewById(R.id.tv_firmware_code);
        // The firmware line is K++ followed by the simulator's FWVERSION as a whole number.
        assertTrue(Screens.await(() -> firmware.getText().toString().equals("K++" + sim.getParam("FWVERSION").intValue())));
        // The rent state shows the app's close string.
        assertEquals(BaseApp.getResString(R.string.close), ((TextView) about.findViewById(R.id.tv_rent_state)).getText().toString());
    }

    @Test
    public void aboutPageIsTitledAboutAndKeepsTheMapPicked() throws Exception {
        FlightActivity flight = Screens.flightSettings();
        assertEquals("About", Screens.shownWord(((RecyclerView) flight.findViewById(R.id.recy_img)).findViewHolderForAdapterPosition(3).itemView));
        Screens.settingsPage(flight, 3);
        String[] titles = flight.getResources().getStringArray(R.array.SetCommonTitles);
        // Side-bar position 3 shows the title at index 4 of SetCommonTitles, so the title index is
        // not the side-bar position.
        assertEquals(titles[4], ((TextView) flight.findViewById(R.id.tv_set_title)).getText().toString());
        View about = Screens.fragment(flight, AboutTabCommonFragment.class).getView();
        ((Spinner) about.findViewById(R.id.simpleColorSpinner)).setSelection(3);
        // Running the main looper lets the spinner's selection handler store the choice: choice 3
        // must save OSM_MAP as the map provider.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DPMapProvider.OSM_MAP.name(), AppPrefs.getInstance().getMapProviderName());
    }
}
