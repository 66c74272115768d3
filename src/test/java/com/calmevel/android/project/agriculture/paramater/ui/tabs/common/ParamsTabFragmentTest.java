package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.paramater.ui.ParamsFragment;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.Loopback;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.sim.DroneSimulator;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Flight screen → settings → basic parameters → flight-parameter tab, against the drone stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ParamsTabFragmentTest {

    private CloudServer cloud;
    private DroneSimulator sim;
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
        AppPrefs.getInstance().setConnectionParameterType(1); // the picker's UDP row
        FlightActivity flight = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup().get();
        BaseApp.connectToDrone(flight);
        assertTrue(Screens.await(() -> BaseApp.getInstance().getDrone().isConnected()));

        flight.findViewById(R.id.iv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = flight.findViewById(R.id.recy_img);
        Screens.texts(pages, 0); // lays the page list out
        pages.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) flight.findViewById(R.id.viewpager)).setCurrentItem(2);
        Fragment settings = flight.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        for (Fragment page : settings.getChildFragmentManager().getFragments()) {
            if (page instanceof ParamsFragment) {
                for (Fragment t : page.getChildFragmentManager().getFragments()) {
                    tab = t instanceof ParamsTabFragment ? t.getView() : tab;
                }
            }
        }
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

    private String text(int id) {
        return ((EditText) tab.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) tab.findViewById(id)).setText(value);
    }

    @Test
    public void writtenParametersReachTheDroneAndReadBack() throws Exception {
        type(R.id.et_max_angel, "25");
        type(R.id.et_max_speed, "7.5");
        tab.findViewById(R.id.tv_write_params).performClick();
        String written = BaseApp.getResString(R.string.params_write_success);
        assertTrue(Screens.await(() -> written.equals(ShellStands.lastToast())));
        assertEquals(2500f, sim.getParam("ANGLE_MAX"), 0);
        assertEquals(750f, sim.getParam("WPNAV_LOIT_SPEED"), 0);

        type(R.id.et_max_angel, "");
        type(R.id.et_max_speed, "");
        tab.findViewById(R.id.tv_read_params).performClick();
        String read = BaseApp.getResString(R.string.params_read_success);
        assertTrue(Screens.await(() -> read.equals(ShellStands.lastToast())));
        assertEquals("25.0", text(R.id.et_max_angel));
        assertEquals("7.50", text(R.id.et_max_speed));
    }

    @Test
    public void angleOutOfRangeIsRefusedWithThePagesMessage() throws Exception {
        type(R.id.et_max_angel, "40");
        tab.findViewById(R.id.tv_write_params).performClick();
        assertEquals(BaseApp.getResString(R.string.input_range_error), ShellStands.lastToast());
        assertEquals("", text(R.id.et_max_angel));
        Thread.sleep(300);
        assertEquals(3000f, sim.getParam("ANGLE_MAX"), 0);
    }
}
