package com.calmevel.android.project.agriculture.ground.mods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.ReferencePoint;
import com.raltatix.services.android.lib.coordinate.LatLong;

import io.reactivex.android.plugins.RxAndroidPlugins;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Marking a field by map pins (FlightActivity type 0, MappingMod with the manual view) on a 1280x800 landscape screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class MappingModTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();

    /**
     * The controller is kept so that a test can drive the activity's lifecycle, as the
     * leave-and-return test does.
     */
    private ActivityController<FlightActivity> controller;
    private FlightActivity activity;

    @Before
    public void open() throws Exception {
        // Cloud replies reach the main looper after the save step has run, as on the device.
        RxAndroidPlugins.reset();
        ShellStands.isolate();
        // A class-wide flag, reset here so that one test's value does not reach the next.
        Global.isEditable = false;
        ShellStands.network(true);
        controller = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup();
        activity = controller.get();
    }

    /** Opens GroundMod's marking-type dialog with the given button and picks the given type there. */
    private BaseAddLandView choose(int button, int type) {
        Screens.tap(activity, button);
        // The tap only schedules the dialog fragment, so pending transactions are run before it is
        // looked up by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        Screens.tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("123")).requireView().findViewById(type));
        // The view MappingMod created for the type just picked.
        return activity.getMod(MappingMod.class).curAddLandView;
    }

    /** A new field of the given marking type, with the name dialog filled in. */
    private BaseAddLandView mark(int type) {
        BaseAddLandView view = choose(R.id.tv_new_ground, type);
        // The name dialog is the newest one shown once the type is picked.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_user_name)).setText("Li");
        ((EditText) name.findViewById(R.id.et_user_phone)).setText("13800000013");
        ((EditText) name.findViewById(R.id.et_block_name)).setText("Strip");
        Screens.tap(name.findViewById(R.id.dialog_tv_confirm));
        return view;
    }

    /**
     * Marks the points by hand: the map is moved to each and "border point" tapped through the window;
     * each point added lies on the map under the pin as drawn.
     */
    private void place(BaseAddLandView view, double... lonLat) {
        MapView map = activity.findViewById(R.id.map_osm);
        // The private centre pin is read by reflection so that its on-screen area can be measured.
        View pin = ReflectionHelpers.getField(view, "centerMarker");
        for (int i = 0; i < lonLat.length; i += 2) {
            // The arguments come longitude first, but GeoPoint takes latitude first; for example,
            // -90, 30 becomes GeoPoint(30, -90).
            map.getController().setCenter(new GeoPoint(lonLat[i + 1], lonLat[i]));
            // This is the live list, so its size after the tap shows how many points the tap
            // added: exactly one.
            List<BorderPoint> points = view.mGroundItem.getBorderPoints();
            int before = points.size();
            Screens.tap(view.findViewById(R.id.abal_rb_border_point));
            assertEquals(before + 1, points.size());
            LatLong added = points.get(points.size() - 1).getLatLngForMap();
            android.graphics.Point on = map.getProjection().toPixels(new GeoPoint(added.getLatitude(), added.getLongitude()), null);
            android.graphics.Rect under = Screens.underPin(pin, map);
            // The stored point is projected back to screen pixels, and it must fall inside the
            // area the visible pin covers. The message numbers points from 1, so i = 4 reports
            // point 3.
            assertTrue("point " + (i / 2 + 1) + " at " + on + " under the pin " + under, pin.isShown() && under.contains(on.x, on.y));
        }
    }

    /** Marks the points as {@link #place} does, then saves the field. */
    private void save(BaseAddLandView view, double... lonLat) {
        place(view, lonLat);
        Screens.tap(view.findViewById(R.id.tv_save));
        // Advances the main looper one second so that delayed work and the cloud reply, which
        // reaches the main looper after set-up's plugin reset, both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<GroundItem> cloudFields() {
        // First page of 15 fields, sorted by "time"; the tests read entry 0 as the field just
        // saved.
        return BuildApi.getAPIService().getAllBlocks(1, 15, "", "time", "").blockingFirst().getData();
    }

    /**
     * Walks the whole view tree and taps every TextView whose text matches exactly, not only the
     * first one found.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            Screens.tap(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void fieldOfTwoPointsIsRefusedWithItsOwnMessage() throws Exception {
        BaseAddLandView view = mark(R.id.mLlMappingManual);
        // The offline store's count is taken before saving, so "nothing saved" compares against
        // it.
        int stored = BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll().size();
        // Only two points, 0.001 degrees of longitude apart, so the save is refused.
        save(view, -90, 30, -89.999, 30);
        assertEquals(activity.getString(R.string.min_3_border_point), ShellStands.lastToast());
        LatLong first = view.mGroundItem.getBorderPoints().get(0).getLatLngForMap(); // marked under the pin
        view.addBorderPoint(BorderPoint.buildFromMap(new LatLong(first.getLatitude() + 0.000005, first.getLongitude()))); // 0.6 m from it
        // Adding a point closer than 1 m is rejected with its own toast.
        assertEquals("A boundary point must be at least 1 m from the others", ShellStands.lastToast());
        // Neither the refused save nor the rejected point wrote to the offline store.
        assertEquals("nothing saved", stored, BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll().size());
    }

    @Test
    public void newFieldIsSavedWhileTheFieldListWasNeverShown() {
        ShellStands.loggedIn("13800000021", "pw", "Li");
        // Three corners, the same triangle that GroundModTest adds.
        save(mark(R.id.mLlMappingManual), -90, 30, -89.999, 30, -89.999, 30.001);
        assertEquals("Strip", cloudFields().get(0).getName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "continue marking?"
    }

    /** The field list reloads its first page after each return to the app; the marking over the field panel stays. */
    @Test
    public void pointsMarkedBeforeLeavingTheAppStayWhenItComesBack() throws Exception {
        ShellStands.loggedIn("13800000023", "pw", "Li");
        Screens.tap(activity, R.id.taskListIv); // the field list, once
        Screens.openPage(activity);
        BaseAddLandView view = mark(R.id.mLlMappingManual);
        place(view, -90, 30, -89.999, 30, -89.999, 30.001);
        // The Orchard field is added straight to the cloud after the marking, so the list can show
        // it only by reloading page 1.
        BuildApi.getAPIService().addBlcok("13800000023", "Orchard", "Li", "13800000023", "[]", "20",
                "[[-90,30],[-89.999,30],[-89.999,30.001]]", "[]", "-90,30", "null", 0).blockingFirst();
        MapView map = activity.findViewById(R.id.map_osm);
        // A copy, so that changes to the map's live overlay list cannot alter the snapshot.
        List<Overlay> drawn = new ArrayList<>(map.getOverlays()); // the points' markers and the outline
        // Leaving the app and coming back.
        controller.pause().stop().restart().start().resume();
        assertTrue("page 1 reloaded", Screens.await(() ->
                Screens.texts(activity.getGroundListComp().requireView(), R.id.tv_ground_name).contains("Orchard")));
        // The same view object, so the marking in progress was not rebuilt.
        assertSame(view, activity.getMod(MappingMod.class).curAddLandView);
        assertEquals(3, view.mGroundItem.getBorderPoints().size());
        // The same overlays in the same order, so no marker or outline was redrawn or lost.
        assertEquals(drawn, map.getOverlays());
        // No new points are added; the three placed before the pause are saved.
        save(view);
        assertEquals("Strip", cloudFields().get(0).getName());
    }

    @Test
    public void overwriteAfterEditingChangesTheSameCloudField() {
        ShellStands.loggedIn("13800000022", "pw", "Li");
        save(mark(R.id.mLlMappingManual), -90, 30, -89.999, 30, -89.999, 30.001);
        // After a save, a dialog asks about marking another field; "no" ends the marking.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.no));
        // The field list, its row, "edit" and manual marking, as a user picks them.
        assertEquals("Task list", Screens.shownWord(activity.findViewById(R.id.taskListIv)));
        Screens.tap(activity, R.id.taskListIv);
        Screens.openPage(activity);
        Screens.tap(Screens.row(activity.getGroundListComp().getView(), 0).findViewById(R.id.ll_item));
        // Editing a picked field gives the edit variant of the marking view.
        BaseAddLandView view = choose(R.id.tv_edit_ground, R.id.mLlMappingManual);
        assertTrue(view instanceof EditGroundView);

        // A fourth corner is added to the three saved before.
        save(view, -90, 30.001);
        // The overwrite answer, then the save confirmation, each in the newest dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.cover_save));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.save));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<GroundItem> fields = cloudFields();
        assertEquals(1, fields.size());
        // Four "lat" keys split the workarea into five pieces, so the one cloud field now has four
        // points.
        assertEquals(4, fields.get(0).getWorkarea().split("lat").length - 1);
        // getMod gives null once the mapping mod has closed after the save.
        assertNull("one mapping mod, closed", activity.getMod(MappingMod.class));
    }

    @Test
    public void flightControllerMarkingHidesAddPointWithoutALink() {
        BaseAddLandView view = mark(R.id.mLlMappingFcc);
        // Marking by flight controller without a drone link hides "add point".
        assertEquals(View.GONE, view.findViewById(R.id.abal_tv_add_point).getVisibility());
    }

    @Test
    public void referencePointAddedAgainMovesItsMarker() {
        BaseAddLandView view = mark(R.id.mLlMappingManual);
        // LatLong takes latitude first: 30 N, 90 W.
        view.addReferencePoint(ReferencePoint.buildFromMap(new LatLong(30, -90)));
        ReferencePoint moved = ReferencePoint.buildFromMap(new LatLong(30.001, -90));
        view.addReferencePoint(moved); // the point is set again, at the new place
        MapView map = activity.findViewById(R.id.map_osm);
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) markers.add((Marker) o);
        // Only Marker overlays are counted; one marker means the second add moved the first marker
        // rather than adding another.
        assertEquals(1, markers.size());
        // Compared to within 1e-6 degrees.
        assertEquals(moved.getLatLngForMap().getLatitude(), markers.get(0).getPosition().getLatitude(), 1e-6);
    }
}
