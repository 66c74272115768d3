/*
 * Drives the basic-parameters page of the flight screen's settings against a DroneSimulator over
 * UDP and a local CloudServer. It checks that values typed into the flight-parameter and battery
 * tabs are written to the simulator's parameters, read back into the fields, and refused when out
 * of range. openTab starts both servers and opens the tab before each test, and close tears them
 * down in reverse order and clears the API server. The tests share the flight activity and the
 * current tab view through fields, and a test that switches tab reassigns tab so that the text and
 * type helpers act on the new page.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.Loopback;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.sim.DroneSimulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Flight screen → settings → basic parameters → flight-parameter and battery tabs, against the drone stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class ParamsTabFragmentTest {

    private CloudServer cloud;
    private DroneSimulator sim;
    private FlightActivity flight;
    private View tab;

    /** Opens the flight screen linked to the stand-in over UDP, then settings page 1, tab 2. */
    @Before
    public void openTab() throws Exception {
        Loopback.only();
        cloud = new CloudServer(0);
        cloud.start();
        BuildApi.setServer(cloud.url());
        sim = DroneSimulator.overUdp(14550);
        sim.start();
        flight = Screens.flightSettings();
        Screens.settingsPage(flight, 1);
        ((ViewPager) flight.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        tab = Screens.fragment(flight, ParamsTabFragment.class).getView();
        // Waiting for the field's first value means the tab's own read has finished, so later
        // typing is not overwritten by it; the simulator starts with ANGLE_MAX 3000, shown here as
        // 30.0.
        assertTrue(Screens.await(() -> text(R.id.et_max_angel).equals("30.0")));
    }

    @After
    public void close() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again only after this
        BaseApp.getInstance().getDrone().disconnect();
        sim.close();
        cloud.stop();
        BuildApi.setServer(null);
    }

    /**
     * Both helpers look the id up in the current tab view, so after a tab switch they follow the
     * reassigned tab field.
     */
    private String text(int id) {
        return ((EditText) tab.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) tab.findViewById(id)).setText(value);
    }

    @Test
    public void writtenParametersReachTheDroneAndReadBack() throws Exception {
        assertTrue(Screens.shownTexts(tab, View.NO_ID).contains("Action at the end of the mission"));
        type(R.id.et_max_angel, "25");
        type(R.id.et_max_speed, "7.5");
        Screens.tap(tab.findViewById(R.id.tv_write_params));
        String written = BaseApp.getResString(R.string.params_write_success);
        assertTrue(Screens.await(() -> written.equals(ShellStands.lastToast())));
        // The page scales both typed values by 100 before writing: 25 becomes ANGLE_MAX 2500 and
        // 7.5 becomes WPNAV_LOIT_SPEED 750.
        assertEquals(2500f, sim.getParam("ANGLE_MAX"), 0);
        assertEquals(750f, sim.getParam("WPNAV_LOIT_SPEED"), 0);

        type(R.id.et_max_angel, "");
        type(R.id.et_max_speed, "");
        // An emptied field shows its hint, so the values that appear after the read below can only
        // have come from that read.
        assertEquals("Max loiter (manual) speed", ((EditText) tab.findViewById(R.id.et_max_speed)).getHint().toString());
        Screens.tap(tab.findViewById(R.id.read_button)); // the page's own read put it in place of tv_read_params
        String read = BaseApp.getResString(R.string.params_read_success);
        assertTrue(Screens.await(() -> read.equals(ShellStands.lastToast())));
        assertEquals("25.0", text(R.id.et_max_angel));
        // Read-back formats differ by field: the angle has one decimal and the speed has two.
        assertEquals("7.50", text(R.id.et_max_speed));
    }

    @Test
    public void angleOutOfRangeIsRefusedWithThePagesMessage() throws Exception {
        type(R.id.et_max_angel, "40");
        Screens.tap(tab.findViewById(R.id.tv_write_params));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle(); // a report of the write would have come by now
        assertEquals(BaseApp.getResString(R.string.input_range_error), ShellStands.lastToast());
        // ANGLE_MAX still holds its starting 3000, so the out-of-range value never reached the
        // simulator.
        assertEquals(3000f, sim.getParam("ANGLE_MAX"), 0);

        type(R.id.et_max_angel, "2O"); // a letter O for a zero
        Screens.tap(tab.findViewById(R.id.tv_write_params));
        // There is no sleep or idle here: the non-numeric input is refused as soon as it is
        // tapped, with the same range message as the out-of-range value.
        assertEquals(BaseApp.getResString(R.string.input_range_error), ShellStands.lastToast());
        assertEquals(3000f, sim.getParam("ANGLE_MAX"), 0);
    }

    @Test
    public void batteryLevelsReachTheDroneAndReadBack() throws Exception {
        ((ViewPager) flight.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        tab = Screens.fragment(flight, BatteryTabFragment.class).getView();
        assertTrue(Screens.await(() -> text(R.id.et_second_warn).equals("44.40"))); // the page's own read
        ((RadioButton) tab.findViewById(R.id.rb_back)).setChecked(true);
        type(R.id.et_first_warn, "46");
        type(R.id.et_second_warn, "44");
        Screens.tap(tab.findViewById(R.id.tv_upload_first_tv));
        String written = BaseApp.getResString(R.string.params_write_success);
        assertTrue(Screens.await(() -> written.equals(ShellStands.lastToast())));
        // Choosing rb_back writes FS_BATT_ENABLE 3, and unlike the flight parameters the warning
        // levels are written unscaled, so 46 and 44 arrive as 46 and 44.
        assertEquals(3f, sim.getParam("FS_BATT_ENABLE"), 0);
        assertEquals(46f, sim.getParam("FS_BATT_WARNING"), 0);
        assertEquals(44f, sim.getParam("FS_BATT_VOLTAGE"), 0);

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again only after this
        type(R.id.et_first_warn, "");
        type(R.id.et_second_warn, "");
        Screens.tap(tab.findViewById(R.id.tv_read_first));
        // Battery levels read back with two decimals.
        assertTrue(Screens.await(() -> text(R.id.et_first_warn).equals("46.00")));
        assertEquals("44.00", text(R.id.et_second_warn));

        type(R.id.et_measure_battery, "49.5"); // the pack's voltage as measured: the next write calibrates it
        Screens.tap(tab.findViewById(R.id.tv_upload_first_tv));
        TextView volt = tab.findViewById(R.id.tv_bat);
        // tv_bat is expected to show the measured 49.5 through the volt_params format once the
        // calibrating write has been made.
        assertTrue(Screens.await(() -> volt.getText().toString().equals(flight.getString(R.string.volt_params, 49.5))));
    }

    @Test
    public void smartBatteryShowsItsLevelAndPercentLevels() throws Exception {
        sim.setSmartBattery(true);
        // With a smart battery, the flight screen's voltage readout turns into a percentage; the
        // test waits for it before opening the battery tab through tab_params.
        assertTrue(Screens.await(() -> ((TextView) flight.findViewById(R.id.tvVolt)).getText().toString().equals("100%")));
        Screens.tap(((TabLayout) flight.findViewById(R.id.tab_params)).getTabAt(1).view);
        tab = Screens.fragment(flight, BatteryTabFragment.class).getView();
        // The warning levels now read 30.00 and 20.00 instead of the voltage values seen in the
        // other battery test.
        assertTrue(Screens.await(() -> text(R.id.et_first_warn).equals("30.00") && text(R.id.et_second_warn).equals("20.00")));
        TextView level = tab.findViewById(R.id.tv_bat);
        assertTrue(Screens.await(() -> level.getText().toString().equals(flight.getString(R.string.volt_params, 50.4f))));
    }
}
