/*
 * Robolectric tests that start AppStart under the real BaseApp, wait out the splash delay and use
 * the agreement dialog. Agreeing opens the guide or the choice screen, depending on a resource
 * flag, clears the first-entry flag and finishes the start screen. Disagreeing finishes it, starts
 * nothing and keeps the flag. Another test opens the guide directly. The last test agrees, then
 * opens the flight screen and waits for a map marker at the saved position.
 */
package com.calmevel.android.project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.calmevel.android.project.agriculture.main.ui.GuideActivity;
import com.calmevel.android.project.agriculture.user.ui.ChooseStatusActivity;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.ShellStands;
import com.raltatix.services.android.lib.coordinate.LatLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The launcher screen with the real BaseApp: splash wait, agreement dialog, next screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        ShellStands.isolate();
    }

    private AlertDialog agreementAfterSplash(ActivityController<AppStart> start) {
        // No dialog may show before the splash delay has been idled through.
        assertNull(ShadowAlertDialog.getLatestDialog());
        // Idles the paused main looper through three times TIME_DELAY of virtual time. This covers
        // the splash wait with margin and needs no real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppStart.TIME_DELAY * 3));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingOpensGuideOrChoiceScreen() {
        ActivityController<AppStart> start = Robolectric.buildActivity(AppStart.class).setup();
        agreementAfterSplash(start).getWindow().findViewById(R.id.tv_agree).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The expected screen follows the module_ability_guide boolean resource: GuideActivity
        // when it is true, ChooseStatusActivity otherwise.
        Class<?> expected = BaseApp.getResBoolean(R.bool.module_ability_guide) ? GuideActivity.class : ChooseStatusActivity.class;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertFalse(AppPrefs.getInstance().isFirstEnterApp());
        assertTrue(start.get().isFinishing());
    }

    @Test
    public void theGuideShowsItsFirstPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Lets the work posted during setup run before the first guide page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(guide.findViewById(R.id.iv_guide));
    }

    @Test
    public void disagreeingFinishesAndAsksAgainNextTime() {
        ActivityController<AppStart> start = Robolectric.buildActivity(AppStart.class).setup();
        agreementAfterSplash(start).getWindow().findViewById(R.id.tv_disagree).performClick();
        assertTrue(start.get().isFinishing());
        // getNextStartedActivity gives null when no Activity was started, so disagreeing leads
        // nowhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(AppPrefs.getInstance().isFirstEnterApp());
    }

    @Test
    public void theAgreementLetsTheMapLocate() {
        ActivityController<AppStart> start = Robolectric.buildActivity(AppStart.class).setup();
        agreementAfterSplash(start).getWindow().findViewById(R.id.tv_agree).performClick();
        // The position is saved after agreeing and before the flight screen is built. The wait
        // below looks for a Marker at latitude 31.5, the saved fix.
        AppPrefs.getInstance().setPosition(new LatLong(31.5, 115.5)); // the last fix, shown when a new one fails
        FlightActivity flight = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup().get();
        MapView map = flight.findViewById(R.id.map_osm);
        ShellStands.waitFor("my location", () -> map.getOverlays().stream()
                .anyMatch(o -> o instanceof Marker && ((Marker) o).getPosition().getLatitude() == 31.5));
    }
}
